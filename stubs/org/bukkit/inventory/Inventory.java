// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

/** An empty slot holds null, as the game gives it. */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] contents;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.contents = new ItemStack[size];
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
        contents[slot] = item;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }
}
