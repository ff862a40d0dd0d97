package es.zalmetro.eggwars.cache;

/**
 * Registered with the other caches; no material option is read yet.
 */
public class MaterialCache implements Cache {

	public MaterialCache()
	{
	}

}
