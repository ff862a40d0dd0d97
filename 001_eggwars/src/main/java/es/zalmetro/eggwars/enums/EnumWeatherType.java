/*
 * Three weather constants with no attached data or behaviour.
 */
package es.zalmetro.eggwars.enums;

public enum  EnumWeatherType {
    CLEAR, RAIN, STORM
}
