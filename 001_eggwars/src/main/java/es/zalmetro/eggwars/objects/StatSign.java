/*
 * Represents a sign or player head at one location that shows a single ranked stat entry. It is
 * built either from explicit values or from the colon-separated text that toString produces, and
 * when head is set and the block is still a sign, construction swaps the sign for a player skull
 * facing the same way. update receives the player currently at this sign's position: if the block
 * is neither a sign nor a skull the entry is removed through SignManager, otherwise refreshDisplay
 * writes four language lines onto the sign or sets the skull's owner. Two StatSigns are equal when
 * their locations are equal.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumDataPlayerField;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;

public class StatSign {
	private EnumDataPlayerField stat;
	private EwLocation location;
	private int position;
	private PlayerData lastDataPlayer;
	private boolean head;
	
	public StatSign(EwLocation location, EnumDataPlayerField stat, int position, boolean head)
	{
		this.stat = stat;
		this.location = location;
		this.position = position;
		this.head = head;
		this.lastDataPlayer = null;
		if(head && location.getBlock().getState() instanceof Sign) setHead();
	}
	
	/**
	 * Expects "location:stat:position:head" as written by toString; the serialized location must
	 * contain no colon, or the later fields shift and parsing fails.
	 */
	public StatSign(String string) {
		String[] split = string.split(":");
		this.location = Serializers.getSerializer(EwLocation.class).deserialize(split[0]);
		this.stat = EnumDataPlayerField.valueOf(split[1]);
		this.position = Integer.parseInt(split[2]);
		this.head = Boolean.parseBoolean(split[3]);
		this.lastDataPlayer = null;
		if(head && location.getBlock().getState() instanceof Sign) setHead();
	}

	/**
	 * The sign's facing, type and data are read first, because setType replaces the sign and they
	 * cannot be read afterwards.
	 */
	private void setHead() {
		Block block = location.getBlock();
		BlockFace blockFace = getBlockFace((Sign) block.getState());
		Material type = block.getType();
		byte data = block.getData();
		block.setType(Material.SKULL);
		block.setData((byte) 1);
		Skull state = (Skull) block.getState();
		state.setSkullType(SkullType.PLAYER);
		state.update();
		// For a wall sign getBlockFace returns SELF, so the skull takes its orientation from the
		// old sign's data value instead of a rotation.
		if(type.equals(Material.WALL_SIGN))
		{
			block.setData(data);
		}
		else {
			// A standing sign's 16-step direction becomes the skull's rotation; a second update
			// writes it after the skull type was applied.
			state.setRotation(blockFace);
			state.update();
		}
	}

	/**
	 * Maps a standing sign's data value to one of 16 directions, stepping clockwise from SOUTH at
	 * 0 through WEST at 4, NORTH at 8 and EAST at 12, so 6 gives NORTH_WEST; wall signs and any
	 * other value give SELF.
	 */
	private BlockFace getBlockFace(Sign sign) {
		if(sign.getType().equals(Material.WALL_SIGN)) return BlockFace.SELF;
		switch (sign.getBlock().getData()) {
		case 0x0: {
			return BlockFace.SOUTH;
		}
		case 0x1: {
			return BlockFace.SOUTH_SOUTH_WEST;
		}
		case 0x2: {
			return BlockFace.SOUTH_WEST;
		}
		case 0x3: {
			return BlockFace.WEST_SOUTH_WEST;
		}
		case 0x4: {
			return BlockFace.WEST;
		}
		case 0x5: {
			return BlockFace.WEST_NORTH_WEST;
		}
		case 0x6: {
			return BlockFace.NORTH_WEST;
		}
		case 0x7: {
			return BlockFace.NORTH_NORTH_WEST;
		}
		case 0x8: {
			return BlockFace.NORTH;
		}
		case 0x9: {
			return BlockFace.NORTH_NORTH_EAST;
		}
		case 0xa: {
			return BlockFace.NORTH_EAST;
		}
		case 0xb: {
			return BlockFace.EAST_NORTH_EAST;
		}
		case 0xc: {
			return BlockFace.EAST;
		}
		case 0xd: {
			return BlockFace.EAST_SOUTH_EAST;
		}
		case 0xe: {
			return BlockFace.SOUTH_EAST;
		}
		case 0xf: {
			return BlockFace.SOUTH_SOUTH_EAST;
		}
		default: {
			return BlockFace.SELF;
		}
		}
	}
	
	public EnumDataPlayerField getStat() {
		return stat;
	}
	public void setStat(EnumDataPlayerField stat) {
		this.stat = stat;
	}
	public EwLocation getLocation() {
		return location;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void update(PlayerData lastDataPlayer)
	{
		// A block that is neither a sign nor a skull means the display is gone, so the entry is
		// removed and nothing is stored or drawn.
		if(!(this.location.getBlock().getState() instanceof Sign) && !this.location.getBlock().getType().equals(Material.SKULL))
		{
			ManagerUtils.getManager(SignManager.class).removeStatSign(this);
			return;
		}
		this.lastDataPlayer = lastDataPlayer;
		refreshDisplay();
	}

	private void refreshDisplay() {
		location.getLocation();
		// Head mode, or a block that is no longer a sign, goes to the skull path; a skull is only
		// changed when head is true, and a plain sign with head false falls through to the text
		// path.
		if(!(this.location.getBlock().getState() instanceof Sign) || head)
		{
			if(!(this.location.getBlock().getState() instanceof Skull) || !head) return;
			Skull state = (Skull) this.location.getBlock().getState();
			// Skips the rewrite when the skull already shows this player, avoiding a block update
			// on every refresh.
			if(state.getOwner() != null && state.getOwner().equals(lastDataPlayer.getPlayerName())) return;
			state.setOwner(lastDataPlayer.getPlayerName());
			state.setSkullType(SkullType.PLAYER);
			state.update();
			return;
		}
		Sign state = (Sign) this.location.getBlock().getState();
		for(int i = 1; i<5; i++)
		{
			state.setLine(i-1, replace(SendManager.getMessage("stats.sign."+i, Languages.getDefaultLanguage(), EggWars.getInstance()), lastDataPlayer));
		}
		// Forced update, so the text is written even if the block's state has changed since it was
		// read.
		state.update(true);
	}

	/**
	 * Fills the placeholders for one player: with position 3 and a stat value of 12, "#<POSITION>
	 * <VALUE>" becomes "#3 12", and <STAT> becomes the translated name under stats.stats.<stat>.
	 */
	public String replace(String string, PlayerData playerData) {
		return string.replace("<PLAYER>", playerData.getPlayerName())
				.replace("<VALUE>", stat.getValue(playerData)+"")
				.replace("<POSITION>", position+"")
				.replace("<STAT>", SendManager.getMessage("stats.stats."+stat.name(), Languages.getDefaultLanguage(), EggWars.getInstance()));
	}

	public boolean isHead() {
		return head;
	}
	
	@Override
	public String toString()
	{
		// Produces the exact colon-separated form that the String constructor parses back, in the
		// same field order.
		return Serializers.getSerializer(EwLocation.class).serialize(location) + ":"+ stat + ":" + position + ":" + head;
	}

	// Stat signs are identified by their location only
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o != null && getClass() == o.getClass()) {
			StatSign sign = (StatSign) o;
			return location.equals(sign.location);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}
	
}
