package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * The player command. Each subcommand needs the node "<prefix>.command.<name>". The arena
 * subcommands exist only where an ArenaManager runs (game servers); the arena list also needs the
 * selector that lobby servers build.
 */
public class EwCmd implements TabExecutor {

  /**
   * Subcommand names, in lowercase. They feed tab completion, the help list, the
   * "commands.player.help.<name>" keys and the permission nodes.
   */
  private List<String> commands = Arrays.asList("join", "leave", "arenas", "kits", "stats", "findmatch");

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (args.length == 0 || !getCommands().contains(args[0].toLowerCase())) {
      sendHelp(sender, new String[0]);
      return true;
    }
    String cmd = args[0].toLowerCase();
    // MatchFinder checks its own node and reads the id from args[1]; the console may use it too.
    if (cmd.equals("findmatch")) {
      if (args.length != 2) {
        sendHelp(sender, args);
        return true;
      }
      MatchFinder.findMatch(sender, args);
      return true;
    }
    if (!sender.hasPermission(getNode(cmd))) {
      SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
      return true;
    }
    if (!(sender instanceof Player)) {
      SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
      return true;
    }
    Player player = (Player) sender;
    EwPlayer ewPlayer = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
    switch (cmd) {
      case "join": {
        if (args.length != 2) {
          sendHelp(sender, args);
          return true;
        }
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
        if (arena == null) {
          SendManager.sendMessage("commands.error.arenaNoExist", player, EggWars.getInstance());
          return true;
        }
        if (ewPlayer.isInArena()) {
          SendManager.sendMessage("commands.error.alreadyInArena", player, EggWars.getInstance());
          return true;
        }
        // Arena.join sends its own refusal (setup, full, in game, finishing).
        arena.join(ewPlayer);
        break;
      }
      case "leave": {
        if (!ewPlayer.isInArena()) {
          SendManager.sendMessage("commands.error.notInArena", player, EggWars.getInstance());
          return true;
        }
        ewPlayer.getArena().leave(ewPlayer, false);
        break;
      }
      case "arenas": {
        MultiSound.BLOCK_CHEST_OPEN.playSound(player);
        // Built afresh so that each arena shows its status and players of now.
        ManagerUtils.getManager(ArenaManager.class).createNewArenaInventory();
        ManagerUtils.getManager(ArenaManager.class).getArenaInventory().openFirst(player);
        break;
      }
      case "kits": {
        // Slot 2 opens the solo kit shop and slot 6 the team one (PlayerClickInventoryListener).
        MultiSound.BLOCK_CHEST_OPEN.playSound(player);
        PlayerMultiInventory inv = new PlayerMultiInventory(SendManager.getMessage("inventory.kitGameList.mainTitle", player, EggWars.getInstance()), InventoryRows.ONE, 1, player, "commandKitSelection");
        inv.setItem(2, ItemBuilder.name(Material.STAINED_CLAY, (short) 4, 1, SendManager.getMessage("inventory.kitGameList.soloItem", player, EggWars.getInstance())));
        inv.setItem(6, ItemBuilder.name(Material.STAINED_CLAY, (short) 5, 1, SendManager.getMessage("inventory.kitGameList.teamItem", player, EggWars.getInstance())));
        inv.openFirst();
        break;
      }
      case "stats": {
        ManagerUtils.getManager(PlayerManager.class).openStatInv(player);
        break;
      }
    }
    return true;
  }

  /**
   * The subcommands this server offers: without an ArenaManager there is nothing to join or
   * leave, and the arena list exists only where the selector was built.
   */
  private List<String> getCommands() {
    ArenaManager arenaManager = ManagerUtils.getManager(ArenaManager.class);
    return this.commands.stream().filter(cmd -> {
      if (cmd.equals("join") || cmd.equals("leave")) {
        return arenaManager != null;
      }
      if (cmd.equals("arenas")) {
        return arenaManager != null && arenaManager.getArenaInventory() != null;
      }
      return true;
    }).collect(Collectors.toList());
  }

  private String getNode(String cmd) {
    return CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".command." + cmd;
  }

  @Override
  public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
    List<String> list = new ArrayList<>();
    if (args.length == 1) {
      list.addAll(getCommands().stream().filter(cmd -> sender.hasPermission(getNode(cmd)) && cmd.startsWith(args[0].toLowerCase())).collect(Collectors.toList()));
    } else if (args.length == 2 && args[0].equalsIgnoreCase("join") && getCommands().contains("join")) {
      list.addAll(ManagerUtils.getManager(ArenaManager.class).getArenas().stream().map(Arena::getName)
              .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList()));
    }
    return list;
  }

  /**
   * With a known subcommand as first argument, sends its help line only; otherwise the list of
   * the subcommands the sender may use.
   */
  public void sendHelp(CommandSender sender, String[] args) {
    List<String> available = getCommands();
    if (args.length > 0 && available.contains(args[0].toLowerCase())) {
      SendManager.sendMessage("commands.player.help." + args[0].toLowerCase(), sender, EggWars.getInstance());
      return;
    }
    SendManager.sendMessage("commands.player.help.top", sender, false, EggWars.getInstance());
    boolean helper = sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".helper");
    for (String cmd : available) {
      if (!sender.hasPermission(getNode(cmd))) {
        continue;
      }
      String help = SendManager.getMessage("commands.player.help." + cmd, sender, EggWars.getInstance());
      // The console cannot show hover or click events, so it gets plain lines.
      if (!(sender instanceof Player)) {
        sender.sendMessage(ChatColor.GREEN + cmd + ChatColor.DARK_GREEN + " - " + help);
        continue;
      }
      TextComponent baseComponent = new TextComponent("    " + ChatColor.DARK_GREEN + cmd);
      // Holders of the helper node also see which permission each entry needs.
      baseComponent.addExtra(" " + (helper ? SendManager.getMessage("helper.permissions.command", sender, EggWars.getInstance(), getNode(cmd)) : ""));
      baseComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(help).create()));
      baseComponent.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/ew " + cmd + " "));
      ((Player) sender).spigot().sendMessage(baseComponent);
    }
    SendManager.sendMessage("commands.player.help.bottom", sender, false, EggWars.getInstance());
  }
}
