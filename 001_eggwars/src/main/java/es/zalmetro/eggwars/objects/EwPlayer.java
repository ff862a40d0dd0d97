/*
 * Holds one online player's state across lobby, arena and persistent storage: arena and team
 * membership, timers, damage and assist tracking, owned and selected kits, cells and arrows, coins
 * and per-session statistics. The constructor loads the player's saved hotbar layout, builds a
 * private scoreboard, prunes selections by permission and fetches the skin property on a
 * background thread. loadDataPlayer copies stored data in. saveDataPlayer adds the session
 * counters to the stored totals and then zeroes them, so each saved point is counted once. Coin
 * changes go through addCoins, which applies permission multipliers, updates the Vault economy
 * when it is present and refreshes the arena scoreboard.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.cache.ItemCache;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.gameplay.Scoreboards;
import es.zalmetro.eggwars.hooks.SkinsRestorerHook;
import es.zalmetro.eggwars.hooks.VaultHook;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.objects.villager.VillagerItem;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.objects.villager.VillagerSection;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.MojangAPI;
import es.zalmetro.eggwars.resources.ParticleEffect;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.HookUtils;
import es.zalmetro.eggwars.utils.ListUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.eggwars.votes.VoteSection;
import es.zalmetro.eggwars.votes.sections.VillagerTypeSection;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Equality and hash code depend only on the wrapped Bukkit player, so two wrappers of the same
 * player are interchangeable as keys, for example in the assists map.
 */
public class EwPlayer {
    private Player bukkitPlayer;
    /**
     * Plain flags; leavingArena is set and cleared by toggleLeave and its delayed task, and
     * respawning and invEdit are only stored and read here.
     */
    private boolean dead, globalChat, invEdit, canHack, leavingArena, respawning;
    private Arena arena;
    private EwTeam team;
    private PlayerBackup playerBackup;
    private Inventory editKitInventory;
    /**
     * Both hold absolute deadlines in epoch milliseconds (duration plus the time the setter ran),
     * not durations; the getters turn them back into remaining time.
     */
    private long invincibleMillis, specialItemDelayMillis;
    private EwPlayer lastDamager;
    private String killer;
    private long lastDamagerMillis;
    /**
     * Maps each earlier damager to the millisecond time of their last hit; entries older than 10
     * seconds are dropped whenever getAssists is called.
     */
    private Map<EwPlayer, Long> assists;
    /**
     * Saved hotbar layout, slot number to item, read from and written to the data file under this
     * player's UUID.
     */
    private Map<Integer, ItemStack> saveItems;
    /**
     * Private scoreboard of this player, shown only after activateScoreboard; it holds a sidebar
     * objective and, when enabled, a below-name health objective.
     */
    private Scoreboard scoreboard;
    private PlayerData lastDataPlayer;
    private VoteSection lastVoteSection;
    private MultiInventoryEditor openedEditor;
    private BukkitTask leaveTask;
    private Object premiumSkin;
    private VillagerMenu selectedVillagerMenu;
    private VillagerSection selectedVillagerSection;
    private VillagerItem selectedVillagerItem;
    private String selectedVillagerTypeOption;
    private GeneratorType selectedGeneratorType;
    private GeneratorLevel selectedGeneratorLevel;
    private Generator selectedGenerator;
    
    /**
     * Session counters: saveDataPlayer adds them to the stored totals and then resets them to
     * zero.
     */
    private int soloWins = 0;
    private int soloPlayed = 0;
    private int soloKills = 0;
    private int soloDeaths = 0;
    private int soloAssists = 0;
    private int soloEggs = 0;

    private int teamWins = 0;
    private int teamPlayed = 0;
    private int teamKills = 0;
    private int teamDeaths = 0;
    private int teamAssists = 0;
    private int teamEggs = 0;
    
    /**
     * Owned kits; loadDataPlayer and saveDataPlayer add the stored kits to these sets rather than
     * replacing them.
     */
    private Set<EwKit> soloKits = new HashSet<>();
    private Set<EwKit> teamKits = new HashSet<>();
    private EwKit selectedSoloKit = null;
    private EwKit selectedTeamKit = null;
    private int selectedCell = 0;
    /**
     * coins is the change made during this session and is added to the stored balance on save;
     * dataCoins mirrors the stored balance plus changes; gameCoins counts only positive earnings.
     */
    private int coins = 0;
    private int dataCoins = 0;
    private int gameCoins = 0;
    private Set<Integer> cells = new HashSet<>();
    private Set<Integer> arrows = new HashSet<>();
    /**
     * -1 means no arrow selected; checkPermissions also uses -1 as the cleared value of
     * selectedCell.
     */
    private int selectedArrow = -1;
    private int shots = 0, sfShots = 0;
    private int deathSecond = 0;
    
