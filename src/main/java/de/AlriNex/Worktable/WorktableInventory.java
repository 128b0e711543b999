package de.AlriNex.Worktable;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class WorktableInventory {

    // In view slot order: index 0 is the crafting result slot, 1 to 9 the grid.
    private final List<ItemStack> items;

    public WorktableInventory(List<ItemStack> items) {
        this.items = items;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

}
