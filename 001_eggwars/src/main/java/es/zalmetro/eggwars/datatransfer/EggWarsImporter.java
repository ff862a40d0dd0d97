/*
 * Converts the files in the plugin data folder (Kits.yml, config.yml, teamNames.yml, signs.yml,
 * and the worlds and arenas folders) into objects held by the current managers, then copies player
 * statistics from a database table on a background thread. run drives every step in a fixed order.
 * The menu is built before the arenas that receive it. Arenas are registered before signs look
 * them up by name. The database settings are written and EbeanManager reloaded before the player
 * thread queries. The static helpers getItem, getItemOLD, getPotion, getPotionType and
 * getSpecialItem parse the colon-separated item strings used throughout, and importArena builds
 * one Arena from one arena file.
 */
package es.zalmetro.eggwars.datatransfer;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaEventManager;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.EbeanManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwSign;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.objects.GeneratorLevel;
import es.zalmetro.eggwars.objects.GeneratorType;
import es.zalmetro.eggwars.objects.PlayerData;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.objects.villager.VillagerMenuType;
import es.zalmetro.eggwars.objects.villager.VillagerSection;
import es.zalmetro.eggwars.objects.villager.VillagerSectionLoader;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.schematic.BukkitSchematics;
import es.zalmetro.eggwars.resources.schematic.SchematicUtils;
import es.zalmetro.eggwars.serializers.Serializer;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.specialitems.SpecialItem;
import es.zalmetro.eggwars.utils.ArenaLoader;
import es.zalmetro.eggwars.utils.ArenaSchematicUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.eggwars.utils.WorldUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

/**
 * Keeps no fields: run holds its state in locals and every helper is static, so an instance needs
 * no setup before run is called.
 */
public class EggWarsImporter implements Importer{