    /**
     * dead only sets the initial state; every reference field starts null and the timers start at
     * 0, so the player is neither invincible nor blocked from special items until a setter runs.
     */
    public EwPlayer(Player player, boolean dead){
        this.bukkitPlayer = player;
        this.dead = dead;
        this.arena = null;
        this.team = null;
        this.playerBackup = null;
        this.invincibleMillis = 0;
        this.specialItemDelayMillis = 0;
        this.leavingArena = false;
        this.globalChat = false;
        this.lastDamager = null;
        this.lastDamagerMillis = 0;
        this.assists = new HashMap<>();
        this.editKitInventory = null;
        this.leaveTask = null;
	this.premiumSkin = null;
	this.respawning = false;
	this.invEdit = false;
	// Order matters: loadSaveItems must create the saveItems map before anything reads it, and
	// checkPermissions runs with the defaults, so selectedCell 0 is reset to -1 when the player
	// lacks the cell permission for id 0.
	this.loadSaveItems();
	this.createScoreboard();
	this.checkPermissions();
	
	// The web lookups run off the server thread, so premiumSkin stays null until they finish; the
	// SkinsRestorer hook is tried first and the Mojang skin property is used only when the hook
	// gives nothing. A null UUID, as returned when the name is not found, leaves the skin unset.
	new Thread(() -> {
	    String uuid = MojangAPI.getUUID(bukkitPlayer.getName());
	    if(uuid != null) {
		if(HookUtils.isHookLoaded("SkinsRestorer"))
		    premiumSkin = HookUtils.getHook("SkinsRestorer", SkinsRestorerHook.class).getProperty(bukkitPlayer);
		if(premiumSkin == null)
		    premiumSkin = MojangAPI.getSkinProperty(bukkitPlayer.getName(), uuid);
	    }
	}).start();
    }
    
    public String getName(){
        return bukkitPlayer.getName();
    }
    
    public UUID getUUID(){
        return bukkitPlayer.getUniqueId();
    }
    
    public Player getBukkitPlayer(){
        return bukkitPlayer;
    }
    
    public Location getBukkitLocation(){
        return bukkitPlayer.getLocation();
    }
    
    public boolean isDead(){
        return dead;
    }
    
    public void setDead(boolean dead){
        this.dead = dead;
    }
    
    public Arena getArena(){
        return arena;
    }
    
    public void setArena(Arena arena){
        this.arena = arena;
    }
    
    public boolean isInArena(){
        return arena != null;
    }
    
    public void teleport(EwLocation location){
        bukkitPlayer.teleport(location.getLocation());
    }
    
    public EwTeam getTeam() {
        return team;
    }
    
    public void setTeam(EwTeam team) {
        this.team = team;
    }
    
    public boolean isInTeam(){
        return team != null;
    }
    
    public boolean hasPlayerBackup(){
        return playerBackup != null;
    }
    
    public PlayerBackup getPlayerBackup() {
        return playerBackup;
    }
    
    public void createPlayerBackup(){
        playerBackup = new PlayerBackup(bukkitPlayer);
    }
    
    public void removePlayerBackup(){
        playerBackup = null;
    }

    public int getSelectedCell() {
        return selectedCell;
    }

    public void setSelectedCell(int selectedCell) {
        this.selectedCell = selectedCell;
    }
    
    public void addCell(int id){
        this.cells.add(id);
    }
    
    public void removeCell(int id){
        this.cells.remove(id);
    }
    
    /**
     * Returns a copy, so callers cannot change the owned cells except through addCell, removeCell
     * and clearCells.
     */
    public Set<Integer> getCells(){
        return new HashSet<>(cells);
    }
    
    public void clearCells(){
        cells.clear();
    }
    
    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
    
    /**
     * Returns the remaining milliseconds. The value is negative once
     * invincibility has ended.
     */
    public long getInvincibleMillis(){
        return invincibleMillis-System.currentTimeMillis();
    }
    
    /**
     * Stores a deadline, not a duration: calling it with 3000 at time T makes isInvincible true
     * until T+3000.
     */
    public void setInvincibleMillis(int invincibleMillis){
        this.invincibleMillis = invincibleMillis+System.currentTimeMillis();
    }
    
    /**
     * Strictly greater than zero, so at the exact deadline millisecond the player is already
     * vulnerable.
     */
    public boolean isInvincible(){
        return invincibleMillis - System.currentTimeMillis() > 0;
    }
    
    public EwLocation getLocation(){
        return new EwLocation(bukkitPlayer.getLocation());
    }

    public boolean isInvEdit() {
        return invEdit;
    }

    public void setInvEdit(boolean invEdit) {
        this.invEdit = invEdit;
    }
    
    public boolean hasEditKitInventory(){
        return editKitInventory != null;
    }
    
    public Map<Integer, ItemStack> getSaveItems() {
        return new HashMap<>(saveItems);
    }
    
    public void removeEditKitInventory(){
        this.editKitInventory = null;
    }
    
