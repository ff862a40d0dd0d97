package es.zalmetro.eggwars.resources.CNBAPI;

/**
 * A tune in steps. Each step holds the note keys played together, as on a note block: 0 to 24,
 * where 12 is the middle; an empty step is a rest.
 */
public class Song {

	private String name;
	private int[][] steps;

	public Song(String name, int[][] steps) {
		this.name = name;
		this.steps = steps;
	}

	public String getName() {
		return name;
	}

	public int getLength() {
		return steps.length;
	}

	/**
	 * The keys of one step; out of range gives none.
	 */
	public int[] getNotes(int step) {
		if(step < 0 || step >= steps.length) return new int[0];
		return steps[step].clone();
	}
}
