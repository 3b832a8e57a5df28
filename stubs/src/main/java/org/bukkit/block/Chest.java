// Stand-in for the Paper server: a placed chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends BlockState {
    Inventory getBlockInventory();
}