    public Inventory getEditKitInventory(){
        return editKitInventory;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public int getSfShots() {
        return sfShots;
    }

    public void setSfShots(int sfShots) {
        this.sfShots = sfShots;
    }

    public int getShots() {
        return shots;
    }

    public void setShots(int shots) {
        this.shots = shots;
    }

    public String getKiller() {
        return killer;
    }

    public void setKiller(String killer) {
        this.killer = killer;
    }

    public int getGameCoins() {
        return gameCoins;
    }

    public int getDeathSecond() {
        return deathSecond;
    }

    public void setDeathSecond(int deathSecond) {
        this.deathSecond = deathSecond;
    }

    public int getSelectedArrow() {
        return selectedArrow;
    }

    public void setSelectedArrow(int selectedArrow) {
        this.selectedArrow = selectedArrow;
    }
    
    public Set<Integer> getArrows(){
        return new HashSet<>(arrows);
    }

    public void setArrows(Set<Integer> arrows) {
        this.arrows = arrows;
    }
    
    public void addArrow(Integer arrow){
	arrows.add(arrow);
    }
    
    public void removeArrow(Integer arrow){
	arrows.remove(arrow);
    }
    
    public void clearArrows(){
	arrows.clear();
    }

    public long getSpecialItemDelayMillis() {
        return specialItemDelayMillis-System.currentTimeMillis();
    }

    /**
     * Like setInvincibleMillis, turns a delay into an absolute deadline, here from a long.
     */
    public void setSpecialItemDelayMillis(long specialItemDelayMillis) {
        this.specialItemDelayMillis = specialItemDelayMillis + System.currentTimeMillis();
    }
    
    /**
     * Strict comparison: at the exact deadline the item is still blocked, and with the initial
     * value of 0 it is usable at once.
     */
    public boolean canUseSpecialItem(){
       return this.specialItemDelayMillis - System.currentTimeMillis() < 0;
    }

    public VoteSection getLastVoteSection() {
        return lastVoteSection;
    }

    public void setLastVoteSection(VoteSection lastVoteSection) {
        this.lastVoteSection = lastVoteSection;
    }

    public MultiInventoryEditor getOpenedEditor() {
        return openedEditor;
    }

    public void setOpenedEditor(MultiInventoryEditor openedEditor) {
        this.openedEditor = openedEditor;
    }

    public boolean isCanHack() {
        return canHack;
    }

    public void setCanHack(boolean canHack) {
        this.canHack = canHack;
    }
    
    
    public boolean isLeavingArena(){
	return leavingArena;
    }
    
    public void setLeavingArena(boolean leavingArena){
	this.leavingArena = leavingArena;
    }

    public int getSoloWins() {
        return soloWins;
    }

    public void setSoloWins(int soloWins) {
        this.soloWins = soloWins;
    }

    public int getSoloPlayed() {
        return soloPlayed;
    }

    public void setSoloPlayed(int soloPlayed) {
        this.soloPlayed = soloPlayed;
    }

    public int getSoloKills() {
        return soloKills;
    }

    public void setSoloKills(int soloKills) {
        this.soloKills = soloKills;
    }

    public int getSoloDeaths() {
        return soloDeaths;
    }

    public void setSoloDeaths(int soloDeaths) {
        this.soloDeaths = soloDeaths;
    }

    public int getSoloAssists() {
        return soloAssists;
    }

    public void setSoloAssists(int soloAssists) {
        this.soloAssists = soloAssists;
    }

    public int getTeamWins() {
        return teamWins;
    }

    public void setTeamWins(int teamWins) {
        this.teamWins = teamWins;
    }

    public int getTeamPlayed() {
        return teamPlayed;
    }

    public void setTeamPlayed(int teamPlayed) {
        this.teamPlayed = teamPlayed;
    }

    public int getTeamKills() {
        return teamKills;
    }

    public void setTeamKills(int teamKills) {
        this.teamKills = teamKills;
    }

    public int getTeamDeaths() {
        return teamDeaths;
    }

    public void setTeamDeaths(int teamDeaths) {
        this.teamDeaths = teamDeaths;
    }

    public int getTeamAssists() {
        return teamAssists;
    }

    public void setTeamAssists(int teamAssists) {
        this.teamAssists = teamAssists;
    }

    public int getTeamEggs() {
        return teamEggs;
    }

    public void setTeamEggs(int teamEggs) {
        this.teamEggs = teamEggs;
    }
    
    public int getSoloEggs(){
	return this.soloEggs;
    }
    
    public void setSoloEggs(int eggs){
	this.soloEggs = eggs;
    }

    public Set<EwKit> getSoloKits() {
        return new HashSet<>(soloKits);
    }

    public void setSoloKits(Set<EwKit> soloKits) {
        this.soloKits = soloKits;
    }
    
    public void addSoloKit(EwKit kit){
	this.soloKits.add(kit);
    }
    
    public void removeSoloKit(EwKit kit){
	this.soloKits.remove(kit);
    }

    public Set<EwKit> getTeamKits() {
        return new HashSet<>(teamKits);
    }

    public void setTeamKits(Set<EwKit> teamKits) {
        this.teamKits = teamKits;
    }
    
    public void addTeamKit(EwKit kit){
	this.teamKits.add(kit);
    }
    
    public void removeTeamKit(EwKit kit){
	this.teamKits.remove(kit);
    }

    public EwKit getSelectedSoloKit() {
        return selectedSoloKit;
    }

    public void setSelectedSoloKit(EwKit selectedSoloKit) {
        this.selectedSoloKit = selectedSoloKit;
    }

    public EwKit getSelectedTeamKit() {
        return selectedTeamKit;
    }

    public void setSelectedTeamKit(EwKit selectedTeamKit) {
        this.selectedTeamKit = selectedTeamKit;
    }

    public Object getPremiumSkin() {
        return premiumSkin;
    }

    public void setPremiumSkin(Object premiumSkin) {
        this.premiumSkin = premiumSkin;
    }

    public boolean isRespawning() {
	return respawning;
    }

    public void setRespawning(boolean respawning) {
	this.respawning = respawning;
    }

    public VillagerMenu getSelectedVillagerMenu() {
        return selectedVillagerMenu;
    }

    public void setSelectedVillagerMenu(VillagerMenu selectedVillagerMenu) {
        this.selectedVillagerMenu = selectedVillagerMenu;
    }

    public VillagerSection getSelectedVillagerSection() {
        return selectedVillagerSection;
    }

    public void setSelectedVillagerSection(VillagerSection selectedVillagerSection) {
        this.selectedVillagerSection = selectedVillagerSection;
    }

    public VillagerItem getSelectedVillagerItem() {
        return selectedVillagerItem;
    }

    public void setSelectedVillagerItem(VillagerItem selectedVillagerItem) {
        this.selectedVillagerItem = selectedVillagerItem;
    }

    public String getSelectedVillagerTypeOption() {
        return selectedVillagerTypeOption;
    }

    public void setSelectedVillagerTypeOption(String selectedVillagerTypeOption) {
        this.selectedVillagerTypeOption = selectedVillagerTypeOption;
    }

    public GeneratorType getSelectedGeneratorType() {
        return selectedGeneratorType;
    }

    public void setSelectedGeneratorType(GeneratorType selectedGeneratorType) {
        this.selectedGeneratorType = selectedGeneratorType;
    }

    public GeneratorLevel getSelectedGeneratorLevel() {
        return selectedGeneratorLevel;
    }

    public void setSelectedGeneratorLevel(GeneratorLevel selectedGeneratorLevel) {
        this.selectedGeneratorLevel = selectedGeneratorLevel;
    }

    public Generator getSelectedGenerator() {
        return selectedGenerator;
    }

    public void setSelectedGenerator(Generator selectedGenerator) {
        this.selectedGenerator = selectedGenerator;
    }

    /**
     * Prefers the Vault economy balance, cut to an int, when the hook is loaded and has an
     * economy; any exception or missing economy falls back to the locally tracked dataCoins.
     */
    public int getDataCoins() {
        if(HookUtils.isHookLoaded("Vault")){
            try {
                VaultHook hook = (VaultHook) HookUtils.getHook("Vault");
                if(hook.getEconomy() == null)
                    return dataCoins;
                else
                    return (int) hook.getEconomy().getBalance(bukkitPlayer);
            } catch (Exception ex) {
                return dataCoins;
            }
        }else
            return dataCoins;
    }

    public PlayerData getLastDataPlayer() {
        return lastDataPlayer;
    }
    
    /**
     * Adds coins after applying the best multiplier from permissions of the form
     * <prefix>.mult.<number>. For example, with mult.1.5 the call addCoins(15, true) grants
     * (int)22.5 = 22, and addCoins(-10, true) with mult.2 takes 20. Negative amounts adjust coins
     * and dataCoins and withdraw from Vault, but add nothing to gameCoins and send no message.
     */
    public void addCoins(int amount, boolean multiplier){
        String prefix = CacheUtils.getCache(StringCache.class).getPermissionPrefix();
        double mult = 1;
        // The <prefix>.mult.dis permission, or multiplier=false, keeps the factor at exactly 1.
        if(multiplier && !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".mult.dis"))
            for(PermissionAttachmentInfo info : getBukkitPlayer().getEffectivePermissions())
                if(info.getPermission().toLowerCase().startsWith(prefix + ".mult.") && NumericUtils.isDouble(info.getPermission().toLowerCase().replace(prefix + ".mult.", ""))){
                    double value = Double.parseDouble(info.getPermission().toLowerCase().replace(prefix + ".mult.", ""));
                    // Keeps the largest value found; the first match replaces the starting 1 even
                    // when smaller, so mult.0.5 alone gives 0.5 and mult.0.5 then mult.2 gives 2.
                    if(mult < value || mult == 1)
                        mult = value;
                }
        // The cast truncates toward zero, so fractional coins are lost, for example 3 * 1.5 = 4.5
        // becomes 4.
        amount = (int) (amount * mult);
	setCoins(getCoins()+amount);
	if(amount > 0){
	    gameCoins += amount;
	    SendManager.sendMessage("game.ingame.coins", bukkitPlayer, EggWars.getInstance(), amount);
	}
	// dataCoins moves with every change, positive or negative, so getDataCoins stays current when
	// Vault is absent.
	dataCoins+= amount;
	
	// With an economy present the balance is changed directly; a zero amount changes nothing.
	if(HookUtils.isHookLoaded("Vault")){
	    VaultHook hook = (VaultHook) HookUtils.getHook("Vault");
	    if(hook.getEconomy() != null){ 
		if(amount > 0)
		    hook.getEconomy().depositPlayer(bukkitPlayer, amount);
		if(amount < 0)
		    hook.getEconomy().withdrawPlayer(bukkitPlayer, -amount);
	    }
	}

	// Outside an arena no scoreboard refresh is needed.
	if(isInArena())
	    Scoreboards.updatePlayer(this, EnumUpdateScoreboard.COINS);
    }
    
