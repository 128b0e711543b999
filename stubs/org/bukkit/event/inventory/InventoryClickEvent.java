// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Fired before the click changes the inventory. */
public class InventoryClickEvent extends InventoryEvent {
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, InventoryAction action) {
        super(view);
        this.action = action;
    }

    public InventoryAction getAction() {
        return action;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }
}
