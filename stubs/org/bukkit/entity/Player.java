// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.entity;

import java.util.Collection;

public class Player extends HumanEntity {
    private boolean sneaking;

    public Player(String name, Collection<String> permissions) {
        super(name, permissions);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** The game sends the inventory to the client here; there is no client to send it to. */
    public void updateInventory() {
    }
}