    /**
     * Builds a 36-slot inventory holding the kit's items at their own slot numbers; items with
     * keys outside 0 to 35 would not fit.
     */
    public void createEditKitInventory(EwKit kit, boolean edit){
        editKitInventory = Bukkit.createInventory(null, 36);
        for(Map.Entry<Integer, ItemStack> item : kit.getItems().entrySet())
            editKitInventory.setItem(item.getKey(), item.getValue());
        // In edit mode the same contents are copied into the player's inventory, so they can
        // rearrange them there.
        if(edit)
            bukkitPlayer.getInventory().setContents(editKitInventory.getContents());
    }
    
    /**
     * A damager older than 8000 ms is cleared lazily on read, so a kill credit lasts at most 8
     * seconds after the last hit.
     */
    public EwPlayer getLastDamager(){
        if(lastDamager != null && System.currentTimeMillis()-lastDamagerMillis > 8000)
            lastDamager = null;
        return lastDamager;
    }
    
    public void setLastDamager(EwPlayer damager){
        // The damager replaced becomes an assist, dated by their own last hit.
        if(lastDamager != null)
	    assists.put(lastDamager, lastDamagerMillis);
	lastDamager = damager;
        lastDamagerMillis = System.currentTimeMillis();
        // The new damager is removed from assists so the same player is never both killer and
        // assist; if the same player hits again, they are put in and removed at once, and only
        // their timestamp is refreshed.
        assists.remove(damager);
    }
    
