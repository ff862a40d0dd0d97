/*
 * Links each player statistic to a PlayerData getter, a matching setter and an SQL column name.
 * getValue and setValue reach the PlayerData accessors by reflection using those method names, and
 * the coins statistic can come from an economy hook or a live player instead. getByName turns a
 * statistic name into its constant.
 */
package es.zalmetro.eggwars.enums;

import es.zalmetro.eggwars.hooks.VaultHook;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.PlayerData;
import es.zalmetro.eggwars.utils.HookUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;

public enum  EnumDataPlayerField {
    soloWins("getSoloWins", "solo_wins"),
    soloPlayed("getSoloPlayed", "solo_played"),
    soloKills("getSoloKills", "solo_kills"),
    soloDeaths("getSoloDeaths", "solo_deaths"),
    soloAssists("getSoloAssists", "solo_assists"),
    soloEggs("getSoloEggs", "solo_eggs"),
    teamWins("getTeamWins", "team_wins"),
    teamPlayed("getTeamPlayed", "team_played"),
    teamKills("getTeamKills", "team_kills"),
    teamDeaths("getTeamDeaths", "team_deaths"),
    teamAssists("getTeamAssists", "team_assists"),
    teamEggs("getTeamEggs", "team_eggs"),
    coins("getCoins", "coins"),
    shots("getShots", "shots"),
    successfulShots("getSfShots", "sf_shots");

    private String getMethod;
    /**
     * Derived in the constructor by replacing every "get" with "set", so "getSfShots" becomes
     * "setSfShots". A getter name containing "get" elsewhere would be altered there too.
     */
    private String setMethod;
    private String sqlField;

    EnumDataPlayerField(String getMethod, String sqlField){
        this.getMethod = getMethod;
        this.setMethod = getMethod.replace("get", "set");
        this.sqlField = sqlField;
    }

    public String getGetMethod() {
        return getMethod;
    }

    /**
     * For coins, the Vault balance is read first and cast to int, which truncates decimals.
     * Otherwise the coins of the online player with that name are used. If neither path returns,
     * the value falls through to the reflective getter. Any exception, including a getter
     * returning a non-Integer, yields 0.
     */
    public int getValue(PlayerData pp){
        try {
            if(equals(coins)) {
                if(HookUtils.isHookLoaded("Vault")) {
                    return (int) ((VaultHook) HookUtils.getHook("Vault")).getEconomy().getBalance(Bukkit.getOfflinePlayer(UUID.fromString(pp.getPlayerUUID())));
                } else if (Bukkit.getPlayer(pp.getPlayerName()) != null) {
                    return ManagerUtils.getManager(PlayerManager.class).getPlayer(Bukkit.getPlayer(pp.getPlayerName())).getDataCoins();
                }
            }
            Method method = pp.getClass().getMethod(getMethod);
            return (Integer) method.invoke(pp);
        } catch (Exception e){
            return 0;
        }
    }

    /**
     * Class.getMethod matches parameter types exactly, so the setter must take an Integer
     * parameter. A setter taking an int is not found, and its stack trace is printed with no value
     * written.
     */
    public void setValue(PlayerData pp, int value){
        try {
            pp.getClass().getMethod(setMethod, Integer.class).invoke(pp, value);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches the constant name ignoring case, such as "solowins", and returns null when no
     * constant matches.
     */
    public static EnumDataPlayerField getByName(String name){
        for(EnumDataPlayerField dpf : values()){
            if(dpf.name().equalsIgnoreCase(name)){
                return dpf;
            }
        }
        return null;
    }

    public String getSqlField() {
        return sqlField;
    }
}