	@Override
	public boolean run() {
		try{
			System.out.println("Checking folders...");
			File ewPlugin=EggWars.getInstance().getDataFolder();
			// A plain file at the data folder path is treated like a missing folder, and nothing
			// is imported.
			if(!ewPlugin.exists() || ewPlugin.isFile()) return false;
			Serializer<EwLocation> ewLocSer=Serializers.getSerializer(EwLocation.class);
			FileManager fm=ManagerUtils.getManager(FileManager.class);
			ConfigAccessor oldConfig=new ConfigAccessor(EggWars.getInstance(),new File(ewPlugin,"config.yml"));
			Serializer<ItemStack> itemSer=Serializers.getSerializer(ItemStack.class);
			System.out.println("Importing kits...");
			ConfigAccessor kitsConfig=new ConfigAccessor(EggWars.getInstance(),new File(ewPlugin,"Kits.yml"));
			KitManager kitManager=ManagerUtils.getManager(KitManager.class);
			// Each top-level key of Kits.yml is a kit name. A kit that throws while parsing is
			// reported by name and skipped, and the remaining kits still load.
			kitsConfig.getConfig().getKeys(false).forEach(k->{
				try{
					ConfigurationSection s=kitsConfig.getConfig().getConfigurationSection(k);
					Map<Integer,ItemStack> itemMap=new HashMap<>();
					s.getStringList("items").forEach(i->{
						// Each items entry is "<slot>,<item>". Only the first two comma pieces are
						// read, so "3,STONE:16" puts 16 stone in slot 3 through getItem.
						itemMap.put(Integer.valueOf(i.split(",")[0]), this.getItem(i.split(",")[1]));
					});
					// Armor keys absent from the section become null. The main item gets the
					// section's lore list. The id is passed for both of the first two arguments,
					// and the last two arguments are 1.0 for every imported kit.
					EwKit kit=new EwKit(s.getInt("id"), s.getInt("id"), k,itemMap,//TODO Usar id aqui? Es id o slot?
							s.contains("helmet") ? this.getItem(s.getString("helmet")) : null,
							s.contains("chestplate") ? this.getItem(s.getString("chestplate")) : null,
							s.contains("leggings") ? this.getItem(s.getString("leggings")) : null,
							s.contains("boots") ? this.getItem(s.getString("boots")) : null,
							ItemBuilder.lore(this.getItem(s.getString("mainItem")),s.getStringList("lore")),
							s.getInt("price"),
							1.0,
							1.0);
					// A false result leaves the existing kit in place; the new one is only
					// reported.
					if(!kitManager.addNewKit(kit, true)){
						System.out.println("There is already a kit with the ID "+kit.getId()+"!");
					}
				}catch(Exception e){
					System.out.println("ERROR WHILE LOADING KIT "+k+".");
				}
			});
			System.out.println("Kits imported.");
			System.out.println("Importing generators...");
			GeneratorManager genManager=ManagerUtils.getManager(GeneratorManager.class);
			// Builds exactly three generator types, one per resource name, in this order.
			for(String s : new String[]{"iron","gold","diamond"}){
				Set<GeneratorLevel> levels=new HashSet<>();
				// Every type starts with a level whose item map is empty and whose numbers are all
				// 0. The levels read below carry their own index i as the last argument, starting
				// at 1.
				levels.add(new GeneratorLevel(new HashMap<>(),0,0,0));
				// Reads generator.<type>.level1, level2 and so on. The first missing, empty or
				// malformed entry ends the list, so a gap such as a missing level3 drops level4
				// and above. The loop bound caps a type at 999 read levels.
				for(int i=1;i<1000;i++){
					Map<ItemStack,Integer> generatorItems=new HashMap<>();
					String config=oldConfig.getConfig().getString("generator."+s+".level"+i);
					if(config==null || config.equals("")){
						break;
					}
					// Format: "<item>:<amount>,<price>"
					String[] sSplit=config.split(",");
					// Example: "gold:3,20" gives sSplit {"gold:3","20"}, then itemSplit
					// {"gold","3"}: three gold ingots at a price of 20.
					if(sSplit.length != 2 || !NumericUtils.isInteger(sSplit[1])){
						break;
					}
					String[] itemSplit=sSplit[0].split(":");
					if(itemSplit.length != 2 || !NumericUtils.isInteger(itemSplit[1])){
						break;
					}
					// The item name is matched case-insensitively against iron, gold or diamond
					// only. Any other name leaves the map empty, and the next check ends this
					// type's levels.
					switch(itemSplit[0].toLowerCase()){
					case "iron":{generatorItems.put(new ItemStack(Material.IRON_INGOT), Integer.valueOf(itemSplit[1]));break;}
					case "gold":{generatorItems.put(new ItemStack(Material.GOLD_INGOT), Integer.valueOf(itemSplit[1]));break;}
					case "diamond":{generatorItems.put(new ItemStack(Material.DIAMOND), Integer.valueOf(itemSplit[1]));break;}
					}
					if(generatorItems.isEmpty()) break;
					int radius;
					// The per-level key wins. Without it, generator.items.default is used, and
					// getInt yields 0 if that key is absent too.
					if(oldConfig.getConfig().contains("generator.items."+s+".level"+i)){
						radius=oldConfig.getConfig().getInt("generator.items."+s+".level"+i);
					}else{
						radius=oldConfig.getConfig().getInt("generator.items.default");
					}
					levels.add(new GeneratorLevel(generatorItems,Integer.parseInt(sSplit[1]),radius,i));
				}
				// The type's display item is the ingot or diamond matching its name, and its id is
				// whatever the manager reports as free at this moment.
				genManager.addGeneratorType(new GeneratorType(levels, new ItemStack(
						s.equals("iron")? Material.IRON_INGOT : (s.equals("gold")? Material.GOLD_INGOT : Material.DIAMOND)
						),s, genManager.getFirstFreeId()));
			}
			System.out.println("Generators imported.");
			System.out.println("Importing villager...");
			VillagerMenu villagerMenu;
			VillagerManager villagerManager=ManagerUtils.getManager(VillagerManager.class);
			{
				// One VANILLA menu named "Villager" collects every shop section, and importArena
				// later hands this same menu to each imported arena.
				villagerMenu=VillagerMenuType.VANILLA.getNewVillagerMenu("Villager",villagerManager.getFirstFreeId());
				ConfigurationSection secForVillager=oldConfig.getConfig().getConfigurationSection("shop");
				// Only numeric keys under shop become sections, and non-numeric keys are ignored.
				// A section is stored at the current section count, so keys "1" and "5" become
				// sections 0 and 1, in the order getKeys returns them.
				secForVillager.getKeys(false).stream().filter(k->NumericUtils.isInteger(k)).map(k->Integer.valueOf(k)).forEach(k->{
					ConfigurationSection section=secForVillager.getConfigurationSection(String.valueOf(k));
					String villagerSectionName=section.getString("name");
					// mainItem becomes the section's icon, and name its title.
					ItemStack villagerSectionItem=this.getItem(section.getString("mainItem"));					
					Map villagerSectionItems=new HashMap<>();
					section.getStringList("items").forEach(s->{
						// Entry format is "<result item>,<price item>", and amounts come from the
						// parsed stacks: the price is charged and the result handed out. The map
						// value is the entry's position, so trades keep their list order. The price
						// label is the material name in lower case with spaces, e.g. IRON_INGOT
						// becomes "iron ingot".
						ItemStack resultItem=this.getItem(s.split(",")[0]);
						ItemStack priceItem=this.getItem(s.split(",")[1]);
						villagerSectionItems.put(VillagerSectionLoader.singleItem(
								priceItem, priceItem.getAmount(), resultItem, resultItem.getAmount(), priceItem, priceItem.getType().name().toLowerCase().replace("_", " "), new ArrayList<>()), villagerSectionItems.size());
					});
					// Each section holds the trades collected from its items list.
					villagerMenu.addSection(villagerMenu.getSections().size(),new VillagerSection(villagerSectionItems, villagerSectionItem, villagerSectionName, new ArrayList<>()));
				});
				// Registered before any arena is imported, so the menu passed to importArena is
				// already known to the manager.
				villagerManager.addMenu(villagerMenu);
			}
			System.out.println("Villager imported.");
			System.out.println("Importing arenas...");
			// Team names in teamNames.yml are looked up in importArena under "<arena name>.<team
			// id>".
			ConfigAccessor teamNamesConfig=new ConfigAccessor(EggWars.getInstance(),new File(ewPlugin,"teamNames.yml"));
			ArenaManager arenaManager=ManagerUtils.getManager(ArenaManager.class);
			File importedWorldsFolder=fm.getArenaFolder(), worldFolder=new File(ewPlugin,"worlds"),arenasFolder=new File(ewPlugin,"arenas");
			// Every entry in worlds is copied under the same name into the manager's arena folder.
			// An existing target is deleted first, then recreated as a directory before the copy.
			for(File oldWorld : worldFolder.listFiles()){
				File worldImported=new File(importedWorldsFolder,oldWorld.getName());
				if(worldImported.exists()) worldImported.delete();
				worldImported.mkdirs();
				FileUtils.copyDirectory(oldWorld, worldImported);
			}
			// Each file here is one arena. A null result means that arena failed and it is
			// skipped. The old file was already loaded at start under the same name: the
			// imported arena takes its place, so only the imported one is saved below.
			for(File arenaFile : arenasFolder.listFiles()){
				Arena arena=this.importArena(arenaFile, teamNamesConfig, villagerMenu);
				if(arena == null) continue;
				arenaManager.removeArena(arenaManager.getArenaByName(arena.getName()));
				arenaManager.addArena(arena);
			}
			System.out.println("Arenas imported.");
			System.out.println("Importing signs...");
			ConfigAccessor signsConfig=new ConfigAccessor(EggWars.getInstance(),new File(ewPlugin,"signs.yml"));
			SignManager signMan=ManagerUtils.getManager(SignManager.class);
			// Each Signs entry is read as "<location>:<arena name>": piece 0 is deserialized as
			// the location, and piece 1 names the arena. A sign whose arena is not registered is
			// dropped.
			signsConfig.getConfig().getStringList("Signs").forEach(signLine->{
				Arena a=arenaManager.getArenaByName(signLine.split(":")[1]);
				if(a == null) return;
				signMan.addSign(new EwSign(ewLocSer.deserialize(signLine.split(":")[0]), a));
			});
			System.out.println("Signs imported.");
			System.out.println("Importing config...");
			ConfigAccessor ewConfig=fm.getConfig();
			ConfigAccessor dataConfig=fm.getData();
			// Both branches keep plugins.game on. BungeeMode only decides whether this server also
			// acts as lobby and whether bungee mode is set.
			if(oldConfig.getConfig().getBoolean("BungeeMode")){
				ewConfig.getConfig().set("plugins.game", true);
				ewConfig.getConfig().set("plugins.lobby",false);
				ewConfig.getConfig().set("bungee.bungeeMode",true);
			}else{
				ewConfig.getConfig().set("plugins.game", true);
				ewConfig.getConfig().set("plugins.lobby",true);
				ewConfig.getConfig().set("bungee.bungeeMode",false);
			}
			// These values are copied as raw objects. In Bukkit, setting a path to null removes
			// it, so a key missing from the old config clears the matching new key instead of
			// keeping its value.
			ewConfig.getConfig().set("hooks.vault",oldConfig.getConfig().get("Vault"));
			ewConfig.getConfig().set("bungee.restartOnFinish",oldConfig.getConfig().get("BungeeRestart"));
			ewConfig.getConfig().set("bungee.gamesBeforeRestart",oldConfig.getConfig().get("GamesBeforeRestart"));
			ewConfig.getConfig().set("bungee.randomArena",oldConfig.getConfig().get("BungeeRandomArena"));
			ewConfig.getConfig().set("database.driver",oldConfig.getConfig().get("database.driver"));
			ewConfig.getConfig().set("database.url",oldConfig.getConfig().get("database.url"));
			ewConfig.getConfig().set("database.username",oldConfig.getConfig().get("database.username"));
			ewConfig.getConfig().set("database.password",oldConfig.getConfig().get("database.password"));
			ewConfig.getConfig().set("database.isolation",oldConfig.getConfig().get("database.isolation"));
			ewConfig.getConfig().set("database.logging",oldConfig.getConfig().get("database.logging"));
			ewConfig.getConfig().set("arena.commandBlackList",oldConfig.getConfig().get("CmdBlackList"));
			ewConfig.getConfig().set("arena.leaveCommands",oldConfig.getConfig().get("LeaveCommands"));
			ewConfig.getConfig().set("arena.teamBalancer",oldConfig.getConfig().get("TeamBalance"));
			ewConfig.getConfig().set("arena.keepInventoryOnRespawn",oldConfig.getConfig().get("KeepInv"));
			ewConfig.getConfig().set("arena.canBlocksDrop",oldConfig.getConfig().get("BlockDrop"));
			ewConfig.getConfig().set("arena.breakableBlocks",oldConfig.getConfig().get("BreakableBlocks"));
			ewConfig.getConfig().set("arena.spectatorModeActive",oldConfig.getConfig().get("spect.enabled"));
			ewConfig.getConfig().set("arena.canSpectatorsJoin",oldConfig.getConfig().get("spect.canJoinInGame"));
			ewConfig.getConfig().set("arena.canSpectatorsChat",oldConfig.getConfig().get("spect.canChat"));
			ewConfig.getConfig().set("lobby.tpToLobbyOnJoin",oldConfig.getConfig().get("onJoin.tpToLobby"));//TODO importar esto y ampliarlo
			// Item strings go through getItem and are stored in the serializer's format. The slots
			// use getInt, so a missing slot key writes 0.
			ewConfig.getConfig().set("inventory.player.teamItem.item",itemSer.serialize(this.getItem(oldConfig.getConfig().getString("teams.InvItem"))));
			ewConfig.getConfig().set("inventory.player.kitItem.item",itemSer.serialize(this.getItem(oldConfig.getConfig().getString("kits.InvItem"))));
			ewConfig.getConfig().set("inventory.player.leave.item",itemSer.serialize(this.getItem(oldConfig.getConfig().getString("leave.InvItem"))));
			ewConfig.getConfig().set("inventory.player.teamItem.slot",oldConfig.getConfig().getInt("teams.InvSlot"));
			ewConfig.getConfig().set("inventory.player.kitItem.slot",oldConfig.getConfig().getInt("kits.InvSlot"));
			ewConfig.getConfig().set("inventory.player.leave.slot",oldConfig.getConfig().getInt("leave.InvSlot"));
			// The delays apply to every loaded arena, not only the imported ones. saveArena
			// persists the two changes. The old plugin counts ticks; arenas count seconds.
			arenaManager.getArenas().forEach(a->{
				// Integer division by 20 turns ticks into seconds: 200 ticks become 10 seconds,
				// and 30 ticks become 1. This replaces the fixed finish delay importArena gave
				// each arena.
				a.setFinishDelay(oldConfig.getConfig().getInt("finishDelayTicks")/20);//TODO IDEO DE TAMBEN IMPORTAR TIEMPO PARA CADA ESTADO??????
				a.setRespawnDelay(oldConfig.getConfig().getInt("respawnDelayTicks")/20);
				ArenaLoader.saveArena(a);//THIS TO SAVE THE TWO STATEMENTS ABOVE
			});
			// The two lobby values are copied as raw objects into the data file, not into the main
			// config.
			dataConfig.getConfig().set("bungeeLobby",oldConfig.getConfig().get("data.bungeeLobby"));
			dataConfig.getConfig().set("lobby",oldConfig.getConfig().get("data.mainLobby"));
			ewConfig.saveConfig();
			dataConfig.saveConfig();
			// Placed after both saves, so EbeanManager loads once the copied database settings are
			// stored.
			ManagerUtils.getManager(EbeanManager.class).load();
			System.out.println("Config imported.");
			System.out.println("Importing players...");
			// Runs off the calling thread, so run returns true before any player is written. The
			// final message prints even when the whole player import failed.
			new Thread(()->{
				try{
					PlayerManager plrMan=ManagerUtils.getManager(PlayerManager.class);
					// The old database settings were copied above and EbeanManager reopened with
					// them, so its connection reaches the old table. A second connection to the
					// same SQLite file would hold a read lock that the row writes below wait on.
					Connection conn=ManagerUtils.getManager(EbeanManager.class).getDatabase();
					try(Statement st=conn.createStatement()){
						// A row whose UUID does not parse, or that fails in any other way, prints
						// its stack trace and is skipped, and the loop moves on to the next row.
						ResultSet result=st.executeQuery("SELECT * FROM eggwars_players");
						while(result.next()){
							try{
								UUID uuid=UUID.fromString(result.getString("player_uuid"));
								String username=result.getString("name");
								PlayerData plrData=plrMan.getDataPlayer(uuid);
								// Known players keep their record. An unknown UUID gets a new
								// record created with the row's name.
								if(plrData==null) plrData=plrMan.newDataPlayerInstance(username, uuid.toString());
								// Each statistic is overwritten with the row's value, not added to
								// what the player already had.
								plrData.setTeamWins(result.getInt("wins"));
								plrData.setTeamPlayed(result.getInt("played"));
								plrData.setTeamEggs(result.getInt("eggs"));
								plrData.setTeamKills(result.getInt("kills"));
								plrData.setTeamDeaths(result.getInt("deaths"));
								plrData.setCoins(result.getInt("coins"));
								plrData.setTeamKits(result.getString("kits"));
								plrMan.saveDataPlayer(plrData, false);
							}catch(Exception e){
								e.printStackTrace();
								System.out.println("An error has occurred while loading a player!");
							}
						}
					}
					System.out.println("Players imported.");
				}catch(Exception e){ System.out.println("An error has occurred while importing players!");}
				System.out.println("Completed! Please restart for full effects!");
			}).start();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A case-insensitive "special:<id>" prefix goes straight to the special item manager.
	 * Otherwise the colon format is tried first, and when getItemOLD returns null the string is
	 * handed to the ItemStack serializer instead. Example: "Special:speed" asks the manager for id
	 * "speed".
	 */
	public static ItemStack getItem(String initialItem){
		if(initialItem.toLowerCase().startsWith("special:")){
			return getSpecialItem(initialItem.split(":")[1]);
		}
		ItemStack stack=getItemOLD(initialItem);
		if(stack==null){
			stack=Serializers.getSerializer(ItemStack.class).deserialize(initialItem);
		}
		return stack;
	}
	
	/**
	 * Parses "<material>[:<amount>[:<damage>[:<extras>...]]]", where the material may be a name or
	 * a numeric id. Any exception yields null, which getItem reads as "not this format".
	 */
	public static ItemStack getItemOLD(String initialItem){
		try{
			ItemStack item = null;
			String[] sString = initialItem.split(":");
			// The number of colon-separated parts picks the case. Each case either falls back to a
			// single item or returns early for potions and special items.
			switch (sString.length) {
			case 1:
				item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0]))))
						: new ItemStack(Material.getMaterial(sString[0]));
				break;
			case 2:
				if (sString[0].equalsIgnoreCase("Potion")) {
					return getPotion(sString);
				}
				if (sString[0].equalsIgnoreCase("Special")) {
					return getSpecialItem(sString[1]);
				}
				// A non-integer second part is ignored: "STONE:16" gives 16 stone, while "STONE:x"
				// gives one stone.
				if (NumericUtils.isInteger(sString[1])) {
					item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0]))),
							Integer.parseInt(sString[1])) : new ItemStack(Material.getMaterial(sString[0]),
									Integer.parseInt(sString[1]));
					break;
				} else {
					item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0])))) : new ItemStack(Material.getMaterial(sString[0]));
				}
				break;
			case 3:
				if (sString[0].equalsIgnoreCase("Potion")) {
					return getPotion(sString);
				}
				if (sString[0].equalsIgnoreCase("Special")) {
					return getSpecialItem(sString[1]);
				}
				// A third part that is a short becomes the damage value, so "STONE:4:1" gives four
				// stone with damage 1. When it is not a short, the string is read as if only two
				// parts existed.
				if (NumericUtils.isShort(sString[2])) {
					if (NumericUtils.isInteger(sString[1])) {
						item = NumericUtils.isInteger(sString[0])
								? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0]))),
										Integer.parseInt(sString[1]), Short.parseShort(sString[2]))
										: new ItemStack(Material.getMaterial(sString[0]), Integer.parseInt(sString[1]),
												Short.parseShort(sString[2]));
					} else {
						item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0])))) : new ItemStack(Material.getMaterial(sString[0]));
					}
					break;
				}
				if (NumericUtils.isInteger(sString[1])) {
					item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0]))),
							Integer.parseInt(sString[1])) : new ItemStack(Material.getMaterial(sString[0]),
									Integer.parseInt(sString[1]));
					break;
				} else {
					item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0])))) : new ItemStack(Material.getMaterial(sString[0]));
				}
				break;
			// Four or more parts: "Potion" is still diverted, but a "Special" prefix is not
			// checked in this case. The first three parts are read as in case 3.
			default:
				if (sString[0].equalsIgnoreCase("Potion")) {
					return getPotion(sString);
				}
				Map<Enchantment, Integer> enchants = new HashMap<>();
				String name = null;

				// Parts from index 3 on are "name;<text>" or "<id>;<level>" pairs. Pairs that fit
				// neither pattern, or that do not split into exactly two pieces, are ignored.
				for (int i = 3; i < sString.length; i++) {
					String[] split = sString[i].split(";");
					if (split.length == 2) {
						if (split[0].equalsIgnoreCase("name")) {
							// '&' color codes are translated, and every "{s}" is removed from the
							// name.
							name = ChatColor.translateAlternateColorCodes('&', split[1].replace("{s}", ""));
						}
						if (NumericUtils.isInteger(split[0]) && NumericUtils.isInteger(split[1])) {
							// A repeated enchantment id keeps only the last level given for it.
							enchants.put(Enchantment.getById(Integer.parseInt(split[0])), Integer.parseInt(split[1]));
						}
					}
				}
				if (NumericUtils.isShort(sString[2])) {
					if (NumericUtils.isInteger(sString[1])) {
						item = NumericUtils.isInteger(sString[0])
								? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0]))),
										Integer.parseInt(sString[1]), Short.parseShort(sString[2]))
										: new ItemStack(Material.getMaterial(sString[0]), Integer.parseInt(sString[1]),
												Short.parseShort(sString[2]));
					} else {
						item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0])))) : new ItemStack(Material.getMaterial(sString[0]));
					}
				} else if (NumericUtils.isInteger(sString[1])) {
					item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0]))),
							Integer.parseInt(sString[1])) : new ItemStack(Material.getMaterial(sString[0]),
									Integer.parseInt(sString[1]));
				} else {
					item = NumericUtils.isInteger(sString[0]) ? new ItemStack((Material.getMaterial(Integer.parseInt(sString[0])))) : new ItemStack(Material.getMaterial(sString[0]));
				}

				for (Enchantment e : enchants.keySet()) {
					// addUnsafeEnchantment skips Bukkit's level and item-type checks, so any
					// parsed level is applied as given.
					item.addUnsafeEnchantment(e, enchants.get(e));
				}
				if (name != null) {
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(name);
					item.setItemMeta(meta);
				}
				break;
			}
			return item;
		}catch(Exception e){ return null;}
	}
	
	/**
	 * Reads "Potion:..." parts from index 1 in two passes. The first pass sets amount, splash and
	 * base type. The second pass builds the meta: effects, name and main effect.
	 */
	public static ItemStack getPotion(String[] data) {
        int amount = 1;
        boolean splash = false;
        
        // With no color part, the base stays a water potion.
        Potion potion = new Potion(PotionType.WATER);
        
        for (int i = 1; i < data.length; i++) {
            String[] sSplit = data[i].split(";");
            if (sSplit.length == 1) {
                // A lone positive integer is the amount, so "Potion:3:true" gives three splash
                // water potions. A lone 0 or negative number leaves the amount at 1.
                if (NumericUtils.isInteger(sSplit[0]) && Integer.parseInt(sSplit[0]) > 0) {
                    amount = Integer.parseInt(sSplit[0]);
                } else if (sSplit[0].equalsIgnoreCase("true")) {
                    splash = true;
                } else if (sSplit[0].equalsIgnoreCase("false")) {
                    splash = false;
                }
            } else if (sSplit.length == 2 && sSplit[0].equalsIgnoreCase("color")) {
                if (NumericUtils.isInteger(sSplit[1])) {
                    int c = Integer.parseInt(sSplit[1]);
                    // A later color part replaces an earlier one, because each match builds a new
                    // Potion.
                    potion = new Potion(getPotionType(c));
                }
            }
        }
        
        potion.setSplash(splash);
        ItemStack item = potion.toItemStack(amount);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        
        
        // Custom effects are cleared so that only the effects parsed below remain on the stack.
        meta.clearCustomEffects();
        
        for (int i = 1; i < data.length; i++) {
            String[] split = data[i].split(";");
            if (split.length == 3) {
                PotionEffectType type = NumericUtils.isInteger(split[0]) ? PotionEffectType.getById(Integer.parseInt(split[0])) : PotionEffectType.getByName(split[0]);
                // Durations are in seconds and levels are 1-based. "SPEED;30;2" becomes 600 ticks
                // at amplifier 1. The effect may be given by numeric id or by name.
                int duration = Integer.parseInt(split[1]) * 20;
                int power = Integer.parseInt(split[2]) - 1;
                meta.addCustomEffect(new PotionEffect(type, duration, power), true);
            } else if (split.length == 2) {
                if (split[0].equalsIgnoreCase("name")) {
                    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', split[1].replace("{s}", "")));
                }
                // The same color id that chose the base type is also set as the meta's main
                // effect.
                if (split[0].equalsIgnoreCase("color")) {
                    if (NumericUtils.isInteger(split[1])) {
                        meta.setMainEffect(PotionEffectType.getById(Integer.parseInt(split[1])));
                    }
                }
            }
        }
        item.setItemMeta(meta);
        return item;
    }
	
	/**
	 * Maps a potion effect id to the potion type built on that effect, by comparing it against
	 * each PotionEffectType's id. Any id that matches none of them gives WATER.
	 */
	public static PotionType getPotionType(int data) {
        if (data == PotionEffectType.FIRE_RESISTANCE.getId()) {
            return PotionType.FIRE_RESISTANCE;
        } else if (data == PotionEffectType.HEAL.getId()) {
            return PotionType.INSTANT_HEAL;
        } else if (data == PotionEffectType.INCREASE_DAMAGE.getId()) {
            return PotionType.STRENGTH;
        } else if (data == PotionEffectType.INVISIBILITY.getId()) {
            return PotionType.INVISIBILITY;
        } else if (Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3].startsWith("v1_8") && data == PotionEffectType.JUMP.getId()) {
        	return PotionType.JUMP;
        } else if (data == PotionEffectType.NIGHT_VISION.getId()) {
            return PotionType.NIGHT_VISION;
        } else if (data == PotionEffectType.POISON.getId()) {
            return PotionType.POISON;
        } else if (data == PotionEffectType.REGENERATION.getId()) {
            return PotionType.REGEN;
        } else if (data == PotionEffectType.SPEED.getId()) {
            return PotionType.SPEED;
        } else if (data == PotionEffectType.WEAKNESS.getId()) {
            return PotionType.WEAKNESS;
        } else if (data == PotionEffectType.SLOW.getId()) {
            return PotionType.SLOWNESS;
        }else{
            return PotionType.WATER;        	
        }
    }
	
	/**
	 * An unknown id yields an AIR stack instead of null, so callers always receive an ItemStack.
	 */
	public static ItemStack getSpecialItem(String id){
		SpecialItem ret=ManagerUtils.getManager(SpecialItemManager.class).getById(id);
		if(ret==null) return new ItemStack(Material.AIR);
		return ret.getItemStack();
	}
	
	/**
	 * Builds, but does not register, one Arena from an arena YAML file. It reads locations,
	 * settings, teams, events and generators, then prepares the world or schematic for the current
	 * save system. Any exception prints the file name and a stack trace, and returns null.
	 */
	public static Arena importArena(File arenaFile, ConfigAccessor teamNamesConfig, VillagerMenu villagerMenu){
		try{
			FileConfiguration cfg=new ConfigAccessor(EggWars.getInstance(),arenaFile).getConfig();
			Serializer<EwLocation> ewLocSer=Serializers.getSerializer(EwLocation.class);
			ArenaManager arenaManager=ManagerUtils.getManager(ArenaManager.class);
			String name=cfg.getString("Name");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"Importing arena "+name+"...");
			EwLocation lobby=ewLocSer.deserialize(cfg.getString("Lobby"));
			EwLocation center=ewLocSer.deserialize(cfg.getString("Center"));
			EwLocation spawnLobby=cfg.contains("SpawnLobby") ? ewLocSer.deserialize(cfg.getString("SpawnLobby")) : null;
			boolean oldMode=cfg.getBoolean("UsingOldMode",false);
			boolean events=cfg.getBoolean("UsingRandomEvents",false);
			// Keys missing from the file take the defaults given here. The in-game countdown and
			// finish delay are fixed values, and run later replaces the finish delay with one
			// taken from the main config.
			int playersTeam=cfg.getInt("MaxPlayersPerTeam",1);
			int minPlayers=cfg.getInt("MinPlayers",2);
			int lobbyCountdown=cfg.getInt("Countdown",30);
			int time=cfg.getInt("Time",1000);
			int timeAfterFull=cfg.getInt("FullCountdown",10);
			int ingameCountdown=900;
			int finishDelay=10;
			int cellsCountdown=cfg.getInt("GameCountdown",10);
			int respawnDelay=cfg.getInt("RespawnDelay",0);
			int slot=arenaManager.getFirstFreeID();
			double randomProbability=cfg.getDouble("RandomProbability",5);
			// Each key under Team must parse as an integer team id, or the whole arena fails. The
			// team name comes from teamNames.yml and is null when absent.
			Set<EwTeam> teams=cfg.getConfigurationSection("Team").getKeys(false).stream().map(t->
				new EwTeam(ewLocSer.deserialize(cfg.getString("Team."+t+".Spawn")), ewLocSer.deserialize(cfg.getString("Team."+t+".Respawn")), ewLocSer.deserialize(cfg.getString("Team."+t+".Egg")), ewLocSer.deserialize(cfg.getString("Team."+t+".Villager")), teamNamesConfig.getConfig().getString(name+"."+t), Integer.parseInt(t))
			).collect(Collectors.toSet());
			ArenaEventManager arenaEventMan=ManagerUtils.getManager(ArenaEventManager.class);
			ArrayList arenaEvents=new ArrayList<>();
			// Events are "<name>;<n>;<m>", ordered by n from highest to lowest, so "a;300;1" comes
			// before "b;60;1". The comparator parses the second field of every entry, so an entry
			// without a numeric one aborts the arena. Entries without exactly three fields are
			// then skipped.
			cfg.getStringList("events").stream().sorted((e1,e2)->{
				return Integer.parseInt(e2.split(";")[1])-Integer.parseInt(e1.split(";")[1]);
			}).forEach(e->{
				String[] split=e.split(";");
				if(split.length==3){
					arenaEvents.add(arenaEventMan.getEventByName(split[0]).clone(Integer.parseInt(split[1]), Integer.parseInt(split[2])));
				}
			});
			Set<Generator> generators=new HashSet<>();
			GeneratorManager genManager=ManagerUtils.getManager(GeneratorManager.class);
			if(cfg.contains("Generator")){
				ConfigurationSection generatorIDs=cfg.getConfigurationSection("Generator");
				// Only numeric keys under Generator are read. A generator whose Type is unknown,
				// or whose values fail to parse, is skipped alone. DefLevel fills both level
				// arguments.
				generatorIDs.getKeys(false).stream().filter(e->NumericUtils.isInteger(e)).map(k->Integer.valueOf(k)).forEach(k->{
					try{
						Optional<GeneratorType> generatorType=genManager.getGeneratorType(generatorIDs.getString(k+".Type"));
						if(!generatorType.isPresent()){
							return;
						}
						generators.add(new Generator(generatorIDs.getInt(k+".DefLevel"), generatorIDs.getInt(k+".DefLevel"), generatorType.get(), ewLocSer.deserialize(generatorIDs.getString(k+".Loc")), null));
					}catch(Exception e){
						// Invalid generators are skipped
					}
				});
			}
			// Two possible sources sit beside the arena file: a "<name>.arena" schematic and an
			// entry named after the arena itself.
			File externalSchematic=new File(arenaFile.getParent(),name+".arena");
			File bukkitSchematic=new File(arenaFile.getParent(),name);
			boolean regenArena=false;
			// Under SCHEMATICS, a missing .arena schematic is first saved from the world around
			// center and lobby. Otherwise, when no "<name>" entry exists but the schematic does,
			// the world is loaded, locations are shifted by toOldLocations, and the schematic is
			// pasted at center.
			if(EggWars.getSaveSystem()==SaveSystem.SCHEMATICS){
				if(externalSchematic.exists()){
					
				}else{
					ArenaSchematicUtils.saveSchematicFromWorld(name, center, lobby);
				}
			}else{
				if(bukkitSchematic.exists()){
					
				}else{
					if(externalSchematic.exists()){
						World w=WorldUtils.loadWorld(name);
						ArenaSchematicUtils.toOldLocations(name, lobby, center, teams, generators);
						BukkitSchematics.pasteBukkitSchematic(w, center.getLocation(), BukkitSchematics.loadSchematic(externalSchematic));
						regenArena=true;
					}
				}
			}
			Arena arena=new Arena(name, oldMode, teams, lobby, center, playersTeam, minPlayers, lobbyCountdown, cellsCountdown, ingameCountdown, timeAfterFull, finishDelay, time, events, arenaEvents, spawnLobby, randomProbability, respawnDelay, villagerMenu, generators, new ItemStack(Material.DRAGON_EGG), slot);//TODO Support dragon egg compatibility???
			// A freshly pasted world is saved. Under WORLDS, an arena whose world was not pasted
			// here gets its locations shifted and is regenerated in the lobby state.
			if(regenArena){
				WorldUtils.saveArena(arena);
			}else{
				if(EggWars.getSaveSystem() == SaveSystem.WORLDS){
					ArenaSchematicUtils.toOldLocations(name, lobby, center, teams, generators);
					WorldUtils.regenArena(arena, false, EnumArenaStatus.lobby);
				}
			}
			// Under SCHEMATICS, locations are moved with toNewLocations and the .arena schematic
			// is pasted into the arena's world at its center, including one saved just above.
			if(EggWars.getSaveSystem() == SaveSystem.SCHEMATICS){
				ArenaSchematicUtils.toNewLocations(arena);
				SchematicUtils.pasteSchematic(arena.getWorld(), arena.getCenter().getLocation(), BukkitSchematics.loadSchematic(externalSchematic));
			}
			// Loads the lobby chunk with generation off; the false flag means a chunk that was
			// never generated is not created.
			arena.getLobby().getLocation().getChunk().load(false);
			return arena;
		}catch(Exception e){
			// The arena is reported by its file name with ".yml" removed, because the Name key may
			// not have been read yet.
			System.err.println("ERROR WHILE IMPORTING ARENA "+arenaFile.getName().replace(".yml", "")+"!");
			e.printStackTrace();
			return null;
		}		
	}

}