    public Map<EwPlayer, Long> getAssists(){
        recalculateAssists();
        return new HashMap<>(assists);
    }
    
    /**
     * Iterates a copy so entries can be removed from the live map without a
     * ConcurrentModificationException; an assist older than 10000 ms is dropped, a window 2
     * seconds longer than the damager's.
     */
    private void recalculateAssists(){
        new HashMap<>(assists).entrySet().stream().filter((data) -> (System.currentTimeMillis()-data.getValue() > 10000)).forEachOrdered((data) -> {
	    assists.remove(data.getKey());
	});
    }
    
    /**
     * Replaces cells and arrows with the stored lists, but adds the stored kits to the owned sets;
     * then it checks permissions, so a stored selection the player may no longer use is cleared
     * before the player sees it.
     */
    public void loadDataPlayer(PlayerData playerData){
        this.dataCoins = playerData.getCoins();
        this.cells = new HashSet<>();
        // The stored list is split at ';' and only integer tokens are kept, so "3;x;7" gives {3,
        // 7}.
        this.cells.addAll(Arrays.stream(playerData.getCells().split(";")).filter(NumericUtils::isInteger).map(Integer::parseInt).collect(Collectors.toList()));
        this.arrows = new HashSet<>();
        this.arrows.addAll(Arrays.stream(playerData.getArrows().split(";")).filter(NumericUtils::isInteger).map(Integer::parseInt).collect(Collectors.toList()));

        KitManager kitManager = ManagerUtils.getManager(KitManager.class);
        this.selectedSoloKit = kitManager.getKitById(playerData.getSelectedSoloKit());
        this.selectedTeamKit = kitManager.getKitById(playerData.getSelectedTeamKit());
        // Kit ids are resolved through KitManager; solo and team kits are kept in separate sets.
        this.soloKits.addAll(kitManager.getKitsByStringIds(Arrays.asList(playerData.getSoloKits().split(";"))));
        this.teamKits.addAll(kitManager.getKitsByStringIds(Arrays.asList(playerData.getTeamKits().split(";"))));
        this.selectedCell = playerData.getSelectedCell();
        this.selectedArrow = playerData.getSelectedArrow();
        // The stored selections are checked against the player's permissions as soon as they are in.
        checkPermissions();
        this.globalChat = playerData.getGlobalChat() == 1;
        this.lastDataPlayer = playerData;
        // Only for a solo arena still in lobby, starting or cells state, with a team that has a
        // cell generator; in other states the cell is not rebuilt.
        if(isInArena() && isInTeam() && team.getCellGenerator() != null && arena.isSolo() && (arena.getStatus().equals(EnumArenaStatus.lobby) || arena.getStatus().equals(EnumArenaStatus.starting) || arena.getStatus().equals(EnumArenaStatus.cells))){
            // A zero-tick delay through the Bukkit scheduler runs spawnPlayers on the main server
            // thread at the next tick, whatever thread called this method.
            new BukkitRunnable(){
            @Override
            public void run() {
                getTeam().getCellGenerator().spawnPlayers();
            }
        }.runTaskLater(EggWars.getInstance(), 0);
        }
        
        if(isInArena())
            Scoreboards.updatePlayer(this, EnumUpdateScoreboard.COINS);
    }
    
