/*
 * Keeps the generator types read from the generators config and a shared editor template
 * inventory, and builds each player's generator upgrade menu from that template. load must run
 * first: it creates the type set, reads every integer-keyed section into a type, and either builds
 * a default template or reads the saved one from the data file. openGeneratorInventory copies the
 * template slot by slot into a per-player inventory, filling named placeholder items with
 * localized text and the next level's required items. The save, add and delete methods keep the
 * in-memory set, the generators file and the arenas' running generators in step.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.objects.GeneratorLevel;
import es.zalmetro.eggwars.objects.GeneratorType;
import es.zalmetro.eggwars.objects.MultiInventoryEditor;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.InventoryUtils;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GeneratorManager implements Manager{
	/**
	 * Created anew by load; lookups by name or id scan it. addGeneratorType does not check ids for
	 * clashes, and getFirstFreeId returns an id no type in this set uses.
	 */
	private Set<GeneratorType> generatorTypes;
	/**
	 * Template shared by every player's menu; the editor's onClose replaces it with the edited
	 * version.
	 */
	private GlobalMultiInventory generatorInventory;
	@Override
	public void load() {
		generatorTypes = new HashSet<>();
		ConfigAccessor generators = ManagerUtils.getManager(FileManager.class).getGenerators();
		ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();		
		// Only top-level keys that parse as integers become types; the key is the type id.
		generators.getConfig().getKeys(false).stream().filter(NumericUtils::isInteger).forEach(s -> loadGeneratorType(generators.getConfig().getConfigurationSection(s),Integer.parseInt(s)));
		// With no saved template, a default one is built and written under "generator" so later
		// starts load it instead.
		if(!data.getConfig().contains("generator")) {
			int[] grayPanes = {4,5,6,7,8,13,31,40};
			int[] redPanes = {14,15,16,17,23,24,25,26,32,33,34,35,41,42,43,44};
			ItemStack grayPane = ItemBuilder.name(Material.STAINED_GLASS_PANE, (short) 15, 1, ChatColor.GRAY.toString());
			// Panes named {REQUIRED} mark the slots that openGeneratorInventory fills with the
			// next level's required items.
			ItemStack redPane = ItemBuilder.name(Material.STAINED_GLASS_PANE, (short) 14, 1, "{REQUIRED}");
			ItemStack upgrade = ItemBuilder.name(Material.FIREWORK, (short)0, 1, "{UPDATE}");
			ItemStack info = ItemBuilder.name(Material.EXP_BOTTLE, (short)0, 1, "{INFO}");
			ItemStack requiredInfo = ItemBuilder.name(Material.STAINED_CLAY, (short)14, 1, "{REQUIRED_ITEMS_INFO}");
			generatorInventory = new GlobalMultiInventory("Editor", InventoryRows.FIVE,1,"Editor",false);
			for(int i : grayPanes)
				generatorInventory.setItem(i, grayPane);
			for(int i : redPanes)
				generatorInventory.setItem(i, redPane);
			generatorInventory.setItem(19, info);
			generatorInventory.setItem(20, upgrade);
			generatorInventory.setItem(22, requiredInfo);
			InventoryUtils.saveMultiInventory(generatorInventory, data, "generator");
		}else {
			generatorInventory = (GlobalMultiInventory) InventoryUtils.loadMultiInventory(data, "generator", "Editor", false,null,"Editor");
		}
		// The editor is registered under the name "Generator" and edits the same template object
		// used for menus.
		ManagerUtils.getManager(InventoryManager.class).addEditor(new MultiInventoryEditor("Generator", generatorInventory) {
			@Override
			public void onClose() {
				ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
				// Replacing the field means menus opened afterwards use the edited layout as well
				// as the saved file.
				generatorInventory = getMultiInventory();
				InventoryUtils.saveMultiInventory(generatorInventory, data, "generator");
			}
		});
	}
	/**
	 * Marks gen as the player's selected generator, then builds a player inventory with the
	 * template's rows and page count and opens its first page.
	 */
	public void openGeneratorInventory(EwPlayer p, Generator gen) {
		p.setSelectedGenerator(gen);
		PlayerMultiInventory result = new PlayerMultiInventory(SendManager.getMessage("inventory.generator.name", p.getBukkitPlayer(), EggWars.getInstance()), generatorInventory.getRows(), generatorInventory.getInventories().size(), p.getBukkitPlayer(),"Generator");
		List<ItemStack> ri = new ArrayList<ItemStack>();
		// The next level is looked up by current level + 1; when it is absent the generator is at
		// its top level and no required items are listed.
		Optional<GeneratorLevel> nextLevel = gen.getType().getLevel(gen.getCurrentLevel().getLevel()+1);
		if(nextLevel.isPresent()) {
			for(Map.Entry<ItemStack,Integer> entry : nextLevel.get().getRequiredItems().entrySet()) {
				int amount = entry.getValue();
				// Each requirement is split into full stacks plus a remainder. Example: 70 of an
				// item with max stack 64 gives 70 > 64, so a stack of 64 is added and 6 remain,
				// then a stack of 6. Exactly 64 gives one stack.
				while(amount>0) {
					if(amount>entry.getKey().getType().getMaxStackSize()) {
						amount-=entry.getKey().getType().getMaxStackSize();
						ItemStack newStack = entry.getKey().clone();
						newStack.setAmount(entry.getKey().getType().getMaxStackSize());
						ri.add(newStack);
					}else {
						ItemStack newStack = entry.getKey().clone();
						newStack.setAmount(amount);
						ri.add(newStack);
						amount=0;
					}
				}
			}
		}
		// The slot counter is static, so it is reset before each walk of the template; it indexes
		// ri as {REQUIRED} slots are met.
		requiredIndex=0;
		generatorInventory.getContentsMap().forEach((k,v) -> {
			// Empty slots and items without a display name carry no placeholder and are copied as
			// they are.
			if(v==null||v.getType()==Material.AIR||!v.hasItemMeta()||!v.getItemMeta().hasDisplayName()) {
				result.setItem(k, v);
				return;
			}
			
			ItemMeta meta = v.getItemMeta();
			if(meta.getDisplayName().equalsIgnoreCase("{INFO}")) {
				meta.setDisplayName(SendManager.getMessage("inventory.generator.infoName", p.getBukkitPlayer(), EggWars.getInstance()));
				List<String> lore = meta.hasLore()?meta.getLore():new ArrayList<>();
				// The localized text has <NAME>, <LEVEL>, <NEXTLEVEL> and <SPEED> replaced and is
				// split on newlines into lore lines. <SPEED> is ticksPerItem / 20.0, so 40 ticks
				// shows as 2.0. Level 0 uses the "infoLoreBroken" message.
				lore.addAll(Arrays.asList(SendManager.getMessage("inventory.generator."+(gen.getCurrentLevel().getLevel()==0?"infoLoreBroken":"infoLore"), p.getBukkitPlayer(), EggWars.getInstance()).replace("<NAME>", gen.getType().getName()).replace("<LEVEL>", String.valueOf(gen.getCurrentLevel().getLevel())).replace("<NEXTLEVEL>", String.valueOf(gen.getCurrentLevel().getLevel()+1)).replace("<SPEED>",String.valueOf(gen.getCurrentLevel().getTicksPerItem()/20.0)).split("\\n")));
				meta.setLore(lore);
				v.setItemMeta(meta);
				// The stack size shows the current level, at least 1, so level 0 shows one item.
				v.setAmount(gen.getCurrentLevel().getLevel()<1?1:gen.getCurrentLevel().getLevel());
			}
			if(meta.getDisplayName().equalsIgnoreCase("{UPDATE}")) {
				meta.setDisplayName(SendManager.getMessage("inventory.generator.upgradeName", p.getBukkitPlayer(), EggWars.getInstance()));
				List<String> lore = meta.hasLore()?meta.getLore():new ArrayList<>();
				lore.addAll(Arrays.asList(SendManager.getMessage("inventory.generator."+(nextLevel.isPresent()?"upgradeLore":"maxLevel"), p.getBukkitPlayer(), EggWars.getInstance()).replace("<NAME>", gen.getType().getName()).replace("<LEVEL>", String.valueOf(gen.getCurrentLevel().getLevel())).replace("<NEXTLEVEL>", String.valueOf(gen.getCurrentLevel().getLevel()+1)).replace("<SPEED>",String.valueOf(gen.getCurrentLevel().getTicksPerItem()/20.0)).split("\\n")));
				meta.setLore(lore);
				v.setItemMeta(meta);
				// The amount shows the next level when one exists, otherwise the current level, with
				// a minimum of 1 so a level 0 generator with no next level still shows the item.
				v.setAmount(Math.max(1, gen.getCurrentLevel().getLevel()+(nextLevel.isPresent()?1:0)));
			}

			if(meta.getDisplayName().equalsIgnoreCase("{REQUIRED_ITEMS_INFO}")) {
				meta.setDisplayName(SendManager.getMessage("inventory.generator.requiredItems", p.getBukkitPlayer(), EggWars.getInstance()));
				v.setItemMeta(meta);
			}
			
			// Each {REQUIRED} slot takes the next stack from ri, in the order getContentsMap
			// yields slots. Once ri runs out, the slot is not set in result.
			if(meta.getDisplayName().equalsIgnoreCase("{REQUIRED}")) {
				if(ri.size()<=requiredIndex)
					v.setType(Material.AIR);
				else {
					result.setItem(k, ri.get(requiredIndex));
					requiredIndex++;
				}
			}else
				result.setItem(k, v);
		});
		
		
		result.openFirst();
	}
	/**
	 * Shared by all instances and calls; only openGeneratorInventory's lambda reads and advances
	 * it.
	 */
	private static int requiredIndex = 0;
	/**
	 * Builds one type from its config section: the display item, the name, and one level per
	 * integer key under "levels". Non-integer level keys are skipped.
	 */
	public void loadGeneratorType(ConfigurationSection config, int id) {
		Serializer<ItemStack> serializerStack = Serializers.getSerializer(ItemStack.class);
		ItemStack stack = serializerStack.deserialize(config.getString("item"));
		Set<GeneratorLevel> levels = new HashSet<>();
		if(config.contains("levels")) {
			ConfigurationSection cs =config.getConfigurationSection("levels");
			cs.getKeys(false).stream().filter(NumericUtils::isInteger).forEach(s -> {
				Map<ItemStack,Integer> it = new HashMap<>();
				cs.getStringList(s+".requiredItems").forEach(i -> {
					// Each entry is "item;amount". The part before the first ';' is deserialized
					// as the stack, and the part after it is parsed as the amount. Equal stacks
					// listed twice keep the last amount.
					it.put(serializerStack.deserialize(i.split(";")[0]), Integer.valueOf(i.split(";")[1]));
				});
				levels.add(new GeneratorLevel(it, cs.getInt(s+".ticksPerItem"), cs.getInt(s+".maxItems"), Integer.parseInt(s)));
			});
		}
		GeneratorType result = new GeneratorType(levels, stack, config.getString("name"), id);
		// A type with no levels gets one level with no required items and zero for both numbers,
		// so it always has at least one level.
		if(result.getLevels().isEmpty())
			result.addLevel(new HashMap<ItemStack,Integer>(), 0, 0);
		generatorTypes.add(result);
	}
	/**
	 * Writes the whole type back under its id and saves the file. A null type is ignored.
	 */
	public void saveGeneratorType(GeneratorType type) {
		if(type==null) return;
		ConfigAccessor generators = ManagerUtils.getManager(FileManager.class).getGenerators();
		Serializer<ItemStack> serializerStack = Serializers.getSerializer(ItemStack.class);
		// The id's section is cleared first, so levels removed from the type do not linger in the
		// file.
		generators.getConfig().set(String.valueOf(type.getId()), null);
		generators.getConfig().set(type.getId()+".name", type.getName());
		generators.getConfig().set(type.getId()+".item", serializerStack.serialize(type.getItemStack()));
		type.getLevels().forEach(level -> {
			generators.getConfig().set(type.getId()+".levels."+level.getLevel()+".ticksPerItem",level.getTicksPerItem());
			generators.getConfig().set(type.getId()+".levels."+level.getLevel()+".maxItems", level.getMaxItems());
			generators.getConfig().set(type.getId()+".levels."+level.getLevel()+".requiredItems", level.getRequiredItems().entrySet().stream().map(entry -> serializerStack.serialize(entry.getKey())+";"+entry.getValue()).collect(Collectors.toList()));
		});
		generators.saveConfig();
		// Every arena generator of this type restarts its task, so new timings take effect without
		// a reload.
		ManagerUtils.getManager(ArenaManager.class).getArenas().forEach(arena -> arena.getGenerators(type).forEach(gen -> gen.updateTask()));
	}
	public void addGeneratorType(GeneratorType type) {
		generatorTypes.add(type);
		saveGeneratorType(type);
	}
	/**
	 * Arena generators of the type are removed first, then its config section, then the in-memory
	 * entry.
	 */
	public void deleteGeneratorType(GeneratorType type) {
		ManagerUtils.getManager(ArenaManager.class).getArenas().forEach(arena -> arena.removeGenerators(type));
		ConfigAccessor generators = ManagerUtils.getManager(FileManager.class).getGenerators();
		generators.getConfig().set(String.valueOf(type.getId()), null);
		generators.saveConfig();
		generatorTypes.remove(type);
	}
	/**
	 * Names match case-insensitively. If several types share a name, any one of them may be
	 * returned.
	 */
	public Optional<GeneratorType> getGeneratorType(String name){
		return generatorTypes.stream().filter(type -> type.getName().equalsIgnoreCase(name)).findAny();
	}
	public Optional<GeneratorType> getGeneratorType(int id){
		return generatorTypes.stream().filter(type -> type.getId() == id).findAny();
	}
	public Set<GeneratorType> getGeneratorTypes(){
		// A copy, so callers cannot change the manager's set directly.
		return new HashSet<GeneratorType>(generatorTypes);
	}
	/**
	 * Scans ids 0 to 9999 and returns the lowest one unused, or -1 when all are taken.
	 */
	public int getFirstFreeId() {
		for(int i = 0; i<10000; i++)
			if(!getGeneratorType(i).isPresent())
				return i;
		return -1;
	}
}
