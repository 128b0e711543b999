// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class HumanEntity {
    private final String name;
    private final Set<String> permissions;
    private InventoryView openInventory;

    public HumanEntity(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = new HashSet<>(permissions);
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /** The view this player has open, or null when none is. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /** Opens a new, empty workbench view: 10 slots, slot 0 the result. */
    public InventoryView openWorkbench(Location location, boolean force) {
        openInventory = new InventoryView(this, new Inventory(InventoryType.WORKBENCH, 10));
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
    }
}
