// Stand-in for the Paper server: flat terrain up to y 64 that remembers placed chests.
package org.bukkit.craftbukkit;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.craftbukkit.inventory.CraftInventory;

public class CraftWorld implements World {
    private static final int GROUND = 64;

    private final File folder;
    private final Map<List<Integer>, CraftInventory> chests = new HashMap<>();

    public CraftWorld(File folder) {
        this.folder = folder;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0, GROUND + 1, 0);
    }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        // Only placed chests raise the height above the flat ground here, while the real server
        // reads the actual terrain.
        int y = GROUND;
        for (List<Integer> pos : chests.keySet()) {
            if (pos.get(0) == x && pos.get(2) == z && pos.get(1) > y) y = pos.get(1);
        }
        return y;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> pos = List.of(x, y, z);
        return new Block() {
            @Override
            public void setType(Material type) {
                if (type == Material.CHEST) chests.put(pos, new CraftInventory(27));
                else chests.remove(pos);
            }

            @Override
            public BlockState getState() {
                CraftInventory inventory = chests.get(pos);
                return inventory == null ? new BlockState() {} : (Chest) () -> inventory;
            }
        };
    }
}
