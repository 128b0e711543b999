// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** An empty slot holds an AIR stack. */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] contents;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.contents = new ItemStack[size];
        clear();
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void clear() {
        Arrays.fill(contents, new ItemStack(Material.AIR, 0));
    }
}
