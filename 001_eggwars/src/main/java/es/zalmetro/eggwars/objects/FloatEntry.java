package es.zalmetro.eggwars.objects;

/**
 * A pair of floats, used for a sound's volume (key) and pitch (value).
 */
public class FloatEntry {

	private final float key;
	private final float value;

	public FloatEntry(float key, float value) {
		this.key = key;
		this.value = value;
	}

	public float getKey() {
		return key;
	}

	public float getValue() {
		return value;
	}
}
