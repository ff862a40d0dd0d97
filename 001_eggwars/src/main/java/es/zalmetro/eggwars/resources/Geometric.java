/*
 * Builds point lists around an EwLocation: a heart in the vertical Y–Z plane and a rising helix.
 * Every point is a new location, so the input is never moved.
 */
package es.zalmetro.eggwars.resources;

import es.zalmetro.eggwars.objects.EwLocation;

import java.util.ArrayList;
import java.util.List;

public class Geometric {

	public static List<EwLocation> getHeart(EwLocation location){
		
        final List<EwLocation> circle = new ArrayList<>();
		       
		
		// Upper lobes are two unit semicircles centred at t = -1 and t = 1. For example, t = -1
		// gives y = 1, and t = 0 or ±2 gives y = 0.
		for (double t = -2.0; t <= 2.0; t += 0.1) {
		            final double y = Math.sqrt(1 - Math.pow(Math.abs(t) - 1, 2));

		            final EwLocation clone = location.clone();
		
		            clone.add(0.0, y, t);
		
		            circle.add(clone);
		
		        }
		 
		        // Lower point: y is -3 at t = 0 and rises to 0 at t = ±2, where sqrt(2)/sqrt(2) =
		        // 1.
		        for (double t = -2.0; t <= 2.0; t += 0.1) {
		            final double y = (-3) * Math.sqrt(1 - ((Math.sqrt(Math.abs(t))) / (Math.sqrt(2))));
		 
		            final EwLocation clone = location.clone();
		            clone.add(0.0, y, t);
		
		            circle.add(clone);
		
		        }
		        
		    return circle;
		    
	}
	
	public static List<EwLocation> getHelix(EwLocation loc, double length, double speed, double radius) {
		
		EwLocation lo = loc.clone();
		List<EwLocation> locs = new ArrayList<EwLocation>();
		
		// speed must be positive for t to advance. Height grows as t·0.8/1.8, so at t = π the
		// point sits at x = -radius, z ≈ 0, about 1.4 above.
		for(double t = 0; t <= length; t+=0.05*speed) {
			
			
	        double x = radius * Math.cos(t);
	        double z = radius * Math.sin(t);
			
	        locs.add(new EwLocation(lo.getWorld(), lo.getX() + x, lo.getY() + (t - t/1.8), lo.getZ() + z, 0, 0));
			
			
		}
		
		return locs;
		
	}
	
}
