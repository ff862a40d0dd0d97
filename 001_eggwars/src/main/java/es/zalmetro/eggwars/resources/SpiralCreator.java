/*
 * Generates up to a requested number of locations around a centre by walking an outward square
 * spiral in the X–Z plane with a fixed spacing. A step is kept only when the world's highest block
 * Y in that column is at least 1. The walk stops after ten moves whatever the outcome, so fewer
 * than cells locations can come back.
 */
package es.zalmetro.eggwars.resources;

import es.zalmetro.eggwars.objects.EwLocation;

import java.util.HashSet;
import java.util.Set;

public class SpiralCreator {
	
	
	private enum SpiralDirection {
		up, down, right, left
	}
	
	public static Set<EwLocation> genSpiral(EwLocation l, int space, int cells) {
		
		Set<EwLocation> locs = new HashSet<EwLocation>();
		int add = 0;
		int steps = 0;
		// created already counts the centre, so a cells value of 1 or less returns just the
		// centre.
		int created = 1;
		int tries = 1;
		int max_tries = 10;
		// Legs go right, up, left, down, and only right and left lengthen the leg, so leg lengths
		// run 1, 1, 2, 2, 3, 3…. For example, with space 5 from x=0, z=0 the steps are (5,0),
		// (5,5), (0,5), (-5,5), (-5,0), (-5,-5).
		SpiralDirection direction = SpiralDirection.right;

		locs.add(l.clone());
		EwLocation current = l.clone();
		
		locs.add(current.clone());
		
		while(created < cells) {

			switch(direction) {
			
			case down:
				add = 0;
				while(add < steps) {
					if(created >= cells || tries > max_tries) return locs;
					tries++;
					current.add(0, 0, -space);			
					if(current.getLocation().getWorld().getHighestBlockYAt(current.getLocation()) >= 1) {
						locs.add(current.clone());
						created++;
						if(created >= cells || tries > max_tries) return locs;
					}
					add++;				
				}
				direction = SpiralDirection.right;			
				break;
				
			case left:
				steps++;
				add = 0;
				while(add < steps) {
					if(created >= cells || tries > max_tries) return locs;
					tries++;
					current.add(-space, 0, 0);
					if(current.getLocation().getWorld().getHighestBlockYAt(current.getLocation()) >= 1) {
						locs.add(current.clone());
						created++;					
						if(created >= cells || tries > max_tries) return locs;
					}
					add++;			
				}
					
				direction = SpiralDirection.down;					
				break;
				
			case right:
				steps++;
				add = 0;
				
				while(add < steps) {
					if(created >= cells || tries > max_tries) return locs;
					tries++;
					current.add(space, 0, 0);
					if(current.getLocation().getWorld().getHighestBlockYAt(current.getLocation()) >= 1) {
						locs.add(current.clone());
						created++;
						if(created >= cells || tries > max_tries) return locs;
					}	
					add++;			
				}
				direction = SpiralDirection.up;
				break;
				
			case up:
				add = 0;
				while(add < steps) {
					if(created >= cells || tries > max_tries) return locs;
					tries++;
					current.add(0, 0, space);
					if(current.getLocation().getWorld().getHighestBlockYAt(current.getLocation()) >= 1) {
						locs.add(current.clone());
						created++;					
						if(created >= cells || tries > max_tries) return locs;
					}
					add++;			
				}
					
				direction = SpiralDirection.left;					
				break;
				
			}
			
		}		
		
		return locs;
		
	}
	
}
