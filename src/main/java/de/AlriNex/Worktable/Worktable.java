/*
 * Represents one workbench block whose crafting grid is stored per owner name, along with its
 * location, an id and whether a player currently has it open. openWorktable copies the stored
 * items into a workbench view slot by slot and records the viewer. closeWorktable clears that
 * state and saves, and setWorktableInventory saves on every change, both through
 * WorktableMain.saveWorktable. dropWorktable empties the grid onto the ground.
 */
package de.AlriNex.Worktable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Worktable {

    String owner;
    WorktableInventory inventory;
    Location location;
    int id;
    boolean open;
    String viewer;

    public Worktable(String p, Location loc, WorktableInventory inv) {
        this.owner = p;
        this.location = loc;
        this.inventory = inv;
        // The id is the manager's counter plus one, and the counter is then advanced to match:
        // with the counter at 0, the first worktable gets id 1 and the counter becomes 1.
        this.id = WorktableManager.getId() + 1;
        WorktableManager.setId(WorktableManager.getId() + 1);
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public WorktableInventory getInventory() {
        return inventory;
    }

    public void setWorktableInventory(WorktableInventory inventory) {
        this.inventory = inventory;
        saveWorktable();
    }

    public void openWorktable(String p) {
        InventoryView view = Bukkit.getPlayer(p).openWorkbench(location, true);
        int slot = 0;
        // Item i of the list goes to raw slot i of the view, so the list order must match the
        // view's slot order.
        for(ItemStack item : inventory.getItems()) {
            view.setItem(slot, item);
            slot++;
        }
        Bukkit.getPlayer(p).updateInventory();
        // WorktableManager finds the worktable a player has open by scanning for this flag and
        // viewer name.
        open = true;
        viewer = p;
    }

    public void closeWorktable(Player p) {
        open = false;
        viewer = null;
        p.updateInventory();
        saveWorktable();
    }

    public boolean isOpen() {
        return open;
    }

    public String getViewer() {
        if(isOpen()) {
            return viewer;
        }
        return null;
    }

    public void dropWorktable() {
        int index = 0;
        for(ItemStack it : inventory.getItems()) {
            // slot 0 is the crafting result and is not dropped
            if(index > 0) {
                if(it != null && it.getType() != Material.AIR) {
                    // With ten stored items, index 0 is skipped and items 1 to 9 are dropped at
                    // the block unless they are null or air.
                    location.getWorld().dropItem(location, it);
                }
            }
            index++;
        }
        inventory.clear();
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public void saveWorktable() {
    	WorktableMain.saveWorktable(this);
    }
    
    public void removeFromDatabase() {
    	WorktableMain.removeFromDatabase(this);
    }

}
