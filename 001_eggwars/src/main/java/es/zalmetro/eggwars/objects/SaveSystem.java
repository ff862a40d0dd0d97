/*
 * Parses a storage mode name; "schematics" in any case gives SCHEMATICS, anything else WORLDS.
 */
package es.zalmetro.eggwars.objects;

public enum SaveSystem {
	WORLDS, SCHEMATICS;
	
	public static SaveSystem getByName(String string)
	{
		return string.equalsIgnoreCase("SCHEMATICS")?SCHEMATICS:WORLDS;
	}

}
