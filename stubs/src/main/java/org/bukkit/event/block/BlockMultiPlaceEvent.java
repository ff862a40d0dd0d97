// Stand-in for the Bukkit API type org.bukkit.event.block.BlockMultiPlaceEvent: a placement that changes several blocks.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockMultiPlaceEvent extends BlockPlaceEvent {

    private final List<BlockState> states;

    public BlockMultiPlaceEvent(List<BlockState> states, Block clicked, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
        super(states.get(0).getBlock(), states.get(0), clicked, itemInHand, thePlayer, canBuild);
        this.states = new ArrayList<>(states);
    }

    public List<BlockState> getReplacedBlockStates() {
        // This stub returns a mutable copy of the list, unlike Bukkit, which returns an immutable
        // list.
        return states;
    }

}