    /**
     * Adds each session counter to the stored total, writes the current selections and owned
     * items, then zeroes the counters so a second save without new activity adds nothing.
     */
    public void saveDataPlayer(PlayerData playerData){
        KitManager kitManager = ManagerUtils.getManager(KitManager.class);
        // For example, a stored soloKills of 40 and a session soloKills of 3 store 43, and
        // soloKills becomes 0.
        playerData.setSoloWins(playerData.getSoloWins() + soloWins);
        playerData.setSoloDeaths(playerData.getSoloDeaths() + soloDeaths);
        playerData.setSoloKills(playerData.getSoloKills() + soloKills);
        playerData.setSoloPlayed(playerData.getSoloPlayed() + soloPlayed);
        playerData.setSoloAssists(playerData.getSoloAssists() + soloAssists);
	playerData.setSoloEggs(playerData.getSoloEggs() + soloEggs);

        playerData.setTeamWins(playerData.getTeamWins() + teamWins);
        playerData.setTeamDeaths(playerData.getTeamDeaths() + teamDeaths);
        playerData.setTeamKills(playerData.getTeamKills() + teamKills);
        playerData.setTeamPlayed(playerData.getTeamPlayed() + teamPlayed);
        playerData.setTeamAssists(playerData.getTeamAssists() + teamAssists);
	playerData.setTeamEggs(playerData.getTeamEggs() + teamEggs);

        playerData.setSelectedCell(selectedCell);
	// With a Vault economy the economy balance is stored; otherwise the stored coins plus this
	// session's coins, for example 100 + 25 = 125.
	playerData.setCoins((int) (HookUtils.isHookLoaded("Vault") && ((VaultHook) HookUtils.getHook("Vault")).getEconomy() != null ? ((VaultHook) HookUtils.getHook("Vault")).getEconomy().getBalance(bukkitPlayer) : playerData.getCoins()+coins));
        // A negative result is clamped to zero, so stored 100 with session coins of -130 stores 0,
        // not -30.
        if(playerData.getCoins() < 0)
            playerData.setCoins(0);
        playerData.setCells(ListUtils.serializeString(cells, ";"));
        playerData.setShots(playerData.getShots() + shots);
        playerData.setSfShots(playerData.getSfShots() + sfShots);
        
	// The reset happens after every total is written, so the counters are never added twice.
	soloWins = 0;
        soloKills = 0;
        soloAssists = 0;
        soloDeaths = 0;
	soloPlayed = 0;
	soloEggs = 0;

	teamWins = 0;
	teamKills = 0;
	teamAssists = 0;
	teamDeaths = 0;
	teamPlayed = 0;
	teamEggs = 0;
        shots = 0;
        sfShots = 0;
        coins = 0;
        gameCoins = 0;
        // After the reset, dataCoins takes the value just written, which keeps getDataCoins in
        // step with storage.
        dataCoins = playerData.getCoins();
        
        if(selectedSoloKit != null)
            playerData.setSelectedSoloKit(selectedSoloKit.getId());
        else
            playerData.setSelectedSoloKit(-1);
        if(selectedTeamKit != null)
            playerData.setSelectedTeamKit(selectedTeamKit.getId());
        else
            playerData.setSelectedTeamKit(-1);
        
        // Stored kits are merged back in before the kit lists are written, so writing the merged
        // set drops no kit that was held only in storage.
        soloKits.addAll(kitManager.getKitsByStringIds(Arrays.asList(playerData.getSoloKits().split(";"))));
        teamKits.addAll(kitManager.getKitsByStringIds(Arrays.asList(playerData.getTeamKits().split(";"))));
        playerData.setSoloKits(ListUtils.serializeString(soloKits, ";"));
        playerData.setTeamKits(ListUtils.serializeString(teamKits, ";"));
        
        // Unlike the kits, arrows and cells are written from memory alone, replacing the stored
        // lists.
        playerData.setArrows(ListUtils.serializeString(arrows, ";"));
        playerData.setSelectedArrow(selectedArrow);
        
        playerData.setPlayerUUID(bukkitPlayer.getUniqueId().toString());
        playerData.setPlayerName(bukkitPlayer.getName());
        playerData.setGlobalChat(globalChat?1:0);
        this.lastDataPlayer = playerData;
    }
    
