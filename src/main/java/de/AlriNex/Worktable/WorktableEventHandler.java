/*
 * Connects player actions on workbench blocks to worktables, and registers itself with the plugin
 * manager when constructed. A right-click loads the block's stored worktable if it is not cached
 * yet, then gets or creates one. It opens it for its owner or for players allowed to use others'
 * worktables; a worktable already in use, or a refused player, gets a plain workbench instead.
 * Clicks and closing copy the grid into a new inventory that is saved. Breaking the block drops
 * the stored items and deletes its row, unless someone has it open.
 */
package de.AlriNex.Worktable;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class WorktableEventHandler implements Listener {
    private final WorktableMain plugin;

    public WorktableEventHandler(WorktableMain plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerUseWorktable(PlayerInteractEvent e) {
        if (e.getAction() == null) {
            return;
        }
        if (e.getClickedBlock() == null) {
            return;
        }

        if (e.getClickedBlock().getType() == Material.WORKBENCH && e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getPlayer().hasPermission("worktable.use")) {
            // Sneaking players are left to the game's normal handling, because the event is not
            // cancelled.
            if (e.getPlayer().isSneaking()) {
                return;
            }
            try {
            	// A stored row is loaded only when nothing is cached at that location, which
            	// registers it in the manager so the call below returns it.
            	if(WorktableMain.existWorktableAtLocation(e.getClickedBlock().getLocation())) {
            		 if(!WorktableManager.existWorktable(e.getClickedBlock().getLocation())) {
            			 WorktableMain.loadWorktableAtLocation(e.getClickedBlock().getLocation());
            		 }
            	}
            } catch (Exception ex) {
            	ex.printStackTrace();
            	// A new worktable here would be saved over the stored one, so the player gets the
            	// game's own workbench instead.
            	return;
            }
            
            // createWorktable returns the cached worktable if one exists, so the empty inventory
            // and the clicking player as owner only take effect for a block with no worktable yet.
            WorktableInventory wti = new WorktableInventory(new ArrayList<ItemStack>());
            Worktable wt = WorktableManager.createWorktable(e.getPlayer().getName(), e.getClickedBlock().getLocation(), wti);
            // Cancelling stops the game from opening its own workbench as well.
            e.setCancelled(true);
            if (wt.getOwner().equals(e.getPlayer().getName())) {
                if (!wt.isOpen()) {
                    wt.openWorktable(e.getPlayer().getName());
                } else {
                    // A workbench with no location belongs to no worktable, and because this
                    // player is not recorded as a viewer, the click and close handlers ignore it.
                    e.getPlayer().openWorkbench(null, true);
                }
            } else if (e.getPlayer().hasPermission("worktable.use.others")) {
                if (!wt.isOpen()) {
                    wt.openWorktable(e.getPlayer().getName());
                } else {
                    e.getPlayer().openWorkbench(null, true);
                }
            } else {
                e.getPlayer().openWorkbench(null, true);
            }
        }
    }

    @EventHandler
    public void onPlayerDestroyWorktable(BlockBreakEvent e) {
        if (e.getBlock() == null) {
            return;
        }
        if (e.getPlayer() == null) {
            return;
        }
        try {
            // A stored worktable that nobody opened since the start is loaded, so it drops too.
            if (e.getBlock().getType() == Material.WORKBENCH && !WorktableManager.existWorktable(e.getBlock().getLocation())) {
                WorktableMain.loadWorktableAtLocation(e.getBlock().getLocation());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The block stays until its worktable can be loaded, so no row is left behind.
            e.setCancelled(true);
            return;
        }
        if (WorktableManager.existWorktable(e.getBlock().getLocation()) && e.getBlock().getType() == Material.WORKBENCH) {
            Worktable wt = WorktableManager.getWorktable(e.getBlock().getLocation());
            // A worktable someone has open is not broken, since its items are in that player's
            // view.
            if (wt.isOpen()) {
                e.setCancelled(true);
                return;
            }
            // Items are dropped before the row is deleted, and the cached entry in the manager
            // stays.
            wt.dropWorktable();
            wt.removeFromDatabase();
        }
    }

    @EventHandler
    public void onPlayerModifyWorkbench(InventoryClickEvent e) {
        if (e.getAction() == null) {
            return;
        }
        if (e.getInventory() == null) {
            return;
        }
        if (e.getWhoClicked() == null) {
            return;
        }
        if (e.getInventory().getType() == InventoryType.WORKBENCH) {
            Player p = (Player) e.getWhoClicked();
            // Only players who opened a worktable are recorded as viewers, so ordinary workbenches
            // are ignored.
            if (p.hasPermission("worktable.use") && WorktableManager.isViewer(p)) {
                // Each click saves a snapshot of the whole grid to the database through
                // setWorktableInventory, and the close handler saves the final contents again.
                List<ItemStack> items = new ArrayList<ItemStack>();
                for (ItemStack item : e.getInventory().getContents()) {
                    items.add(item);
                }
                Worktable wt = WorktableManager.getOpenedWorktable(p);
                WorktableInventory wti = new WorktableInventory(items);
                wt.setWorktableInventory(wti);
            }
        }
    }

    @EventHandler
    public void onPlayerCloseWorktable(InventoryCloseEvent e) {
        if (e.getPlayer() == null) {
            return;
        }
        if (e.getInventory() == null) {
            return;
        }

        Player p = (Player) e.getPlayer();

        if (e.getInventory().getType() == InventoryType.WORKBENCH && p.hasPermission("worktable.use")) {
            if (WorktableManager.isViewer(p)) {
                Worktable wt = WorktableManager.getOpenedWorktable(p);
                List<ItemStack> items = new ArrayList<ItemStack>();
                // The top inventory is the workbench grid, and the player's own inventory is the
                // bottom one.
                for (ItemStack item : e.getView().getTopInventory().getContents()) {
                    items.add(item);
                }
                WorktableInventory wti = new WorktableInventory(items);
                wt.setWorktableInventory(wti);
                wt.closeWorktable(p);
                // Clearing after saving keeps the game from handing the grid items back to the
                // player on close, which would duplicate what is now stored.
                e.getView().getTopInventory().clear();
            }
        }
    }
    
    @EventHandler
    public void onPlayerJoinLoadUUID(PlayerJoinEvent e) {
    	if (e.getPlayer() == null) {
            return;
        }
    	
    	// The result is unused; the call fills WorktableMain's name-to-UUID cache so later saves
    	// for this player find it there.
    	WorktableMain.getUUID(e.getPlayer().getName());
    }

}
