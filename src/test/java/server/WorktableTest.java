/*
 * Drives the plug-in through text commands (join, place, use, click, close, break) and checks both
 * the replies and the SQLite file plugins/Worktable/database.db, which it reads back over JDBC and
 * decodes with ItemSerialiser. Each test starts with the plug-in folder deleted. Calling start()
 * again within a test builds a new server over the same folder, so it acts as a restart that must
 * reload what was stored.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.AlriNex.Worktable.Worktable;
import de.AlriNex.Worktable.WorktableInventory;
import de.AlriNex.Worktable.WorktableManager;
import de.AlriNex.Worktable.utils.ItemSerialiser;
import de.AlriNex.Worktable.utils.NameFetcher;
import de.AlriNex.Worktable.utils.UUIDFetcher;

/** The plug-in as the example server enables it, fed typed player actions. */
class WorktableTest {
    /**
     * This path is relative to the working directory, where the tests expect config.yml and
     * database.db.
     */
    private static final Path FOLDER = Path.of("plugins", "Worktable");
    private ExampleServer server;

    @BeforeEach
    void newFolder() throws Exception {
        if (Files.exists(FOLDER)) {
            // Reverse order deletes each file before the folder that holds it, because File.delete
            // fails on a folder that is not empty.
            Files.walk(FOLDER).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** Starts a new server, as after a restart, and gives what it printed. */
    private String start() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured only while the server starts, so lines printed during enabling, such
        // as the metrics line, are returned; finally restores the console even if start throws.
        System.setOut(new PrintStream(printed));
        try {
            server = new ExampleServer();
            server.start();
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }

    /** What the last of the lines gave. */
    private String run(String... lines) {
        // Only the last reply is kept; with no lines the result is null.
        String out = null;
        for (String line : lines) {
            out = server.handle(line);
        }
        return out;
    }

    /** Each stored row, by the X of its location: the uuid, then the stored items. */
    private Map<Integer, String[]> rows() throws Exception {
        Map<Integer, String[]> rows = new HashMap<>();
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + FOLDER.resolve("database.db"));
                ResultSet rs = db.createStatement().executeQuery("SELECT * FROM wt_inventories")) {
            while (rs.next()) {
                ItemStack[] items = ItemSerialiser.itemStackArrayFromBase64(rs.getString("inventory"));
                // row[0] holds the uuid and row[i + 1] holds stored item i, so row[1] is the
                // result slot and row[2] is grid slot 1.
                String[] row = new String[items.length + 1];
                row[0] = rs.getString("uuid");
                for (int i = 0; i < items.length; i++) {
                    // String.valueOf gives "null" for an empty slot instead of throwing.
                    row[i + 1] = String.valueOf(items[i]);
                }
                // The location text is world;x;y;z;yaw;pitch, so part 1 is X. For example
                // "w;2.0;64.0;2.0;0.0;0.0" gives key 2. Two rows with the same X would overwrite
                // one another here.
                rows.put((int) Double.parseDouble(rs.getString("location").split(";")[1]), row);
            }
        }
        return rows;
    }

