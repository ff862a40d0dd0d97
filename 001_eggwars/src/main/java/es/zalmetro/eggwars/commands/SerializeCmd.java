/*
 * Turns the held item into text with the registered ItemStack serializer, passes that text to
 * FileManager.addSer, and echoes it to the player in the done message. The checks run in order:
 * first the serialize node, then that the sender is a player, then that the hand holds something
 * other than air.
 */
package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Serializes the item in the player's hand, adds the text to the "Items" list of serItems.yml
 * and shows it, so it can be pasted into any item setting.
 */
public class SerializeCmd implements CommandExecutor {

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".serialize")) {
      SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
      return true;
    }
    if (!(sender instanceof Player)) {
      SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
      return true;
    }
    Player player = (Player) sender;
    ItemStack item = player.getItemInHand();
    // An empty hand can come back as null or as an AIR stack, and both are refused before
    // serializing.
    if (item == null || item.getType() == Material.AIR) {
      SendManager.sendMessage("commands.error.noItemInHand", player, EggWars.getInstance());
      return true;
    }
    String serialized = Serializers.getSerializer(ItemStack.class).serialize(item);
    // The text is stored before it is shown, so the done message is sent only after addSer has
    // been called.
    ManagerUtils.getManager(FileManager.class).addSer(serialized);
    SendManager.sendMessage("commands.serialize.done", player, EggWars.getInstance(), serialized);
    return true;
  }
}
