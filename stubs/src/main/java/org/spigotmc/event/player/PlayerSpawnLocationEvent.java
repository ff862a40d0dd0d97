// Stand-in for the Spigot API type org.spigotmc.event.player.PlayerSpawnLocationEvent: where a joining player will appear.
package org.spigotmc.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerSpawnLocationEvent extends PlayerEvent {

    private static final HandlerList HANDLERS = new HandlerList();
    private Location spawnLocation;

    public PlayerSpawnLocationEvent(Player who, Location spawnLocation) {
        super(who);
        this.spawnLocation = spawnLocation;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
