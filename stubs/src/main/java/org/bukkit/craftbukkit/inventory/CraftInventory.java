// Stand-in for the Paper server: an inventory of fixed size; empty slots are null.
package org.bukkit.craftbukkit.inventory;

import java.util.Arrays;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    protected final ItemStack[] items;

    public CraftInventory(int size) {
        items = new ItemStack[size];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setContents(ItemStack[] contents) {
        clear();
        // Too many items throw IndexOutOfBoundsException here, not Paper's
        // IllegalArgumentException.
        System.arraycopy(contents, 0, items, 0, contents.length);
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }
}
