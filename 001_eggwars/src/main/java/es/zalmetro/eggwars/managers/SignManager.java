/*
 * Tracks game signs and stat signs, reading them from the signs file and writing them back on
 * every change. Which lists are read and saved depends on the server role: game signs only on game
 * servers, stat signs only on lobby servers. checkSigns drops entries whose block no longer holds
 * the matching block state. updateSign fills a stat sign from the database row at its ranking
 * position.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwSign;
import es.zalmetro.eggwars.objects.StatSign;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.FileConfiguration;

public class SignManager implements Manager {
    /**
     * Accessor for the signs file; set in load and used by saveSigns.
     */
    private ConfigAccessor ca;
    private Set<EwSign> signs;
    private Set<StatSign> statSigns;

    @Override
    public void load() {
        signs = new HashSet<>();
        statSigns = new HashSet<>();
        ca = ManagerUtils.getManager(FileManager.class).getSigns();
        FileConfiguration config = ca.getConfig();
        if (EggWars.isGame()) {
            for (String str : config.getStringList("Signs")) {
                EwSign sign = Serializers.getSerializer(EwSign.class).deserialize(str);
                // Entries that fail to deserialize are skipped. The rest have their sign and block
                // redrawn as they load.
                if (sign == null) continue;
                signs.add(sign);
                sign.updateSign();
                sign.updateBlock();
            }
        }
        if (EggWars.isLobby()) statSigns.addAll(config.getStringList("Stats").stream().map(StatSign::new).collect(Collectors.toList()));
        // Signs whose block was broken or replaced since the last start leave the file.
        checkSigns();
    }

    public Set<EwSign> getSigns() {
        return new HashSet<>(signs);
    }

    /**
     * The live set. Changes made through it are written only by a later save.
     */
    public Set<EwSign> getRawSignsSet() {
        return signs;
    }

    public Set<StatSign> getStatSigns() {
        return new HashSet<>(statSigns);
    }

    public EwSign getSign(EwLocation location) {
        for (EwSign sign : getSigns()) {
            if (sign.getLocation().equalsBlock(location)) return sign;
        }
        return null;
    }

    public StatSign getStatSign(EwLocation location) {
        return statSigns.stream().filter(stat -> stat.getLocation().equalsBlock(location)).findAny().orElse(null);
    }

    /**
     * Loops over copies from getSigns and getStatSigns, so removing from the real sets during the
     * loop is allowed. Returns whether anything was removed, and saves only then.
     */
    public boolean checkSigns() {
        boolean changed = false;
        if (EggWars.isGame()) {
            for (EwSign sign : getSigns()) {
                if (!(sign.getLocation().getLocation().getBlock().getState() instanceof Sign)) {
                    signs.remove(sign);
                    changed = true;
                }
            }
        }
        // Stat signs are loaded only on lobby servers, so elsewhere this loop has none to check.
        for (StatSign sign : getStatSigns()) {
            // A stat sign shown as a head must stand on a skull block; any other stat sign must
            // stand on a sign block.
            if (!sign.isHead() && !(sign.getLocation().getBlock().getState() instanceof org.bukkit.block.Sign)) {
                statSigns.remove(sign);
                changed = true;
            }
            if (sign.isHead() && !(sign.getLocation().getBlock().getState() instanceof Skull)) {
                statSigns.remove(sign);
                changed = true;
            }
        }
        if (changed) saveSigns();
        return changed;
    }

    public void addSign(EwSign sign) {
        signs.add(sign);
        saveSigns();
    }

    public void removeSign(EwSign sign) {
        signs.remove(sign);
        saveSigns();
    }

    public void addStatSign(StatSign sign) {
        statSigns.add(sign);
        updateSign(sign);
        saveSigns();
    }

    public void removeStatSign(StatSign sign) {
        statSigns.remove(sign);
        saveSigns();
    }

    /**
     * Each list is written only for the role that loaded it, so a game server never overwrites the
     * "Stats" list and a lobby never overwrites "Signs".
     */
    private void saveSigns() {
        if (EggWars.isGame()) ca.getConfig().set("Signs", Serializers.serializeList(signs, EwSign.class));
        if (EggWars.isLobby()) ca.getConfig().set("Stats", Serializers.serializeList(statSigns, StatSign.class));
        ca.saveConfig();
    }

    public void updateSign(StatSign sign) {
        try (Statement st = ManagerUtils.getManager(EbeanManager.class).getDatabase().createStatement()) {
            // Takes the top rows by the stat in descending order, limited to the sign's position.
            // Position 3 reads three rows and passes the third to sign.update; with fewer rows the
            // sign is left unchanged.
            ResultSet result = st.executeQuery("SELECT * FROM eggwars2_players ORDER BY " + sign.getStat().getSqlField() + " DESC LIMIT " + sign.getPosition());
            int position = 1;
            while (result.next()) {
                if (position == sign.getPosition()) {
                    sign.update(ManagerUtils.getManager(PlayerManager.class).getDataPlayer(result));
                    break;
                }
                position++;
            }
        } catch (SQLException sq) {
            sq.printStackTrace();
        }
    }
}
