/*
 * Turns an ItemStack array into one Base64 string and back through Bukkit's object streams: the
 * writer puts the item count first and the reader uses it to size the array before reading that
 * many objects.
 */
package de.AlriNex.Worktable.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemSerialiser {

    /**
     * The count of items, then each item in order, as Base64 text.
     */
    public static String itemStackArrayToBase64(ItemStack[] items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes, and so flushes, the object stream before its bytes are
        // encoded below; taking the bytes inside the block could miss buffered data.
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(items.length);
            for (ItemStack item : items) {
                // A null entry, such as an empty slot, is written as null and read back as null.
                out.writeObject(item);
            }
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) in.readObject();
            }
            return items;
        } catch (ClassNotFoundException e) {
            // A class in the data that cannot be loaded becomes the method's IOException.
            throw new IOException(e);
        }
    }

}
