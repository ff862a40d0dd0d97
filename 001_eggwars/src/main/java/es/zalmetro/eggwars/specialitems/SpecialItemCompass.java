/*
 * Points the holder's compass at the nearest living member of a chosen enemy team and shows that
 * player's name and distance in the action bar. Each holder's chosen team lives in the target map;
 * clicking cycles it through the other alive teams by ascending id, and onItemInHand picks one
 * first when none is stored or the stored one is eliminated. Deselecting moves the compass target
 * far along the x axis.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpecialItemCompass extends SpecialItem {
    private Map<EwPlayer, EwTeam> target ;

    public SpecialItemCompass(Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack) {
        super(false, false, modifiers, displayName, lore, itemStack,"Compass");
        target = new HashMap<>();
    }

    @Override
    public boolean onClick(EwPlayer p, PlayerInteractEvent e) {
        rotateTargetTeam(p);
        return true;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onItemInHand(EwPlayer p) {
        try {
            // With one alive team or fewer the rotation returns without changing the map.
            if (!target.containsKey(p) || target.get(p).isEliminated()) {
                rotateTargetTeam(p);
            }
            // Still having no entry means the rotation found fewer than two alive teams.
            if (!target.containsKey(p))
                return;
            List<EwPlayer> players = new ArrayList<>(target.get(p).getAlivePlayers());
            if (players.isEmpty())
                return;
            // Distances are truncated to whole blocks before comparing, so players 4.2 and 4.9
            // blocks away tie.
            players.sort(Comparator.comparingInt(a -> (int) a.getLocation().distance(p.getLocation())));
            EwPlayer nearest = players.get(0);
            // A nearest player in another world leaves both the compass and the action bar
            // untouched.
            if (!nearest.getBukkitPlayer().getWorld().equals(p.getBukkitPlayer().getWorld()))
                return;
            p.getBukkitPlayer().setCompassTarget(nearest.getBukkitPlayer().getLocation());
            // Arenas with more than one player per team add the team name to the message.
            if (p.getArena().getMaxPlayersPerTeam() != 1) {
                TitleAPI.sendActionBar(p.getBukkitPlayer(), SendManager.getMessage("specialItems.compass.teamActionBar", p.getBukkitPlayer(), EggWars.getInstance(), new Object[]{nearest.getTeam().getColorDisplayName(), nearest.getBukkitPlayer().getName(), (int) nearest.getLocation().distance(p.getLocation())}), 0, 25, 5);
            } else {
                TitleAPI.sendActionBar(p.getBukkitPlayer(), SendManager.getMessage("specialItems.compass.soloActionBar", p.getBukkitPlayer(), EggWars.getInstance(), new Object[]{nearest.getBukkitPlayer().getName(), (int) nearest.getLocation().distance(p.getLocation())}), 0, 25, 5);
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDeselect(EwPlayer p) {
        p.getBukkitPlayer().setCompassTarget(new Location(p.getBukkitPlayer().getWorld(), 3000000, 0, 0));
    }

    private void rotateTargetTeam(EwPlayer p) {
        //noinspection Duplicates
        if (p.getArena().getAliveTeams().size() <= 1)
            return;
        // Holds every alive team except the holder's, sorted by id. Example: ids 1, 3 and 4 with
        // target 4 gives index 2, incremented to 3, wrapped to 0, so the target becomes team 1.
        List<EwTeam> others = p.getArena().getAliveTeams().stream().filter(x -> !p.getTeam().equals(x)).sorted((x, y) -> x.getId() - y.getId()).collect(Collectors.toList());
        if (target.containsKey(p) && !target.get(p).isEliminated()) {
            // A target missing from the list gives index -1, which becomes 0, the lowest id.
            int currentIndex = others.indexOf(target.get(p));
            currentIndex++;
            if (currentIndex >= others.size()) {
                currentIndex = 0;
            }
            target.put(p, others.get(currentIndex));
        } else {
            target.put(p, others.get(0));
        }
    }
}
