/*
 * Plugin entry point that, on enable, registers the listener, writes the default config and opens
 * a database file with a wt_inventories table of three text columns: owner UUID, serialised
 * location and serialised items. Its static methods save, load, test for and delete worktable
 * rows, always matching on the serialised location string. They translate between player names and
 * UUID strings through two in-memory caches filled by fetchers. The static database and table are
 * set only in loadDatabase, so every static helper depends on onEnable having run first.
 */
package de.AlriNex.Worktable;

import de.AlriNex.Worktable.utils.ItemSerialiser;
import de.AlriNex.Worktable.utils.LocationSerialiser;
import de.AlriNex.Worktable.utils.NameFetcher;
import de.AlriNex.Worktable.utils.UUIDFetcher;
import de.cysatix.sqlite.Database;
import de.cysatix.sqlite.Operators;
import de.cysatix.sqlite.Table;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.metrics.Metrics;

public class WorktableMain extends JavaPlugin {

    private WorktableEventHandler events;

    public void onEnable() {
        registerEvents();
        loadConfig();
        loadDatabase();
        
        // use-metrics is always present here, because loadConfig copies its default of true into
        // the saved file when the key is absent.
        if(getConfig().getBoolean("use-metrics")) {
	        try {
	            Metrics metrics = new Metrics(this);
	            metrics.start();
	            System.out.println("[Worktable] Enabled Plugin Metrics!");
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }
    }

    public void registerEvents() {
        events = new WorktableEventHandler(this);
    }
    
    File config = new File("plugins/Worktable/config.yml");
    private static Database dbase;
    private static Table table;
    
    public void loadConfig() {
    	getConfig().addDefault("use-metrics", true);
    	getConfig().options().copyDefaults(true);
    	saveConfig();
    }
    
    public void loadDatabase() {
    	dbase = new Database(new File("plugins/Worktable/database.db"));
    	try {
			// A failure here is only printed, and startup goes on to fetch the table.
			dbase.openConnection();
		} catch (ClassNotFoundException | SQLException | IOException e) {
			e.printStackTrace();
		}
    	
    	String[] columns = {"uuid", "location", "inventory"};
    	Operators.DataType[] types = {Operators.DataType.TEXT, Operators.DataType.TEXT, Operators.DataType.TEXT};
    	table = dbase.getTable("wt_inventories", columns, types);
    	// The table is created only when it is missing, so rows from earlier runs are kept.
    	if(!table.exists()) {
    		try {
				table.create();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * This is an upsert keyed by the serialised location: an existing row is updated, otherwise a
     * new row is inserted. The owner is stored as a UUID string; if the lookup fails, nothing is
     * written, as a row without it could not be loaded again. Items are stored in list order.
     */
    public static void saveWorktable(Worktable wt) {
    	try {
    	     // The array is sized to the list, so each entry keeps its position for the
    	     // serialiser.
    	     ItemStack[] items = wt.getInventory().getItems().toArray(new ItemStack[wt.getInventory().getItems().size()]);
    	     		
    	     String uuid = getUUID(wt.getOwner());
    	     if(uuid == null) throw new IOException("No UUID found for " + wt.getOwner());
    	     Object[] values = {uuid,
    	    			 		LocationSerialiser.locationEntityToString(wt.getLocation()),
    	    			 		ItemSerialiser.itemStackArrayToBase64(items)};
    		if(table.contains("location", LocationSerialiser.locationEntityToString(wt.getLocation()))) {
    			table.updateEntry(values, "location", LocationSerialiser.locationEntityToString(wt.getLocation()));
    		} else {
    			table.insertEntry(values);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static void removeFromDatabase(Worktable wt) {
    	try {
    		// The table name is joined into the SQL while the location is bound as a parameter,
    		// and every row with that location string is deleted.
    		PreparedStatement ps = dbase.prepareStatement("DELETE From " + table.getName() + " WHERE " + "location = ?;");
    		ps.setString(1, LocationSerialiser.locationEntityToString(wt.getLocation()));
    		ps.execute();
    		ps.close();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns the first row for this location that has a non-null uuid, registered through the
     * manager. Rows with a null uuid are skipped, and null is returned if nothing matches. If the
     * location is already cached, the cached worktable is returned instead. If the owner's name
     * can't be looked up, nothing is registered and an IOException is thrown.
     */
    public static Worktable loadWorktableAtLocation(Location location) throws SQLException, IOException {
    	 PreparedStatement ps = dbase.prepareStatement("SELECT * FROM " + table.getName() + " WHERE " + "location = ?");
    	 ps.setString(1, LocationSerialiser.locationEntityToString(location));
    	 ResultSet rs = ps.executeQuery();

    	 while(rs.next()){
    	    String uuid = rs.getString("uuid");
    	    String loc = rs.getString("location");
    	    String inv = rs.getString("inventory");
    	    
    	    // Rows are matched again in Java on the exact serialised string before they are used.
    	    if(loc.equals(LocationSerialiser.locationEntityToString(location))) {
    	    	if(uuid != null) {
    	    		// Under JDBC, closing the statement also closes its result set, so this early
    	    		// path leaves neither open.
    	    		ps.close();
    		    	String p = getPlayerName(uuid);
    		    	if(p == null) throw new IOException("No name found for " + uuid);
    		    	Location worktableLocation = LocationSerialiser.stringToLocationEntity(loc);
    		    	ItemStack[] itemArray = ItemSerialiser.itemStackArrayFromBase64(inv);
    		    	List<ItemStack> items = new ArrayList<ItemStack>();
    		    	
    		    	// The loaded array becomes a new list in the same order in which saveWorktable
    		    	// wrote it.
    		    	for(ItemStack item : itemArray) {
    		    		items.add(item);
    		    	}
    		    	
    		    	return WorktableManager.createWorktable(p, worktableLocation, new WorktableInventory(items));
    	    	}
    	    	
    	    }
    	 }
    	 
    	 rs.close();
    	 ps.close();
    	 
    	 return null;
    }
    
    public static boolean existWorktableAtLocation(Location location) throws SQLException {
   	 PreparedStatement ps = dbase.prepareStatement("SELECT * FROM " + table.getName() + " WHERE " + "location = ?");
   	 ps.setString(1, LocationSerialiser.locationEntityToString(location));
   	 ResultSet rs = ps.executeQuery();
   	 
   	 while(rs.next()){
	    String loc = rs.getString("location");
   	    
   	    // The first row with a matching string answers true, and closing the statement also closes
   	    // its result set.
   	    if(loc.equals(LocationSerialiser.locationEntityToString(location))) {
   	    	ps.close();
   	    	return true;	    		    
   	    }
   	 }
   	 
   	 rs.close();
   	 ps.close();
   	 
   	 return false;
   }
    
    /**
     * Both caches are filled together on each successful lookup, one name to UUID and one UUID to
     * name, and nothing here removes entries.
     */
    private static final HashMap<String, String> uuids = new HashMap<String, String>();
    private static final HashMap<String, String> names = new HashMap<String, String>();

    public static String getUUID(String player) {
        if (uuids.containsKey(player)) {
            return uuids.get(player);
        }
        
        UUIDFetcher fetcher = new UUIDFetcher(new ArrayList<String>(Arrays.asList(player)));
        try {
            // For a name the fetcher has no entry for, get returns null and toString throws; the
            // catch then returns null and caches nothing, so the next call tries again.
            String uuid = fetcher.call().get(player).toString();
            uuids.put(player, uuid);
            names.put(uuid, player);
            return uuid;
        } catch (Exception e) {
            return null;
        }
    }
    
	public static String getPlayerName(String uuid) {
		if (names.containsKey(uuid)) {
			return names.get(uuid);
		}
		
		NameFetcher fetcher =
				new NameFetcher(new ArrayList<UUID>(Arrays.asList(UUID.fromString(uuid))));
		try {
			String name = fetcher.call().get(UUID.fromString(uuid));
			uuids.put(name, uuid);
			names.put(uuid, name);
			return name;
		} catch (Exception e) {
		}
		// Any fetch failure falls through to here, returning null without caching.
		return null;
	}

}
