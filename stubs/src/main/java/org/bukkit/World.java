// Stand-in for the Paper server: a world.
package org.bukkit;

import java.io.File;

import org.bukkit.block.Block;

public interface World {
    File getWorldFolder();

    Location getSpawnLocation();

    int getHighestBlockYAt(int x, int z);

    Block getBlockAt(int x, int y, int z);
}
