package es.zalmetro.eggwars.comparators;

import es.zalmetro.eggwars.objects.EwTeam;

import java.util.Comparator;

public class TeamComparator implements Comparator<EwTeam> {

	@Override
	public int compare(EwTeam o1, EwTeam o2) {
		// The team with the fewest players comes first; ties go to the lower id.
		int byPlayers = Integer.compare(o1.getPlayersAmount(), o2.getPlayersAmount());
		return byPlayers != 0 ? byPlayers : Integer.compare(o1.getId(), o2.getId());
	}

}
