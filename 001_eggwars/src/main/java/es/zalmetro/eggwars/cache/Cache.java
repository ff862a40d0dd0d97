/*
 * Marker interface shared by the config caches, with no methods to implement.
 */
package es.zalmetro.eggwars.cache;

public interface Cache {

}
