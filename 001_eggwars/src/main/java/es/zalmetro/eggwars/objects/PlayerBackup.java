/*
 * Snapshots a player's inventory, armor, ender chest, health, food, game mode, potion effects,
 * experience, flight, speeds, display name and scoreboard when constructed, and sendToPlayer
 * writes those values back onto the same Player object. The off-hand item and collision flag are
 * only read and restored when GameAPI.isNewVer() is true; on other versions the off-hand stays
 * null and collidable stays false. The getters only return the captured values and never touch the
 * player.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerBackup {

	private Player player;
	private ItemStack[] items;
	private ItemStack[] armor;
	private ItemStack[] enderChest;
	private ItemStack offHand;
	private double health;
	private double maxHealth;
	private GameMode gamemode;
	private Collection<PotionEffect> effects;
	private float xp;
	private float walkSpeed;
	private float flySpeed;
	private int xpLevel;
	private int foodLevel;
	private boolean flying;
	private boolean allowFlight;
	private boolean collidable;
	private String displayName;
	private Scoreboard scoreboard;
	
	public PlayerBackup(Player player)
	{
		this.player = player;
		// Cloning gives the backup its own array, so later changes to the player's inventory array
		// do not reach it; the ItemStack elements inside are the same objects, as an array clone
		// is shallow.
		this.armor = player.getInventory().getArmorContents().clone();
		this.items = player.getInventory().getContents().clone();
		this.health = player.getHealth();
		this.foodLevel = player.getFoodLevel();
		this.gamemode = player.getGameMode();
		this.effects = player.getActivePotionEffects();
		this.xp = player.getExp();
		this.xpLevel = player.getLevel();
		this.allowFlight = player.getAllowFlight();
		this.flying = player.isFlying();
		this.displayName = player.getDisplayName();
		this.enderChest = player.getEnderChest().getContents().clone();
		this.maxHealth = player.getMaxHealth();
		// Null on older versions, which is safe because the restore writes the off-hand back only
		// under the same version check.
		this.offHand = GameAPI.isNewVer() ? player.getInventory().getItemInOffHand() : null;
		this.walkSpeed = player.getWalkSpeed();
		this.flySpeed = player.getFlySpeed();
		this.scoreboard = player.getScoreboard();
		if(GameAPI.isNewVer()) this.collidable = player.isCollidable();
	}
	
	public void sendToPlayer()
	{
		// Effects on the player are handled through PlayerManager's removePotionEffects before any
		// state is written; the saved effects are added back later with addPotionEffects.
		ManagerUtils.getManager(PlayerManager.class).removePotionEffects(this.player);
		// Max health must be set before health, because Bukkit rejects a health value above the
		// current maximum.
		player.setMaxHealth(maxHealth);
		player.setHealth(health);
		player.setFoodLevel(foodLevel);
		player.getInventory().setContents(items);
		player.getInventory().setArmorContents(armor);
		// Sends the rewritten contents and armor to the client in one update after both are set.
		player.updateInventory();
		player.setGameMode(gamemode);
		player.addPotionEffects(effects);
		player.setLevel(xpLevel);
		player.setExp(xp);
		player.setAllowFlight(allowFlight);
		// Flying is set after allowFlight, because Bukkit refuses to make a player fly while
		// flight is not allowed.
		player.setFlying(flying);
		player.setDisplayName(displayName);
		player.getEnderChest().setContents(enderChest);
		player.setWalkSpeed(walkSpeed);
		player.setFlySpeed(flySpeed);
		player.setScoreboard(scoreboard);
		if(GameAPI.isNewVer()) {
			player.setCollidable(collidable);
			player.getInventory().setItemInOffHand(offHand);
		}
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack[] getItems() {
		return items;
	}

	public ItemStack[] getArmor() {
		return armor;
	}

	public ItemStack getOffHand() {
		return offHand;
	}
	
	public double getHealth() {
		return health;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public GameMode getGamemode() {
		return gamemode;
	}

	public Collection<PotionEffect> getEffects() {
		return effects;
	}

	public float getXp() {
		return xp;
	}

	public int getXpLevel() {
		return xpLevel;
	}

	public boolean isFlying() {
		return flying;
	}

	public boolean isAllowFlight() {
		return allowFlight;
	}

	public String getDisplayName() {
		return displayName;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public ItemStack[] getEnderChest() {
		return enderChest;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	public float getFlySpeed() {
		return flySpeed;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public boolean isCollidable() {
		return collidable;
	}

}