    @Test
    void enableMakesConfigAndTableAndKeepsTheAdminsChoice() throws Exception {
        assertTrue(start().contains("Enabled Plugin Metrics"));
        assertEquals("use-metrics: true", Files.readString(FOLDER.resolve("config.yml")).trim());
        // When the plug-in takes over a use, the reply shows the cancelled event and then the view
        // the player got.
        assertEquals("cancelled\nview of Alice: empty", run("join Alice worktable.use", "place 1 64 1", "use Alice 1 64 1"));
        StringBuilder columns = new StringBuilder();
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + FOLDER.resolve("database.db"));
                ResultSet rs = db.createStatement().executeQuery("PRAGMA table_info(wt_inventories)")) {
            while (rs.next()) {
                columns.append(rs.getString("name")).append(' ').append(rs.getString("type")).append(';');
            }
        }
        assertEquals("uuid TEXT;location TEXT;inventory TEXT;", columns.toString());

        Files.writeString(FOLDER.resolve("config.yml"), "use-metrics: false\n");
        // With metrics off in an existing config, a restart prints no metrics line, and the
        // admin's value is not overwritten by the default.
        assertFalse(start().contains("Metrics"));
        assertEquals("use-metrics: false", Files.readString(FOLDER.resolve("config.yml")).trim());
    }

    @Test
    void theFirstUserOwnsTheWorktable() throws Exception {
        start();
        run("join Alice worktable.use", "join Bob worktable.use", "join Carol worktable.use worktable.use.others", "place 1 64 1");
        assertEquals("cancelled\nview of Alice: empty", run("use Alice 1 64 1"));
        run("click Alice 1 DIAMOND 3", "close Alice");
        // Bob holds only worktable.use, so he gets an empty view and not the grid Alice stored.
        assertEquals("cancelled\nview of Bob: empty", run("use Bob 1 64 1"));
        // Carol holds worktable.use.others, so she sees the owner's grid: DIAMOND x3 in slot 1.
        assertEquals("cancelled\nview of Carol: 1=DIAMOND x3", run("close Bob", "use Carol 1 64 1"));
    }

    @Test
    void anOpenWorktableSneakingOrNoPermissionGiveAPlainWorkbench() throws Exception {
        start();
        run("join Alice worktable.use", "join Carol worktable.use worktable.use.others", "join Dave", "place 1 64 1");
        run("use Alice 1 64 1", "click Alice 1 DIAMOND 3", "close Alice", "use Carol 1 64 1");
        // While Carol has it open, Alice's use is still cancelled, but she gets an empty view
        // instead of her stored grid.
        assertEquals("cancelled\nview of Alice: empty", run("use Alice 1 64 1"));
        run("close Alice", "close Carol");
        // Sneaking leaves the use to the game, so there is no cancelled line.
        assertEquals("view of Alice: empty", run("use Alice 1 64 1 sneak"));
        // Dave has no worktable.use permission, so he also gets a plain view.
        assertEquals("view of Dave: empty", run("use Dave 1 64 1"));
    }

    @Test
    void everyClickSavesTheGrid() throws Exception {
        start();
        run("join Alice worktable.use", "place 2 64 2", "use Alice 2 64 2", "click Alice 1 DIAMOND 3");
        assertEquals(AccountService.uuid("Alice").toString(), rows().get(2)[0]);
        // The click event comes before the click takes effect: the next one saves its item.
        run("click Alice 2 STICK");
        // There is still one row, so each save replaces the worktable's row instead of adding one.
        assertEquals(1, rows().size());
        assertEquals("DIAMOND x3", rows().get(2)[2]);
    }

    @Test
    void closingSavesAndKeepsTheItems() throws Exception {
        start();
        run("join Alice worktable.use", "place 3 64 3", "use Alice 3 64 3", "click Alice 1 DIAMOND 3");
        assertEquals("Alice has no view", run("close Alice"));
        assertEquals("DIAMOND x3", rows().get(3)[2]);
        assertEquals("cancelled\nview of Alice: 1=DIAMOND x3", run("use Alice 3 64 3"));
    }

    @Test
    void aRestartLoadsTheOwnerAndItems() throws Exception {
        start();
        run("join Alice worktable.use", "place 4 64 4", "use Alice 4 64 4", "click Alice 1 DIAMOND 3", "close Alice");
        // Without the owner's name nothing is loaded, so nothing is saved over the row.
        start();
        run("place 4 64 4", "join Bob worktable.use");
        server.accounts.stop();
        // No cancelled line means the plug-in did not take this use over.
        assertEquals("view of Bob: empty", run("use Bob 4 64 4"));
        // This click and close must leave the stored DIAMOND row alone, as the last assertion
        // shows.
        run("click Bob 1 STICK", "close Bob");
        start();
        run("place 4 64 4", "join Bob worktable.use");
        // After this restart the service is running again, so the worktable loads as Alice's and
        // Bob gets an empty view of his own.
        assertEquals("cancelled\nview of Bob: empty", run("use Bob 4 64 4"));
        // The plug-in's reads are done, so the file takes another's write.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + FOLDER.resolve("database.db"))) {
            // Setting uuid to itself changes no data; only whether the write succeeds matters.
            db.createStatement().execute("UPDATE wt_inventories SET uuid = uuid");
        }
        assertEquals("cancelled\nview of Alice: 1=DIAMOND x3", run("close Bob", "join Alice worktable.use", "use Alice 4 64 4"));
    }

    @Test
    void breakingDropsTheGridUnlessOpen() throws Exception {
        start();
        run("join Alice worktable.use", "place 5 64 5", "use Alice 5 64 5", "click Alice 0 STICK 4", "click Alice 1 DIAMOND 3");
        // Breaking while Alice has the grid open is cancelled and drops nothing; the reply is her
        // still-open view.
        assertEquals("cancelled\nview of Alice: 0=STICK x4 1=DIAMOND x3", run("break Alice 5 64 5"));
        // Only grid slot 1 drops; the STICK x4 in result slot 0 does not.
        assertEquals("dropped DIAMOND x3 at 5,64,5\nAlice has no view", run("close Alice", "break Alice 5 64 5"));
        assertEquals(Material.AIR, server.world.getBlockAt(5, 64, 5).getType());
        // Breaking also removes the stored row.
        assertTrue(rows().isEmpty());
        // After a restart, a stored worktable that nobody opened drops too.
        run("place 6 64 6", "use Alice 6 64 6", "click Alice 1 WOOD 2", "close Alice");
        start();
        // The stored items drop even though nobody opened this worktable after the restart.
        assertEquals("dropped WOOD x2 at 6,64,6\nAlice has no view", run("place 6 64 6", "join Alice worktable.use", "break Alice 6 64 6"));
        assertTrue(rows().isEmpty());
    }

    @Test
    void joiningCachesTheUUIDAndAnUnknownNameGivesNone() throws Exception {
        start();
        run("join Alice worktable.use", "join Zed worktable.use", "place 6 64 6", "place 7 64 7");
        // The service stops after both joins, so only UUIDs fetched at join time can be used.
        // Alice's row is still saved, while Zed, unknown to the service, gets no row.
        server.accounts.stop();
        run("use Alice 6 64 6", "close Alice", "use Zed 7 64 7", "close Zed");
        assertEquals(AccountService.uuid("Alice").toString(), rows().get(6)[0]);
        assertFalse(rows().containsKey(7));
    }

    @Test
    void theAccountServiceLeavesOutUnknownNamesAndRefusesUnknownUUIDs() throws Exception {
        start();
        UUID alice = AccountService.uuid("Alice");
        // A name the service does not know is left out of the map, not mapped to null.
        assertEquals(Map.of("Alice", alice), new UUIDFetcher(List.of("Alice", "Nobody")).call());
        assertEquals(Map.of(alice, "Alice"), new NameFetcher(List.of(alice)).call());
        // A random UUID is unknown to the service, so call() throws.
        assertThrows(Exception.class, () -> new NameFetcher(List.of(UUID.randomUUID())).call());
    }

    @Test
    void theManagerFindsListsAndDropsWorktables() throws Exception {
        start();
        run("join Alice worktable.use", "join Bob worktable.use");
        Player alice = Bukkit.getPlayer("Alice");
        Location first = server.world.getBlockAt(10, 64, 10).getLocation();
        Worktable mine = WorktableManager.createWorktable("Alice", first, grid(Material.DIAMOND));
        Worktable other = WorktableManager.createWorktable("Alice", server.world.getBlockAt(11, 64, 11).getLocation(), grid(Material.STICK));
        Worktable bobs = WorktableManager.createWorktable("Bob", server.world.getBlockAt(12, 64, 12).getLocation(), grid(Material.WOOD));
        assertSame(mine, WorktableManager.getWorktable(first));
        assertSame(other, WorktableManager.getWorktable(other.getId()));
        // Only Alice's two worktables are listed; Bob's is not.
        assertEquals(Set.of(mine, other), new HashSet<>(WorktableManager.getWorktables(alice)));
        mine.openWorktable("Alice");
        assertSame(mine, WorktableManager.getOpenedWorktable(alice));

        WorktableManager.dropWorktables(alice);
        // Only grid items drop. The COBBLESTONE at index 0 of each grid is in the result slot and
        // does not drop.
        assertEquals(Set.of("DIAMOND x1 at 10,64,10", "STICK x1 at 11,64,11"), new HashSet<>(server.world.getDrops()));
        // dropWorktables also removes the player's worktables from the manager.
        assertNull(WorktableManager.getWorktable(first));
        WorktableManager.dropAllWorktables();
        // Drops build up in order, so Bob's WOOD comes after Alice's two drops, at index 2.
        assertEquals("WOOD x1 at 12,64,12", server.world.getDrops().get(2));
        // Unlike dropWorktables, dropAllWorktables keeps the worktable registered.
        assertSame(bobs, WorktableManager.getWorktable(bobs.getId()));
    }

    private static WorktableInventory grid(Material item) {
        // The ArrayList keeps the list changeable; a bare List.of is immutable, and calling
        // clear() on it throws.
        return new WorktableInventory(new ArrayList<>(List.of(new ItemStack(Material.COBBLESTONE, 1), new ItemStack(item, 1))));
    }
}
