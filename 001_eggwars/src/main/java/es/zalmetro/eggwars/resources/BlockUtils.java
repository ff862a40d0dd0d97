/*
 * Finds the lowest non-air block in a world column by scanning upward from y 0, and returns null
 * if every position up to y 264 is air.
 */
package es.zalmetro.eggwars.resources;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockUtils {

	public static Block getDowniestBlock(Location loc) {
		return getDowniestBlock(loc.getBlockX(), loc.getBlockZ(), loc.getWorld());
	}
	
	public static Block getDowniestBlock(int x, int z, World w) {
		
		Location l = new Location(w, x, 0, z);
		
		for(int i = 0; i < 256+9; i++) {
			l.setY(i);
			if(!l.getBlock().getType().equals(Material.AIR)){
				return l.getBlock();
			}
		}
		
		return null;
		
	}
	
}
