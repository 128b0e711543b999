// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<Location, Block> blocks = new HashMap<>();
    /** What dropItem dropped and the host has not reported yet, as "ITEM at X,Y,Z". */
    private final List<String> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new);
    }

    public void dropItem(Location location, ItemStack item) {
        drops.add(item + " at " + (int) location.getX() + "," + (int) location.getY() + "," + (int) location.getZ());
    }

    public List<String> getDrops() {
        return drops;
    }
}
