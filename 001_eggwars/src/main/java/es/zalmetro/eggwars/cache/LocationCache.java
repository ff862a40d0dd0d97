package es.zalmetro.eggwars.cache;

import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;

/**
 * Holds the main lobby, kept under "lobby" in data.dat. It reads no other cache, since it is the
 * first one built.
 */
public class LocationCache implements Cache {

	private EwLocation lobby;

	public LocationCache()
	{
		final ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
		final String stored = data.getConfig().getString("lobby");
		if(stored != null && !stored.isEmpty()) {
			this.lobby = Serializers.getSerializer(EwLocation.class).deserialize(stored);
		}
	}

	public boolean isLobbySet() {
		return lobby != null;
	}

	/**
	 * Null when no lobby was set.
	 */
	public EwLocation getLobby() {
		return lobby;
	}

	/**
	 * Written to data.dat at once, so it is kept across restarts.
	 */
	public void setLobby(EwLocation lobby) {
		this.lobby = lobby;
		final ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
		data.getConfig().set("lobby", lobby == null ? null : Serializers.getSerializer(EwLocation.class).serialize(lobby));
		data.saveConfig();
	}

}
