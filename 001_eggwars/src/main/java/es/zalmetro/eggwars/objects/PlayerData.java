/*
 * Mutable record of one player's stored stats: separate solo and team counters, coins, owned kits,
 * cells, arrows and skills held as strings with selected indexes, a chat setting and a last-update
 * timestamp. Lombok's class-level annotations generate a getter and setter for every field.
 * Equality and hashing use only playerUUID.
 */
package es.zalmetro.eggwars.objects;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

@Getter 
@Setter
public class PlayerData {

	private String playerName;
	private String playerUUID;
	private Integer soloWins;
	private Integer soloPlayed;
	private Integer soloKills;
	private Integer soloDeaths;
	private Integer soloAssists;
	private Integer soloEggs;
	private Integer teamWins;
	private Integer teamPlayed;
	private Integer teamKills;
	private Integer teamDeaths;
	private Integer teamAssists;
	private Integer teamEggs;
	private String soloKits;
	private Integer selectedSoloKit;
	private String teamKits;
	private Integer selectedTeamKit;
	private Integer coins;
	private Integer selectedCell;
	private String cells;
	private Integer shots;
	private Integer sfShots;
	private String arrows;
	private Integer selectedArrow;
	private String skills;
	private Integer globalChat;
	/**
	 * Package-private unlike the others, but the class-level Lombok annotations still give it a
	 * getter and setter.
	 */
	Timestamp lastUpdate;

	// Players are identified by their UUID only
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o != null && getClass() == o.getClass()) {
			PlayerData data = (PlayerData) o;
			// playerUUID must be set on this instance before equals or hashCode runs, since both
			// call methods on it.
			return playerUUID.equals(data.playerUUID);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return playerUUID.hashCode();
	}
}
