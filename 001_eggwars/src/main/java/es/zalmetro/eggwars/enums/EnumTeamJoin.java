/*
 * Three plain constants that carry no data or behaviour.
 */
package es.zalmetro.eggwars.enums;

public enum  EnumTeamJoin {
    canJoin, balancer, full
}
