/*
 * Sorts PlayerData by one chosen stat, highest value first, for rankings.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.enums.EnumDataPlayerField;

import java.util.Comparator;

public class PlayerDataComparator implements Comparator<PlayerData>{

	private EnumDataPlayerField field;
	
	public PlayerDataComparator(EnumDataPlayerField field) {
		this.field = field;
	}
	
	@Override
	public int compare(PlayerData o1, PlayerData o2) {
		// Subtracting o1 from o2 gives descending order: values 10 and 4 give 4 - 10 = -6, so the
		// 10 comes first.
		return field.getValue(o2)-field.getValue(o1);
	}

}
