/*
 * Prints the teams of the arena named in args[1] to the asking player, one chat line per team in
 * the order Arena.getTeams returns them. Each line shows the id and display name in gold. For a
 * team with a spawn it also adds a clickable text from the language file that runs /tp on that
 * player. No edit-mode check is made, so the list works in any arena state.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TeamList {
    public static void sendList(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
            return;
        }
        Player player = (Player) sender;
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
        if (arena == null) {
            SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
            return;
        }
        for(EwTeam team : arena.getTeams()) {
            // The trailing ChatColor.GOLD switches back to gold after the display name, whatever
            // colour that name ends in.
            TextComponent mainComponent = new TextComponent(ChatColor.GOLD.toString()+team.getId()+" - "+team.getDisplayName()+ChatColor.GOLD+" - ");
            TextComponent teleportComponent = new TextComponent(SendManager.getMessage("commands.setup.teamListTeleport", player, EggWars.getInstance()));
            // Only coordinates go into the command, so the teleport happens in whatever world the
            // player is in. A team without a spawn gets no teleport link.
            if (team.getSpawn() != null) {
                teleportComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tp " + player.getName() + " " + team.getSpawn().getX()+" "+team.getSpawn().getY()+" "+ team.getSpawn().getZ()));
                mainComponent.addExtra(teleportComponent);
            }
            player.spigot().sendMessage(mainComponent);
            // A blank message after each team spaces the entries apart.
            player.sendMessage(" ");
        }

    }
}