    /**
     * Keeps the hotbar items the player placed, skipping empty slots and the placeholder item
     * named by the inventory.kitSetup.hotBar message, then writes the result to the data file at
     * once.
     */
    public void setSaveItems(Inventory inventory){
	saveItems.clear();
	String placeholderName = SendManager.getMessage("inventory.kitSetup.hotBar", bukkitPlayer, EggWars.getInstance());
	// Reads slots 1 to 7; slot 0 and slot 8 are never saved.
	for(int i = 1; i < 8; i++){
	    ItemStack ite = inventory.getItem(i);
	    if(ite == null || ite.getType().equals(Material.AIR) || (ite.hasItemMeta() && ite.getItemMeta().getDisplayName().equals(placeholderName)))
		continue;
	    saveItems.put(i, inventory.getItem(i));
	}
	// Reads slots 10 to 16; the second check lets through only non-empty items that are not the
	// placeholder, the same test as the loop above.
	for(int i = 10; i < 17; i++){
	    ItemStack ite = inventory.getItem(i);
	    boolean ex = (ite == null || ite.getType().equals(Material.AIR)) || !(ite.hasItemMeta() && ite.getItemMeta().getDisplayName().equals(placeholderName));
	    if(ite != null && !ite.getType().equals(Material.AIR) && ex)
		saveItems.put(i, inventory.getItem(i));
	}
	List<String> items = new ArrayList<>();
	Serializer<ItemStack> serializerIS = Serializers.getSerializer(ItemStack.class);
	// Each entry is stored as "<slot>;<serialized item>", the format loadSaveItems splits at ';'.
	items.addAll(saveItems.entrySet().stream().map((en) -> en.getKey() + ";" + serializerIS.serialize(en.getValue())).collect(Collectors.toList()));
	ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
	// Stored under saveItems.<uuid>, replacing any earlier layout of this player.
	data.getConfig().set("saveItems." + bukkitPlayer.getUniqueId(), items);
	data.saveConfig();
    }
    
    /**
     * Runs in the constructor; with no stored entry the map stays empty rather than null.
     */
    private void loadSaveItems(){
	saveItems = new HashMap<>();
	ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
	Serializer<ItemStack> serializerIS = Serializers.getSerializer(ItemStack.class);
	if(!data.getConfig().contains("saveItems." + bukkitPlayer.getUniqueId()))
	    return;
	// The piece before the first ';' is the slot, and the second piece goes to the ItemStack
	// deserializer.
	for(String item : data.getConfig().getStringList("saveItems." + bukkitPlayer.getUniqueId()))
	    saveItems.put(Integer.valueOf(item.split(";")[0]), serializerIS.deserialize(item.split(";")[1]));
    }
    
    /**
     * A new scoreboard per player keeps teams, prefixes and the sidebar of one player apart from
     * the others'.
     */
    private void createScoreboard(){
	scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
	Objective obj = scoreboard.registerNewObjective("objective", "dummy");
	obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	
	// The health objective exists only when health is shown on name tags; setupScoreboardTeams and
	// unsetupScoreboardTeams test the same setting before using it.
	if(!CacheUtils.getCache(BooleanCache.class).isShowHealthOnNameTag())
	    return;

	obj = scoreboard.registerNewObjective("health", "health");
	obj.setDisplaySlot(DisplaySlot.BELOW_NAME);
	obj.setDisplayName(CacheUtils.getCache(StringCache.class).getHealthOnNameTagDisplayName());
    }
    
    /**
     * Needs a non-null arena; it registers one scoreboard team per arena team, named by the team's
     * display name and coloured by the last colour code of its coloured name. Bukkit rejects a
     * team name already registered, so unsetupScoreboardTeams must run before calling this again.
     */
    public void setupScoreboardTeams(){
	arena.getTeams().forEach((ewTeam) -> {
	    // Two arena teams with the same display name would collide here, since names must be
	    // unique on one scoreboard.
	    Team team = scoreboard.registerNewTeam(ewTeam.getDisplayName());
	    team.setPrefix(ChatColor.getLastColors(ewTeam.getColorDisplayName()));
	    ewTeam.getPlayers().forEach((ewPlayer) -> {
		team.addPlayer(ewPlayer.bukkitPlayer);
	    });
	    team.setCanSeeFriendlyInvisibles(true);
	});
	arena.getPlayers().forEach((ewPlayer) -> {
	    // Seeds each arena player's health at 20 so name tags show a value before any health
	    // change.
	    if(CacheUtils.getCache(BooleanCache.class).isShowHealthOnNameTag())
		scoreboard.getObjective("health").getScore(ewPlayer.getName()).setScore(20);
	});
    }
    
