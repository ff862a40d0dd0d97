package es.zalmetro.eggwars.serializers;

import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwSign;
import es.zalmetro.eggwars.objects.StatSign;
import es.zalmetro.eggwars.resources.B64;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The serializers of the types kept in config files, looked up by type.
 *
 * Stored forms (none contains ";" or ":", which the files use as separators):
 * <ul>
 * <li>ItemStack: "-V3-Unbr--false!!Amount--1!!Material--57!!Data--0!!Flags--HIDE_ENCHANTS!!Name--72s105"
 * with optional Name, Lore and Ench fields. Fields are separated by "!!", key and value by "--";
 * material is the legacy numeric id; text is its char codes joined by "s", lore lines are joined
 * by "n"; flags are joined by "." and enchantments are "id x level" joined by ".", as in "16x2.34x1".
 * The older Base64 form of "Key\"Value" pairs joined by ";" (Amount, Material, Data) is read too.</li>
 * <li>EwLocation: "world,x,y,z,yaw,pitch"; ";" between the fields and a missing yaw and pitch are
 * read too.</li>
 * <li>EwSign: "location:arena name"; null when the arena no longer exists.</li>
 * <li>StatSign: its own "location:STAT:position:head" form.</li>
 * <li>Material: the constant name; a legacy numeric id is read too.</li>
 * </ul>
 */
public class Serializers {

	private static final Map<Class<?>, Serializer<?>> serializers = new HashMap<>();

	static {
		serializers.put(ItemStack.class, new ItemStackSerializer());
		serializers.put(EwLocation.class, new LocationSerializer());
		serializers.put(EwSign.class, new SignSerializer());
		serializers.put(StatSign.class, new StatSignSerializer());
		serializers.put(Material.class, new MaterialSerializer());
	}

	/**
	 * Null for a type without a serializer.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Serializer<T> getSerializer(Class<T> type) {
		return (Serializer<T>) serializers.get(type);
	}

	/**
	 * Values that serialize to null are left out.
	 */
	public static <T> List<String> serializeList(Collection<T> values, Class<T> type) {
		Serializer<T> serializer = getSerializer(type);
		return values.stream().map(serializer::serialize).filter(Objects::nonNull).collect(Collectors.toList());
	}

	private static class ItemStackSerializer implements Serializer<ItemStack> {

		@Override
		public String serialize(ItemStack item) {
			if (item == null) return null;
			ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
			StringBuilder text = new StringBuilder("-V3-");
			text.append("Unbr--").append(meta != null && meta.isUnbreakable());
			text.append("!!Amount--").append(item.getAmount());
			text.append("!!Material--").append(item.getType().getId());
			text.append("!!Data--").append(item.getDurability());
			text.append("!!Flags--");
			if (meta != null)
				text.append(meta.getItemFlags().stream().map(ItemFlag::name).collect(Collectors.joining(".")));
			if (meta != null && meta.hasDisplayName())
				text.append("!!Name--").append(encode(meta.getDisplayName()));
			if (meta != null && meta.hasLore())
				text.append("!!Lore--").append(meta.getLore().stream().map(Serializers::encode).collect(Collectors.joining("n")));
			if (!item.getEnchantments().isEmpty())
				text.append("!!Ench--").append(item.getEnchantments().entrySet().stream()
						.map(e -> e.getKey().getId() + "x" + e.getValue()).collect(Collectors.joining(".")));
			return text.toString();
		}

		@Override
		public ItemStack deserialize(String text) {
			if (text == null) return null;
			try {
				return text.startsWith("-V3-") ? readV3(text.substring(4)) : readBase64(text);
			} catch (RuntimeException e) {
				// Not a stored item
				return null;
			}
		}

