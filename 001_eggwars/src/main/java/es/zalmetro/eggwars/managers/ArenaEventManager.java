/*
 * Keeps the set of arena events a game can draw from. load() fills it in two steps: the built-in
 * events, then any events that listeners add while handling a fired EwAddingArenaEventsEvent.
 * Events are found by case-insensitive name or picked at random, and every getter needs load() to
 * have run first.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.arenaevents.ArenaEventAcidRain;
import es.zalmetro.eggwars.arenaevents.ArenaEventAnnoyingDog;
import es.zalmetro.eggwars.arenaevents.ArenaEventAnvilRain;
import es.zalmetro.eggwars.arenaevents.ArenaEventCrumble;
import es.zalmetro.eggwars.arenaevents.ArenaEventNuke;
import es.zalmetro.eggwars.arenaevents.ArenaEventRandomBow;
import es.zalmetro.eggwars.arenaevents.ArenaEventRandomEffect;
import es.zalmetro.eggwars.arenaevents.ArenaEventSpawnWither;
import es.zalmetro.eggwars.arenaevents.ArenaEventTntRain;
import es.zalmetro.eggwars.events.EwAddingArenaEventsEvent;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;

public class ArenaEventManager implements Manager {

	private Set<ArenaEvent> events;
	
	@Override
	public void load() {
		// A new set is made on every load, so calling load() again drops earlier entries instead
		// of adding them twice.
		this.events = new HashSet<>();
		this.loadDefault();
		this.loadExEvents();
	}

	private void loadDefault() {
		events.add(new ArenaEventNuke(0));
		events.add(new ArenaEventSpawnWither(0, 0));
		events.add(new ArenaEventTntRain(0, 0));
		events.add(new ArenaEventRandomBow(0, 0));
		events.add(new ArenaEventAnnoyingDog(0, 0));
		events.add(new ArenaEventCrumble(0, 0));
		events.add(new ArenaEventAnvilRain(0, 0));
    events.add(new ArenaEventAcidRain(0, 0));
		
		if (GameAPI.isNewVer()) {
			events.add(new ArenaEventRandomEffect(0, 0));	
		}
	}
	
	private void loadExEvents() {
		EwAddingArenaEventsEvent event = new EwAddingArenaEventsEvent();
		// Bukkit's callEvent runs the listeners before it returns, so their additions are already
		// in event.getEvents() on the next line.
		Bukkit.getPluginManager().callEvent(event);
		events.addAll(event.getEvents());
	}
	
	public ArenaEvent getEventByName(String name) {
		for(ArenaEvent event : this.events) {
			if(event.getName().equalsIgnoreCase(name)) {
				return event;
			}
		}
		return null;
	}
	
	public Set<ArenaEvent> getEvents() {
		return new HashSet<>(this.events);
	}
	
	public ArenaEvent getRandomEvent() {
		List<ArenaEvent> list = new ArrayList<>(getEvents());
		// Shuffling a copy and taking the head gives each distinct event the same chance; with an
		// empty set, get(0) throws IndexOutOfBoundsException.
		Collections.shuffle(list);
		return list.get(0);
	}
}
