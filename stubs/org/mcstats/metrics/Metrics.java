// Stand-in for the plug-in metrics client (stubs/, left out of the jar): it sends nothing.
package org.mcstats.metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
    public Metrics(Plugin plugin) throws IOException {
    }

    public boolean start() {
        return true;
    }
}
