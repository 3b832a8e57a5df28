// Stand-in for the Paper server: slots 0-35 storage, 36-39 armour (feet to head), 40 off-hand.
package org.bukkit.craftbukkit.inventory;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    public CraftInventoryPlayer() {
        super(41);
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(items, 0, 36);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(items, 36, 40);
    }

    @Override
    public ItemStack[] getExtraContents() {
        return Arrays.copyOfRange(items, 40, 41);
    }
}
