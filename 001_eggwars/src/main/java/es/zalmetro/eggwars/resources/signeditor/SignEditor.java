package es.zalmetro.eggwars.resources.signeditor;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Asks a player for text on a sign: closes the open inventory, places a sign with the given lines
 * at the bottom of the world below the player and opens its editor. When the player is done,
 * SignEditorListener puts the block back and fires a SignEditorEvent with this id.
 */
public class SignEditor {
	/**
	 * The open editor of each player; main thread only.
	 */
	private static final Map<UUID, SignEditor> editors = new HashMap<>();
	private final String id;
	private final BlockState previous;

	public SignEditor(Player player, String[] lines, String id) {
		this.id = id;
		player.closeInventory();
		close(player);
		Location location = player.getLocation();
		Block block = location.getWorld().getBlockAt(location.getBlockX(), 0, location.getBlockZ());
		this.previous = block.getState();
		block.setType(Material.SIGN_POST, false);
		Sign sign = (Sign) block.getState();
		for (int i = 0; i < 4 && i < lines.length; i++)
			sign.setLine(i, lines[i]);
		sign.update(true, false);
		editors.put(player.getUniqueId(), this);
		// The client gets the sign's text with the next block updates, so the editor opens
		// after them.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (editors.get(player.getUniqueId()) == SignEditor.this && player.isOnline())
					openEditor(player, block);
			}
		}.runTaskLater(EggWars.getInstance(), 2);
	}

	public String getId() {
		return id;
	}

	boolean isAt(Block block) {
		return block.getWorld().equals(previous.getWorld()) && block.getX() == previous.getX()
				&& block.getY() == previous.getY() && block.getZ() == previous.getZ();
	}

	static SignEditor get(Player player) {
		return editors.get(player.getUniqueId());
	}

	/**
	 * Forgets the player's open editor, if any, and puts its block back.
	 */
	static void close(Player player) {
		SignEditor editor = editors.remove(player.getUniqueId());
		if (editor != null)
			editor.previous.update(true, false);
	}

	private static void openEditor(Player player, Block block) {
		try {
			Class<?> positionClass = PacketUtils.getNMSClass("BlockPosition");
			Object position = positionClass.getConstructor(int.class, int.class, int.class).newInstance(block.getX(), block.getY(), block.getZ());
			allowEditing(player, block, positionClass, position);
			PacketUtils.sendPacket(player, PacketUtils.getNMSClass("PacketPlayOutOpenSignEditor").getConstructor(positionClass).newInstance(position));
		} catch (Exception e) {
			// No sign editor packet on this server.
		}
	}

	/**
	 * The server takes a player's sign text only for an editable sign that this player may edit:
	 * marks the sign's tile entity so.
	 */
	private static void allowEditing(Player player, Block block, Class<?> positionClass, Object position) {
		try {
			Object world = block.getWorld().getClass().getMethod("getHandle").invoke(block.getWorld());
			Object tile = world.getClass().getMethod("getTileEntity", positionClass).invoke(world, position);
			Object handle = PacketUtils.getHandle(player);
			for (Field field : tile.getClass().getDeclaredFields()) {
				if (field.getName().equals("isEditable") && field.getType() == boolean.class) {
					field.setAccessible(true);
					field.setBoolean(tile, true);
				} else if (field.getType() != Object.class && field.getType().isInstance(handle)) {
					field.setAccessible(true);
					field.set(tile, handle);
				}
			}
		} catch (Exception e) {
			// No tile entity to mark.
		}
	}
}