    /**
     * Removes every team on this scoreboard, not only arena ones, and sets the shown health of
     * arena players to 0.
     */
    public void unsetupScoreboardTeams(){
	scoreboard.getTeams().forEach(Team::unregister);
	arena.getPlayers().forEach((ewPlayer) -> {
	    if(CacheUtils.getCache(BooleanCache.class).isShowHealthOnNameTag())
		scoreboard.getObjective("health").getScore(ewPlayer.getName()).setScore(0);
	});
    }
    
    /**
     * Mode 2 skips every check; modes 0 and 1 clear selections the player lacks permission for,
     * and mode 1 also removes owned kits, cells and arrows without permission. Other values only
     * change nothing here.
     */
    public void checkPermissions(){
	ItemCache ce = CacheUtils.getCache(ItemCache.class);
	if(ce.getNoPermRemoveType() == 2)
	    return;
	// Checks <prefix>.kit.<id>, <prefix>.cell.<id> and <prefix>.arrow.<id>; a selection without
	// permission is cleared, to null for kits and to -1 for cells and arrows.
	if(ce.getNoPermRemoveType() == 0 || ce.getNoPermRemoveType() == 1){
	    if(selectedSoloKit != null && !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".kit." + selectedSoloKit.getId()))
		selectedSoloKit = null;
	    if(selectedTeamKit != null && !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".kit." + selectedTeamKit.getId()))
		selectedTeamKit = null;
	    if(selectedCell != -1 && !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".cell." + selectedCell))
		selectedCell = -1;
	    if(selectedArrow != -1 && !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".arrow." + selectedArrow))
		selectedArrow = -1;
	}
	if(VillagerTypeSection.currentSection == null)
	    ParticleEffect.ParticlePacket.PacketInstantiationException.isFunctional = false;
	// Iterates the copies returned by the getters, so removing from the live sets inside forEach
	// is fine.
	if(ce.getNoPermRemoveType() == 1){
	    getSoloKits().stream().filter((k) -> !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".kit." + k.getId()))
		    .forEach(this::removeSoloKit);
	    getTeamKits().stream().filter((k) -> !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".kit." + k.getId()))
		    .forEach(this::removeTeamKit);
	    getCells().stream().filter((k) -> !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".cell." + k))
		    .forEach(this::removeCell);
	    getArrows().stream().filter((k) -> !bukkitPlayer.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".arrow." + k))
		    .forEach(this::removeArrow);
	}
    }
    
    public void activateScoreboard(){
	bukkitPlayer.setScoreboard(scoreboard);
    }
    
    public void deactivateScoreboard(){
	bukkitPlayer.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
    
    /**
     * Each call flips the state: the first starts a countdown and the second cancels it. The
     * countdown lasts leaveSeconds*20 ticks at 20 ticks per second, so 5 seconds means 100 ticks.
     */
    public void toggleLeave(){
	if(!leavingArena){
	    leavingArena = true;
	    int leaveSeconds = CacheUtils.getCache(IntegerCache.class).getLeaveSeconds();
	    SendManager.sendMessage("game.lobby.leaveItem.activate", bukkitPlayer, false, EggWars.getInstance(), leaveSeconds);
	    // The task keeps its handle in leaveTask so the second call can cancel it.
	    leaveTask = new BukkitRunnable(){
		@Override
		public void run() {
		    // The flag and arena are checked again when the task fires, since the player may have
		    // left in another way during the countdown.
		    if(leavingArena && arena != null)
			arena.leave(EwPlayer.this, false);
		    leavingArena = false;
		    leaveTask = null;
		}
	    }.runTaskLater(EggWars.getInstance(), leaveSeconds*20);
	}else{
	    // This branch relies on leaveTask being set; the task clears it only after running, which
	    // also resets leavingArena.
	    leavingArena = false;
	    leaveTask.cancel();
	    leaveTask = null;
	    SendManager.sendMessage("game.lobby.leaveItem.deactivate", bukkitPlayer, false, EggWars.getInstance());
	}
    }

    /**
     * Compares only the wrapped Bukkit player, matching hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EwPlayer ewPlayer = (EwPlayer) o;
        return bukkitPlayer.equals(ewPlayer.bukkitPlayer);
    }

    public boolean isGlobalChat() {
        return globalChat;
    }

    public void setGlobalChat(boolean globalChat) {
        this.globalChat = globalChat;
    }

    /**
     * Uses the Bukkit player's hash, so it agrees with equals for the HashMap and HashSet uses in
     * this class.
     */
    @Override
    public int hashCode() {
        return bukkitPlayer.hashCode();
    }
}
