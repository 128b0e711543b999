// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PLACE_ALL, PICKUP_ALL
}
