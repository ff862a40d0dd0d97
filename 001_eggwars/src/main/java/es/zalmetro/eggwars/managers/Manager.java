/*
 * Common contract for the plugin's managers: a single load step that sets up state.
 */
package es.zalmetro.eggwars.managers;

public interface Manager {
	void load();
}
