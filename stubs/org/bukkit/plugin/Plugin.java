// Stand-in for the game server's Bukkit API (stubs/, left out of the jar): only what the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
