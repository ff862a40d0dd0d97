/*
 * Models one arena team: its member set, the setup locations for spawn, respawn, egg and villager,
 * the egg's broken flag and its villager entity. Joining goes through addPlayer, which first pulls
 * the player out of any previous team and then links both sides, while removePlayer undoes that
 * link. Location getters hand out clones, so callers cannot move the stored points. placeEgg,
 * removeEgg, spawnVillager and canJoin read the arena and the stored locations, so the arena must
 * be set and isSetup must hold before they are called. Equality rests on the id and the arena
 * only.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.enums.EnumTeamJoin;
import es.zalmetro.eggwars.resources.BlockPlacer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.packets.EntityPackets;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class EwTeam{

    private String displayName;
    private Set<EwPlayer> players;
    /**
     * Any of these may be null until configured; isSetup reports whether all four are set.
     */
    private EwLocation spawn, respawn, eggLocation, villagerLocation;
    private Arena arena;
    private EwCellGenerator cellGenerator;
    private int id;
    /**
     * Holds the most recently added member; removePlayer clears it only when that same member
     * leaves, so it can be null while others remain.
     */
    private EwPlayer player;
    private boolean eggBroken;
    private Villager villager;

    public EwTeam(EwLocation spawn, EwLocation respawn, EwLocation eggLocation, EwLocation villagerLocation, String displayName, int id) {
        this.players = new HashSet<EwPlayer>();
        this.spawn = spawn; this.respawn=respawn; this.eggLocation= eggLocation; this.villagerLocation=villagerLocation;
        this.displayName = displayName; this.id = id; this.player = null; this.arena = null; this.villager = null;
        this.cellGenerator = new EwCellGenerator(2, this);
    }


    public Set<EwPlayer> getPlayers() {
        // Returns a copy, so adding to or removing from the result leaves the team unchanged; use
        // addPlayer and removePlayer instead.
        return new HashSet<>(players);
    }

    public int getPlayersAmount() {
        return players.size();
    }

    public void addPlayer(EwPlayer player){
        // Leaving the old team first keeps a player in at most one team's set; the old team's
        // removePlayer sets the player's team to null, which the lines below then overwrite.
        if(player.isInTeam()) player.getTeam().removePlayer(player);
        this.players.add(player);
        this.player = player;
        player.setTeam(this);
    }

    public void removePlayer(EwPlayer player){
        this.players.remove(player);
        if(this.player != null && this.player.equals(player)){
            this.player = null;
        }
        // Clears the player's team even if the player was not in this set.
        player.setTeam(null);
    }

    public void setPlayers(Set<EwPlayer> newplayers){
        players = newplayers;
    }

    public boolean containsPlayer(EwPlayer player){
        return players.contains(player);
    }

    public EwLocation getSpawn() {
        return spawn == null ? null : spawn.clone();
    }

    public void setSpawn(EwLocation spawn) {
        this.spawn = spawn;
    }

    public Arena getArena() {
        return arena;
    }

    public void setArena(Arena arena) {
        this.arena = arena;
    }

    public EwCellGenerator getCellGenerator() {
        return cellGenerator;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColorDisplayName() {
        return ChatColor.translateAlternateColorCodes('&', displayName);
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public void setCellGenerator(EwCellGenerator cellGenerator) {
        this.cellGenerator = cellGenerator;
    }

    public EwLocation getRespawn() {
        return respawn == null ? null : respawn.clone();
    }

    public void setRespawn(EwLocation respawn) {
        this.respawn = respawn;
    }

    public Set<EwPlayer> getAlivePlayers(){
        // Filters a copy of the member set, so the result is a new set; a team with no members
        // gives an empty set.
        return getPlayers().stream().filter((p) -> !p.isDead()).collect(Collectors.toSet());
    }

    public void setupScoreboardTeams(){
        players.forEach((p) -> p.setupScoreboardTeams());
    }

    public EwPlayer getPlayer(){
        return player;
    }

    /**
     * True for an empty team as well as for one whose members are all dead.
     */
    public boolean isEliminated() { return getAlivePlayers().isEmpty(); }

    public EwLocation getEggLocation() {
        return eggLocation == null ? null : eggLocation.clone();
    }

    public void setEggLocation(EwLocation eggLocation) {
        this.eggLocation = eggLocation;
    }

    public EwLocation getVillagerLocation() {
        return villagerLocation == null ? null : villagerLocation.clone();
    }

    public void setVillagerLocation(EwLocation villagerLocation) {
        this.villagerLocation = villagerLocation;
    }

    public void placeEgg() {
        // Needs both the arena and the egg location set; the broken flag is cleared only after the
        // block is placed.
        BlockPlacer.placeBlock(arena.getEggItem(), eggLocation.getLocation());
        setEggBroken(false);
    }

    public void removeEgg() {
        BlockPlacer.placeBlock(new ItemStack(Material.AIR), eggLocation.getLocation());
        setEggBroken(true);
    }

    public boolean isEggBroken() {
        return eggBroken;
    }

    public void setEggBroken(boolean eggBroken) {
        this.eggBroken = eggBroken;
    }

    public void spawnVillager() {
        // A previous villager that is still alive is removed first, so a respawn never leaves two
        // villagers for one team.
        if(this.villager != null && !villager.isDead()) this.villager.remove();
        this.villager = villagerLocation.getWorld().spawn(this.villagerLocation.getLocation(), Villager.class);
        // Runs after the field is assigned because it receives this team rather than the entity.
        EntityPackets.setVillagerNoAI(this);
        this.villager.setProfession(Villager.Profession.FARMER);
        this.villager.setCustomName(SendManager.getMessage("game.ingame.villagerName", EggWars.getInstance()));
        this.villager.setCustomNameVisible(true);

    }

    public void removeVillager() {
        if(villager != null && !villager.isDead()) this.villager.remove();
    }

    public Villager getVillager() {
        return villager;
    }

    public boolean isSetup(){
        return spawn != null && respawn != null && eggLocation != null && villagerLocation != null;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EwTeam team = (EwTeam) o;

        if (id != team.id) return false;
        // Two teams with the same id match only when they belong to the same arena, or when
        // neither has one.
        return arena != null ? arena.equals(team.arena) : team.arena == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal teams hash alike.
        int result = arena != null ? arena.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }

    public EnumTeamJoin canJoin() {
        // A full team is refused before the balancer setting is checked.
        if (players.size() >= arena.getMaxPlayersPerTeam()) {
            return EnumTeamJoin.full;
        }
        if (!CacheUtils.getCache(BooleanCache.class).isTeamBalancer()) {
            return EnumTeamJoin.canJoin;
        }
        List<EwPlayer> arenaPlayers = new ArrayList<>(arena.getPlayers());
        Collections.shuffle(arenaPlayers);
        // Integer division gives the even share per team; with 7 arena players and 3 teams it is
        // 2.
        int playersPerTeam = (int) Math.floor(arenaPlayers.size() / arena.getTeams().size());
        // A team at or below that share may take the player: with a share of 2, a team of 2 gets
        // canJoin and a team of 3 gets balancer.
        return (getPlayers().size() <= playersPerTeam) ? EnumTeamJoin.canJoin : EnumTeamJoin.balancer;
    }
}
