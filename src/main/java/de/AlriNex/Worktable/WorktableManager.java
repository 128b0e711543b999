/*
 * Keeps the worktables loaded in memory in two static maps, one by block location and one by id,
 * plus the id counter that the Worktable constructor advances. createWorktable is a get-or-create,
 * so each location has at most one worktable object in the location map. The viewer lookups scan
 * every worktable for an open one whose viewer matches the player's name.
 */
package de.AlriNex.Worktable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorktableManager {

    /**
     * Lookups rely on Location equality, so a block's location finds its entry whichever Location
     * instance is passed.
     */
    private static HashMap<Location, Worktable> worktables = new HashMap<Location, Worktable>();
    private static HashMap<Integer, Worktable> ids = new HashMap<Integer, Worktable>();
    private static int id = 0;

    public static Worktable createWorktable(String p, Location loc, WorktableInventory inv) {
        if (!existWorktable(loc)) {
            Worktable wt = new Worktable(p, loc, inv);
            worktables.put(loc, wt);
            ids.put(wt.getId(), wt);
            return wt;
        }
        return getWorktable(loc);
    }

    public static boolean existWorktable(Location loc) {
        if (worktables.containsKey(loc)) {
            return true;
        }
        return false;
    }

    public static int getId() {
        return id;
    }

    public static void setId(int id) {
        WorktableManager.id = id;
    }

    public static List<Worktable> getWorktables(Player p) {
        List<Worktable> wts = new ArrayList<Worktable>();
        for (Worktable wt : worktables.values()) {
            if (wt.getOwner().equals(p.getName())) {
                wts.add(wt);
            }
        }
        return wts;
    }

    public static Worktable getWorktable(Location loc) {
        if (existWorktable(loc)) {
            return worktables.get(loc);
        }
        return null;
    }

    public static Worktable getWorktable(int id) {
        if (!existWorktable(id)) {
            return null;
        }
        for (Worktable wt : ids.values()) {
            if (wt.getId() == id) {
                return wt;
            }
        }
        return null;
    }

    public static boolean existWorktable(int id) {
        if (ids.containsKey(id)) {
            return true;
        }
        return false;
    }

    public static void dropWorktables(Player p) {
        if (!getWorktables(p).isEmpty()) {
            // The loop walks a fresh list from getWorktables, so removing entries from the map
            // does not disturb the iteration; the id map and database rows are left as they are.
            for (Worktable wt : getWorktables(p)) {
                wt.dropWorktable();
                worktables.remove(wt.getLocation());
            }
            return;
        }
    }

    public static void dropAllWorktables() {
        // Items are dropped and inventories cleared, but the worktables stay registered.
        for (Worktable wt : worktables.values()) {
            wt.dropWorktable();
        }
    }

    public static boolean isViewer(Player p) {
        for (Worktable wt : worktables.values()) {
            if (wt.isOpen()) {
                // getViewer is non-null here because the worktable is open, and openWorktable sets
                // the viewer together with the flag.
                if (wt.getViewer().equals(p.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Worktable getOpenedWorktable(Player p) {
        if (isViewer(p)) {
            for (Worktable wt : worktables.values()) {
                if (wt.isOpen()) {
                    if (wt.getViewer().equals(p.getName())) {
                        return wt;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

}
