package es.zalmetro.eggwars.objects;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * One finished match, a row of the eggwars2_games table. The per-player fields are ";"-joined
 * "index:value" lists whose indexes line up across fields.
 */
@Getter
@Setter
public class GameData {

	private int id;
	private long startTime;
	private long finishTime;
	private String arena;
	private String players;
	private String winner;
	private String kills;
	private String shots;
	private String sfShots;
	private String kit;
	private String killedBy;
	private String name;
	private Timestamp lastUpdate;
}
