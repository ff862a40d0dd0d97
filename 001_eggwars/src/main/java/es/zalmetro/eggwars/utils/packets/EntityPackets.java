package es.zalmetro.eggwars.utils.packets;

import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;

import org.bukkit.entity.Villager;

public class EntityPackets {

	/**
	 * Freezes the team's shop villager: Bukkit's setAI on 1.9+, the entity's NoAI tag on 1.8.
	 */
	public static void setVillagerNoAI(EwTeam team) {
		Villager villager = team.getVillager();
		if (villager == null)
			return;
		if (GameAPI.isNewVer()) {
			villager.setAI(false);
			return;
		}
		try {
			Object handle = villager.getClass().getMethod("getHandle").invoke(villager);
			Class<?> tagClass = PacketUtils.getNMSClass("NBTTagCompound");
			Object tag = tagClass.newInstance();
			// c(tag) writes the entity into the tag and f(tag) reads it back.
			handle.getClass().getMethod("c", tagClass).invoke(handle, tag);
			tagClass.getMethod("setInt", String.class, int.class).invoke(tag, "NoAI", 1);
			handle.getClass().getMethod("f", tagClass).invoke(handle, tag);
		} catch (Exception e) {
			// The villager keeps its AI; VillagerTask moves it back to its place.
		}
	}
}