		private ItemStack readV3(String text) {
			Map<String, String> fields = new HashMap<>();
			for (String field : text.split("!!")) {
				String[] split = field.split("--", 2);
				fields.put(split[0], split.length > 1 ? split[1] : "");
			}
			Material material = readMaterial(fields.get("Material"));
			if (material == null) return null;
			ItemStack item = new ItemStack(material, Integer.parseInt(fields.getOrDefault("Amount", "1")),
					Short.parseShort(fields.getOrDefault("Data", "0")));
			String ench = fields.get("Ench");
			if (ench != null && !ench.isEmpty())
				for (String entry : ench.split("\\.")) {
					String[] split = entry.split("x");
					Enchantment enchantment = Enchantment.getById(Integer.parseInt(split[0]));
					if (enchantment != null) item.addUnsafeEnchantment(enchantment, Integer.parseInt(split[1]));
				}
			ItemMeta meta = item.getItemMeta();
			if (meta == null) return item;
			meta.setUnbreakable(Boolean.parseBoolean(fields.get("Unbr")));
			String flags = fields.get("Flags");
			if (flags != null && !flags.isEmpty())
				for (String flag : flags.split("\\."))
					meta.addItemFlags(ItemFlag.valueOf(flag));
			if (fields.containsKey("Name"))
				meta.setDisplayName(decode(fields.get("Name")));
			if (fields.containsKey("Lore")) {
				List<String> lore = new ArrayList<>();
				for (String line : fields.get("Lore").split("n", -1))
					lore.add(decode(line));
				meta.setLore(lore);
			}
			item.setItemMeta(meta);
			return item;
		}

		private ItemStack readBase64(String text) {
			Map<String, String> fields = new HashMap<>();
			for (String field : B64.decode(text).split(";")) {
				String[] split = field.split("\"", 2);
				if (split.length == 2) fields.put(split[0], split[1]);
			}
			Material material = readMaterial(fields.get("Material"));
			if (material == null) return null;
			return new ItemStack(material, Integer.parseInt(fields.getOrDefault("Amount", "1")),
					Short.parseShort(fields.getOrDefault("Data", "0")));
		}
	}

	// Text as char codes joined by "s": "Hi" is "72s105"
	private static String encode(String text) {
		return text.chars().mapToObj(String::valueOf).collect(Collectors.joining("s"));
	}

	private static String decode(String codes) {
		StringBuilder text = new StringBuilder();
		if (codes.isEmpty()) return "";
		for (String code : codes.split("s"))
			text.append((char) Integer.parseInt(code));
		return text.toString();
	}

	// A legacy numeric id or a constant name; null for neither
	private static Material readMaterial(String text) {
		if (text == null) return null;
		return NumericUtils.isInteger(text.trim()) ? Material.getMaterial(Integer.parseInt(text.trim())) : Material.matchMaterial(text.trim());
	}

	private static class LocationSerializer implements Serializer<EwLocation> {

		@Override
		public String serialize(EwLocation location) {
			if (location == null) return null;
			return location.getWorldName() + "," + location.getX() + "," + location.getY() + "," + location.getZ() + ","
					+ location.getYaw() + "," + location.getPitch();
		}

		@Override
		public EwLocation deserialize(String text) {
			if (text == null) return null;
			String[] split = text.split("[,;]");
			if (split.length != 4 && split.length != 6) return null;
			for (int i = 1; i < split.length; i++)
				if (!NumericUtils.isDouble(split[i].trim())) return null;
			return new EwLocation(split[0].trim(), Double.parseDouble(split[1].trim()), Double.parseDouble(split[2].trim()),
					Double.parseDouble(split[3].trim()), split.length == 6 ? Float.parseFloat(split[4].trim()) : 0,
					split.length == 6 ? Float.parseFloat(split[5].trim()) : 0);
		}
	}

	private static class SignSerializer implements Serializer<EwSign> {

		@Override
		public String serialize(EwSign sign) {
			if (sign == null) return null;
			return getSerializer(EwLocation.class).serialize(sign.getLocation()) + ":" + sign.getArena().getName();
		}

		@Override
		public EwSign deserialize(String text) {
			if (text == null) return null;
			String[] split = text.split(":", 2);
			if (split.length < 2) return null;
			EwLocation location = getSerializer(EwLocation.class).deserialize(split[0]);
			ArenaManager manager = ManagerUtils.getManager(ArenaManager.class);
			Arena arena = manager == null ? null : manager.getArenaByName(split[1]);
			if (location == null || arena == null) return null;
			return new EwSign(location, arena);
		}
	}

	private static class StatSignSerializer implements Serializer<StatSign> {

		@Override
		public String serialize(StatSign sign) {
			return sign == null ? null : sign.toString();
		}

		@Override
		public StatSign deserialize(String text) {
			if (text == null) return null;
			try {
				return new StatSign(text);
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	private static class MaterialSerializer implements Serializer<Material> {

		@Override
		public String serialize(Material material) {
			return material == null ? null : material.name();
		}

		@Override
		public Material deserialize(String text) {
			return readMaterial(text);
		}
	}
}
