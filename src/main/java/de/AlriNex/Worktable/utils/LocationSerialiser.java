package de.AlriNex.Worktable.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocationSerialiser {

    /**
     * "world;x;y;z;yaw;pitch". One location always gives the same string, which is the database
     * key of its worktable.
     */
    public static String locationEntityToString(Location loc) {
        return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + loc.getYaw() + ";" + loc.getPitch();
    }

    public static Location stringToLocationEntity(String s) {
        String[] parts = s.split(";");
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]),
                Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
    }

}
