package es.zalmetro.eggwars.datatransfer;

/**
 * Brings another plugin's data into this one. EwiCmd keeps one per supported plugin name.
 */
public interface Importer {

	/**
	 * Runs the whole import on the calling thread; false when the other plugin's data is missing
	 * or the import failed.
	 */
	boolean run();

}
