// Stand-in for the game server that hosts the plug-in (stubs/, left out of the jar): the shortest
// example that does the host's part. It makes the world "world", starts the account service
// stand-in, enables the plug-in that plugin.yml names, then turns typed player actions into the
// events the game would fire, one line each, until "stop" or the end of input.
package server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike a game server, which fires these events from its own players' actions, each typed line
 * here is carried out whole on the reading thread, and any malformed line only gives back the
 * usage text.
 */
public class ExampleServer {
    static final String USAGE = "usage: place X Y Z | join NAME [PERMISSION...] | use NAME X Y Z [sneak]"
            + " | click NAME SLOT MATERIAL [AMOUNT] | close NAME | break NAME X Y Z | stop";

    final Server server = new Server();
    final World world = new World("world");
    AccountService accounts;

    void start() throws Exception {
        server.addWorld(world);
        Bukkit.setServer(server);
        accounts = new AccountService(Paths.get(System.getProperty("worktable.accounts", "stubs/accounts.txt")));
        System.setProperty("worktable.profile-service", accounts.getAddress());
        URL description = ExampleServer.class.getClassLoader().getResource("plugin.yml");
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        // Like the game, each start loads the plug-in's classes anew, in a loader of its own; the
        // server's API comes from the server.
        ClassLoader loader = new URLClassLoader(new URL[] {new URL(description, ".")}, ExampleServer.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> found = findLoadedClass(name);
                    if (found == null && !name.startsWith("org.bukkit.")) {
                        try {
                            found = findClass(name);
                        } catch (ClassNotFoundException e) {
                            // not the plug-in's: the server has it
                        }
                    }
                    return found != null ? found : super.loadClass(name, resolve);
                }
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(server, (String) yml.get("name"));
        plugin.onEnable();
    }

    /** Carries out one typed action and tells what came of it. */
    String handle(String line) {
        String[] words = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        try {
            if (words[0].equals("place")) {
                block(words, 1).setType(Material.WORKBENCH);
                return "placed a workbench";
            }
            Player player = words[0].equals("join") ? new Player(words[1], Arrays.asList(words).subList(2, words.length)) : Bukkit.getPlayer(words[1]);
            if (player == null) {
                throw new IllegalArgumentException("unknown player " + words[1]);
            }
            InventoryView view = player.getOpenInventory();
            switch (words[0]) {
                case "join":
                    server.addPlayer(player);
                    call(new PlayerJoinEvent(player), out);
                    break;
                case "use":
                    Block block = block(words, 2);
                    player.setSneaking(words.length > 5 && words[5].equals("sneak"));
                    if (!call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block), out) && block.getType() == Material.WORKBENCH) {
                        player.openWorkbench(block.getLocation(), true);
                    }
                    break;
                case "click":
                    int slot = Integer.parseInt(words[2]);
                    // Unlike the game, where a click moves the item held on the cursor, the typed
                    // item is written straight into the slot, with AIR standing for taking out
                    // what is there.
                    ItemStack item = new ItemStack(Material.valueOf(words[3]), words.length > 4 ? Integer.parseInt(words[4]) : 1);
                    InventoryAction action = item.getType() == Material.AIR ? InventoryAction.PICKUP_ALL : InventoryAction.PLACE_ALL;
                    if (view != null && !call(new InventoryClickEvent(view, action), out)) {
                        view.setItem(slot, item);
                    }
                    break;
                case "close":
                    if (view != null) {
                        call(new InventoryCloseEvent(view), out);
                        // What is still in the grid goes back to the player.
                        for (int i = 1; i < 10; i++) {
                            ItemStack left = view.getTopInventory().getItem(i);
                            if (left != null && left.getType() != Material.AIR) {
                                out.append("handed back to ").append(player.getName()).append(": ").append(left).append('\n');
                            }
                        }
                        player.closeInventory();
                    }
                    break;
                case "break":
                    Block broken = block(words, 2);
                    if (!call(new BlockBreakEvent(broken, player), out)) {
                        broken.setType(Material.AIR);
                    }
                    break;
                default:
                    return USAGE;
            }
            for (String drop : world.getDrops()) {
                out.append("dropped ").append(drop).append('\n');
            }
            world.getDrops().clear();
            return out.append(describe(player)).toString();
        } catch (RuntimeException e) {
            return USAGE;
        }
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** Fires the event; true when a listener cancelled it. */
    private boolean call(Event event, StringBuilder out) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out.append("cancelled\n");
        }
        return event.isCancelled();
    }

    private static String describe(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            return player.getName() + " has no view";
        }
        StringBuilder items = new StringBuilder();
        ItemStack[] contents = view.getTopInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null && contents[slot].getType() != Material.AIR) {
                items.append(' ').append(slot).append('=').append(contents[slot]);
            }
        }
        return "view of " + player.getName() + ":" + (items.length() == 0 ? " empty" : items);
    }

    public static void main(String[] args) throws Exception {
        ExampleServer example = new ExampleServer();
        example.start();
        System.out.println("Worktable example server: type player actions, \"stop\" to end. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(example.handle(line));
            }
        }
        example.accounts.stop();
    }
}
