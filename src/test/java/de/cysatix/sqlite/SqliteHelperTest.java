/*
 * Runs the SQLite Database and Table helpers end to end against helper/scores.db: define, fill,
 * query, copy, move, clear, reconnect and drop a table. A second test checks the DataType lookup
 * by number.
 */
package de.cysatix.sqlite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import de.cysatix.sqlite.Operators.DataType;

class SqliteHelperTest {

    @Test
    void definesFillsReadsAndDropsTables() throws Exception {
        File file = new File("helper/scores.db");
        // Removing the old file makes the first exists() check start from false on every run.
        file.delete();
        Database db = new Database(file);
        db.openConnection();
        Table scores = db.getTable("scores", new String[] {"name", "score"}, new DataType[] {DataType.TEXT, DataType.INT});
        assertFalse(scores.exists());
        scores.create();
        scores.insertEntry(new Object[] {"ann", 3});
        scores.insertEntry(new Object[] {"bob", 7});
        // The apostrophe checks that a value holding a quote is stored and matched intact.
        scores.insertEntry(new Object[] {"o'neil", 5});
        // This replaces the row whose name is bob, so bob's score becomes 9 and the queries below
        // see 9, not 7.
        scores.updateEntry(new Object[] {"bob", 9}, "name", "bob");

        assertTrue(scores.contains("name", "o'neil"));
        assertFalse(scores.contains("name", "eve"));
        assertEquals(3, scores.size());
        assertEquals(9, scores.get("score", "name", "bob"));
        assertEquals(9, scores.getInt("score", "name", "bob"));
        assertEquals("o'neil", scores.getString("name", "score", 5));
        // Values come back in insertion order: ann 3, bob 9, o'neil 5.
        assertEquals(List.of(3, 9, 5), scores.getValues("score"));
        assertEquals(List.of("bob"), scores.getEntrys("name", "score", 9));
        // With scores 3, 9 and 5, a limit of 2 keeps the two highest, highest first: bob with 9,
        // then o'neil with 5.
        assertEquals(List.of("bob", "o'neil"), scores.getSortedList("name", "score", 2));
        // Ranks start at 1, so ann, with the lowest score, is rank 3.
        assertEquals(Map.of(1, "bob", 2, "o'neil", 3, "ann"), scores.getSortedMap("name", "score", 3));

        scores.copy("copied");
        db.getTable("copied").move("moved");
        // After the copy and the move, only scores and moved are listed, in that order; copied is
        // gone.
        assertEquals(List.of("scores", "moved"), Arrays.stream(db.getAllTables()).map(Table::getName).toList());
        assertEquals(db.getTable("moved"), db.getAllTables()[1]);
        assertEquals(3, db.getTable("moved").size());
        // Clearing empties the rows but keeps the table, as exists() after the reconnect shows.
        scores.clear();
        assertEquals(0, scores.size());

        db.reconnect();
        assertTrue(scores.exists());
        scores.delete();
        assertFalse(scores.exists());
        db.closeConnection();
        assertFalse(db.hasConnection());
    }

    @Test
    void dataTypesAreFoundByValue() {
        assertEquals(DataType.TEXT, DataType.getByValue(18));
        // 0 matches no DataType, so the lookup gives null rather than throwing.
        assertNull(DataType.getByValue(0));
    }
}
