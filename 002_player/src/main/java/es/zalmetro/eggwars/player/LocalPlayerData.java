package es.zalmetro.eggwars.player;

import es.zalmetro.eggwars.objects.EwKit;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * In-memory record for one player. Every setter sets the save mark, and close in the local getter
 * writes only records that carry it.
 */
public class LocalPlayerData {
	/**
	 * El UUID del jugador
	 */
	private final String playerUUID;
	/**
	 * El número de victorias del jugador
	 */
	private int wins;
	/**
	 * El número de veces que el jugador ha jugado
	 */
	private int played;
	/**
	 * El número de huevos que el jugador ha roto
	 */
	private int eggs;
	/**
	 * El número de asesinatos del jugador
	 */
	private int kills;
	/**
	 * El número de muertes del jugador
	 */
	private int deaths;
	/**
	 * La cantidad de puntos que el jugador tiene
	 */
	private int points;
	/**
	 * El último kit seleccionado por el jugador
	 */
	@Nullable
	private EwKit lastSelectedKit = null;
	/**
	 * El idioma que el jugador tiene seleccionado
	 */
	private String currentLanguage = "";
	/**
	 * Los kits que el jugador ha desbloqueado
	 */
	private List<String> kits = new ArrayList<>();
	/**
	 * Indica si el jugador usa el GUI clásico de la tienda
	 */
	private boolean classicShopGUI = false;
	/**
	 * Indica si estos datos deben guardarse
	 */
	private boolean markToSave;

	public LocalPlayerData(String uuid) {
		this.playerUUID = uuid;
		// A new record starts marked, so it is written even if nothing changes. Loading clears the
		// mark once all fields are filled.
		markToSave();
	}

	/**
	 * Devuelve el UUID del jugador
	 * 
	 * @return El UUID del jugador
	 */
	public String getPlayerUUID() {
		return playerUUID;
	}

	/**
	 * Devuelve el número de victorias del jugador
	 * 
	 * @return El número de victorias
	 */
	public int getWins() {
		return this.wins;
	}

	/**
	 * Asigna el número de victorias del jugador
	 * 
	 * @param value
	 *            El número de victorias
	 */
	public void setWins(int value) {
		this.wins = value;
		markToSave();
	}

	/**
	 * Devuelve el número de veces que el jugador ha jugado
	 * 
	 * @return El número de veces que el jugador ha jugado
	 */
	public int getPlayed() {
		return this.played;
	}

	/**
	 * Asigna el número de veces que el jugador ha jugado
	 * 
	 * @param value
	 *            El número de veces que el jugador ha jugado
	 */
	public void setPlayed(int value) {
		this.played = value;
		markToSave();
	}

	/**
	 * Devuelve el número de huevos que el jugador ha roto
	 * 
	 * @return El número de huevos
	 */
	public int getEggs() {
		return this.eggs;
	}

	/**
	 * Asigna el número de huevos que el jugador ha roto
	 * 
	 * @param value
	 *            El número de huevos que el jugador ha roto
	 */
	public void setEggs(int value) {
		this.eggs = value;
		markToSave();
	}

	/**
	 * Devuelve el número de asesinatos del jugador
	 * 
	 * @return El número de asesinatos del jugador
	 */
	public int getKills() {
		return this.kills;
	}

	/**
	 * Asigna el número de asesinatos del jugador
	 * 
	 * @param value
	 *            El número de asesinatos
	 */
	public void setKills(int value) {
		this.kills = value;
		markToSave();
	}

	/**
	 * Devuelve el número de muertes del jugador
	 * 
	 * @return El número de muertes
	 */
	public int getDeaths() {
		return this.deaths;
	}

	/**
	 * Asigna el número de muertes del jugador
	 * 
	 * @param value
	 *            El número de muertes
	 */
	public void setDeaths(int value) {
		this.deaths = value;
		markToSave();
	}

	/**
	 * Devuelve la cantidad de puntos que el jugador tiene
	 * 
	 * @return Los puntos del jugador
	 */
	public int getPoints() {
		return this.points;
	}

	/**
	 * Asigna los puntos del jugador
	 * 
	 * @param value
	 *            Los puntos del jugador
	 */
	public void setPoints(int value) {
		this.points = value;
		markToSave();
	}

	/**
	 * Devuelve el último kit seleccionado por el jugador
	 * 
	 * @return El último kit
	 */
	@Nullable
	public EwKit getLastKit() {
		return lastSelectedKit;
	}

	/**
	 * Asigna el último kit seleccionado por el jugador
	 * 
	 * @param kit
	 *            El nuevo último kit
	 */
	public boolean setLastKit(@Nullable EwKit kit) {
		// Compared by reference. The same kit object, or null twice, returns false and leaves the
		// save mark as it was.
		if (this.lastSelectedKit == kit)
			return false;
		this.lastSelectedKit = kit;
		markToSave();
		return true;
	}

	/**
	 * Devuelve el código del idioma actual del jugador
	 * 
	 * @return El código del idioma del jugador
	 */
	public String getCurrentLocale() {
		return currentLanguage;
	}

	/**
	 * Asigna el código de idioma del jugador
	 * 
	 * @param lang
	 *            El código del idioma
	 */
	public void setCurrentLocale(String lang) {
		currentLanguage = lang;
		markToSave();
	}

	/**
	 * Devuelve los kits obtenidos por el jugador
	 * 
	 * @return Los kits del jugador
	 */
	public List<String> getKits() {
		// Returns the stored list itself. Changes made through it don't set the save mark, so use
		// addKit or setKits when they must be written.
		return kits;
	}

	/**
	 * Asigna los kits obtenidos por el jugador
	 * 
	 * @param kits
	 *            La nueva lista de kits del jugador
	 */
	public void setKits(List<String> kits) {
		// The list is kept as passed. Later changes to it by the caller don't set the save mark.
		this.kits = kits;
		markToSave();
	}

	/**
	 * Añade un kit a la lista de kits desbloqueados
	 * 
	 * @param kit
	 *            El nuevo kit obtenido
	 */
	public void addKit(String kit) {
		// A kit already in the list is ignored and doesn't mark the record.
		if (!this.kits.contains(kit)) {
			this.kits.add(kit);
			markToSave();
		}
	}

	/**
	 * Devuelve un booleano indicando si el jugador está usando el GUI clásico
	 * de la tienda
	 * 
	 * @return El booleano indicando si el jugador está usando el GUI clásico
	 */
	public boolean useClassicShopGUI() {
		return classicShopGUI;
	}

	/**
	 * Asigna que el jugador está usando el GUI clásico de la tienda
	 * 
	 * @param flag
	 *            El nuevo valor del booleano
	 */
	public void setClassicShopGUI(boolean flag) {
		this.classicShopGUI = flag;
		markToSave();
	}

	/**
	 * Marca que los datos ya han sido guardados
	 */
	public void unmarkToSave() {
		// Called after a write and at the end of loading. Once cleared, the record is skipped by
		// the next save until a setter runs again.
		markToSave = false;
	}

	/**
	 * Marca los datos del jugador para ser guardados
	 */
	public void markToSave() {
		markToSave = true;
	}

	/**
	 * Devuelve el valor del campo markToSave
	 * 
	 * @return El valor del campo markToSave
	 */
	public boolean markedForSaving() {
		return markToSave;
	}
}
