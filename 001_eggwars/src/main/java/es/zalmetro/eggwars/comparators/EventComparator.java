package es.zalmetro.eggwars.comparators;

import es.zalmetro.eggwars.arenaevents.ArenaEvent;

import java.util.Comparator;

public class EventComparator implements Comparator<ArenaEvent> {

	@Override
	public int compare(ArenaEvent o1, ArenaEvent o2) {
		// The match countdown runs down, so the latest start second comes first: 240 before 120.
		return Integer.compare(o2.getStartSecond(), o1.getStartSecond());
	}

}
