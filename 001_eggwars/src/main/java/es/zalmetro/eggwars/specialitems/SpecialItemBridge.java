/*
 * Builds a straight bridge under and ahead of the player, one block per scheduled task, in the
 * cardinal direction they face when clicking. The constructor reads length, pace and block type
 * from the modifiers; onClick schedules length tasks that all share one moving location, and each
 * block placed is registered with the arena. The item is consumed on use and has a delay.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumPlayerFaceDirection;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class SpecialItemBridge extends SpecialItem {
    private int length;
    private int ticksPerBlock;
    private Material material;

    public SpecialItemBridge(Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack) {
        super(true, true, modifiers, displayName, lore, itemStack, "Bridge");
        // Read from the stored map, which the base class never leaves null.
        modifiers = getModifiers();
        // A missing or non-numeric value falls back to the default: 15 blocks, placed 10 ticks
        // apart.
        length = modifiers.containsKey("length") && NumericUtils.isInteger(modifiers.get("length")) ? Integer.parseInt(modifiers.get("length")) : 15;
        ticksPerBlock = modifiers.containsKey("ticksPerBlock") && NumericUtils.isInteger(modifiers.get("ticksPerBlock")) ? Integer.parseInt(modifiers.get("ticksPerBlock")) : 10;
        // The material is looked up by numeric id and falls back to BRICK when the value is not an
        // integer or no material has that id.
        material = modifiers.containsKey("material") && NumericUtils.isInteger(modifiers.get("material")) && Material.getMaterial(Integer.parseInt(modifiers.get("material"))) != null ? Material.getMaterial(Integer.parseInt(modifiers.get("material"))) : Material.BRICK;
    }

    @Override
    public boolean onClick(EwPlayer p, PlayerInteractEvent e) {
        EnumPlayerFaceDirection direction = EnumPlayerFaceDirection.getCardinalDirection(p.getBukkitPlayer());
        EwLocation next = p.getLocation().add(0, -1, 0);
        // Task i runs after i * ticksPerBlock ticks, so the tasks run in order; with the defaults
        // the fifteenth block comes 140 ticks after the click.
        for (int i = 0; i < length; i++) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!p.getArena().getStatus().equals(EnumArenaStatus.ingame))
                        return;
                    Block block = next.getBlock();
                    // The shared location steps forward before the air check, so an occupied block
                    // is skipped but the bridge still advances past it.
                    direction.addXZ(next);
                    if (!block.getType().equals(Material.AIR))
                        return;
                    block.setType(material);
                    p.getArena().addPlacedBlock(new EwLocation(block.getLocation()));
                    SoundManager.playSound("specialItems.bridge.placeBlock", block.getLocation(), block.getWorld().getPlayers());
                }
            }.runTaskLater(EggWars.getInstance(), i * ticksPerBlock);
        }
        // Always reports success, even if the arena stops before any block is placed.
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer p) {

    }

    @Override
    public void onDeselect(EwPlayer p) {

    }
}
