/*
 * Runs an admin command that reads or changes one stored numeric player field. The subcommands are
 * add, remove, clear, set and see, and each needs a permission under the configured prefix.
 * onCommand chooses what to do from the argument count and resolves the field from the third
 * argument with getField. Any unmatched input goes to sendHelp. set and see each work on a new
 * thread: for an online player outside an arena they first write the live data to storage, then
 * load the stored record by name, and set writes the record back and reloads it into the live
 * player.
 */
package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumDataPlayerField;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.PlayerData;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class EweCmd implements TabExecutor {

  /**
   * Arrays.asList gives a fixed-size list, so sendHelp can sort it in place, but nothing may add
   * or remove names; tab completion and help both read it.
   */
  private List<String> commands = Arrays.asList("add", "remove", "clear", "set", "see");

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Every path of onCommand returns true, so Bukkit never prints the command's usage text.
    if (!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".economy")) {
        SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
        return true;
    }
    // Arguments are expected as subcommand, player name, field name and an optional integer
    // amount.
    switch (args.length) {
      case 3: {
        EnumDataPlayerField field = getField(args);
        if (field == null) {
          sendHelp(sender, args);
          return true;
        }
        // Only see and clear take three arguments; "add Name FIELD" lands in default, and sendHelp
        // then shows just the add help line because args[0] matches.
        switch (args[0].toLowerCase()) {
          case "see": {
            see(sender, args[1], field);
            break;
          }
          // Clear is an absolute set to zero.
          case "clear": {
            set(sender, 0, false, args[1], field);
            break;
          }
          default: {
            this.sendHelp(sender, args);
          }
        }
        break;
      }
      case 4: {
        // The number is checked before the field, so a bad amount reports invalidNumber even when
        // the field name is also unknown.
        if (!NumericUtils.isInteger(args[3])) {
          SendManager.sendMessage("commands.error.invalidNumber", sender, EggWars.getInstance());
          return true;
        }
        EnumDataPlayerField field = getField(args);
        if (field == null) {
          sendHelp(sender, args);
          return true;
        }
        int value = Integer.parseInt(args[3]);
        switch (args[0].toLowerCase()) {
          case "add": {
            set(sender, value, true, args[1], field);
            break;
          }
          // Remove adds the negated amount; with 5 stored, removing 8 gives -3, which set clamps
          // to 0.
          case "remove": {
            set(sender, -value, true, args[1], field);
            break;
          }
          case "set": {
            set(sender, value, false, args[1], field);
            break;
          }
          default: {
            this.sendHelp(sender, args);
          }
        }
        break;
      }
      default:
        this.sendHelp(sender, args);
        break;
    }
    return true;
  }
  
  /**
   * Callers treat null as an unknown field and answer with help.
   */
  public EnumDataPlayerField getField(String[] args) {
    if (args.length < 3) {
      return null;
    }

    
    return EnumDataPlayerField.getByName(args[2]);
  }

  @Override
  public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
    if (!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".economy")) {
        return new ArrayList<>();
    }
    
    // Only the first and third arguments get suggestions; every other position gets an empty list,
    // not null, so no player names are offered.
    if (args.length == 1) {
      return this.commands.stream().filter(cmd -> {
        return cmd.toLowerCase().startsWith(args[0].toLowerCase());
      }).collect(Collectors.toList());
    }
    List<String> list = new ArrayList<>();
    if (args.length == 3) {
      Arrays.stream(EnumDataPlayerField.values()).filter(field -> {
        // Matching is on the lowercased name, but the enum name is added with its own casing.
        return field.name().toLowerCase().startsWith(args[2].toLowerCase());
      }).forEach(field -> {
        list.add(field.name());
      });
    }
    return list;
  }
  
  public void sendHelp(CommandSender sender, String[] args) {
    // A recognised subcommand gets its single help line; anything else recurses with no arguments
    // to show the full list, so "foo" yields the whole menu.
    if (args.length > 0) {
      String lookingCommand = null;
      for (String cmd : this.commands) {
        if (cmd.equalsIgnoreCase(args[0])) {
          lookingCommand = cmd;
        }
      }
      if (lookingCommand != null) {
        SendManager.sendMessage("commands.economy.help." + lookingCommand, sender, EggWars.getInstance());
        return;
      }
      sendHelp(sender, new String[0]);
      return;
    }
    // Sorts the shared field in place, so later tab completion also sees alphabetical order.
    Collections.sort(this.commands);
    // The console sees every subcommand as plain text, while players below see only those they
    // hold ".economy.<cmd>" for.
    if (!(sender instanceof Player)) {
      SendManager.sendMessage("commands.economy.help.top", sender, false, EggWars.getInstance());
      for (String cmd : this.commands) {
        String help = SendManager.getMessage("commands.economy.help." + cmd, EggWars.getInstance());
        sender.sendMessage(ChatColor.GREEN + cmd + ChatColor.DARK_GREEN + " - " + help);
      }
      SendManager.sendMessage("commands.economy.help.bottom", sender, EggWars.getInstance());
      return;
    }
    Player player = (Player) sender;
    SendManager.sendMessage("commands.economy.help.top", player, false, EggWars.getInstance());
    for (String cmd : this.commands) {
      if (!player.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".economy." + cmd)) {
        continue;
      }
      String help = SendManager.getMessage("commands.economy.help." + cmd, player, EggWars.getInstance());
      TextComponent baseComponent = new TextComponent("    " + ChatColor.DARK_GREEN + cmd);
      // Holders of the ".helper" permission also see the permission node each line needs.
      baseComponent.addExtra(" " + ((player.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".helper")) ? SendManager.getMessage("helper.permissions.command",
              player, EggWars.getInstance(), CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".economy." + cmd) : ""));
      baseComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(help).create()));
      // Clicking puts "/ewe <cmd> " into the chat input rather than running it.
      baseComponent.setClickEvent(
              new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/ewe " + cmd + " "));
      player.spigot().sendMessage(baseComponent);
    }
    SendManager.sendMessage("commands.economy.help.bottom", player, false, EggWars.getInstance());
  }
  
  /**
   * With add true the amount is added to the current value, otherwise it replaces it; either way
   * the result is clamped to at least zero.
   */
  public void set(final CommandSender sender, final int amount, final boolean add, final String name, final EnumDataPlayerField field) {
    new Thread(() -> {
      PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
      Player player = Bukkit.getPlayer(name);
      boolean online = (player != null && player.isOnline());
      EwPlayer ewPlayer = (online) ? pm.getPlayer(player) : null;
      // Players in an arena are skipped here and at the reload below, so only their stored record
      // changes.
      if (online && (!ewPlayer.isInArena())) {
        // On this thread (savePlayer would start another), so the save ends before the read.
        PlayerData saved = pm.getDataPlayer(player);
        ewPlayer.saveDataPlayer(saved);
        pm.saveDataPlayer(saved, false);
      }
      // Lookup is by name, so this also works for offline players; a missing record ends the
      // thread with playerNotFound.
      PlayerData playerData = pm.getDataPlayer(name);
      if (playerData == null) {
        SendManager.sendMessage("commands.error.playerNotFound", sender, EggWars.getInstance());
        return;
      }
      try {
        // Adding 10 to a stored 5 gives 15; with set, 10 simply becomes 10.
        int value = amount + (add ? field.getValue(playerData) : 0);
        if (value < 0) {
          value = 0;
        }
        field.setValue(playerData, value);
      } catch (Exception ignored) {
      }
      // The record is saved even when getValue or setValue threw, in which case it keeps its old
      // value.
      pm.saveDataPlayer(playerData, false);
      // Reloading makes the online player's in-memory data show the value just written.
      if (online && (!ewPlayer.isInArena())) {
        ewPlayer.loadDataPlayer(playerData);
      }
      // The message gets the stored player name, the value read back after the change and the
      // localized field label.
      SendManager.sendMessage("commands.economy.done", sender, EggWars.getInstance(), playerData.getPlayerName(), field.getValue(playerData),
              SendManager.getMessage("stats.stats." + field.name(), sender, EggWars.getInstance()));
    }).start();
  }
  
  /**
   * Flushes and loads the same way set does, but only reports the value and writes nothing back.
   */
  public void see(final CommandSender sender, final String name, final EnumDataPlayerField field) {
    new Thread(() -> {
      PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
      Player player = Bukkit.getPlayer(name);
      boolean online = (player != null && player.isOnline());
      EwPlayer ewPlayer = (online) ? pm.getPlayer(player) : null;
      if (online && (!ewPlayer.isInArena())) {
        // On this thread (savePlayer would start another), so the save ends before the read.
        PlayerData saved = pm.getDataPlayer(player);
        ewPlayer.saveDataPlayer(saved);
        pm.saveDataPlayer(saved, false);
      }
      PlayerData playerData = pm.getDataPlayer(name);
      if (playerData == null) {
        SendManager.sendMessage("commands.error.playerNotFound", sender, EggWars.getInstance());
        return;
      }
      SendManager.sendMessage("commands.economy.see", sender, EggWars.getInstance(), playerData.getPlayerName(), field.getValue(playerData),
              SendManager.getMessage("stats.stats." + field.name(), sender, EggWars.getInstance()));
    }).start();
  }
}
