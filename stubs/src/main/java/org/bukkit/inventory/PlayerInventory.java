// Stand-in for the Paper server: a player's inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack[] getStorageContents();

    ItemStack[] getArmorContents();

    ItemStack[] getExtraContents();
}
