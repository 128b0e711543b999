// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void addWorld(World world) {
        worlds.put(world.getName(), world);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }
}
