package com.example.banchest;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

/**
 * Places item stacks, in order, into new chests around the main world's spawn.
 */
public class ChestSpawner {

    /** The number of slots in a single chest. */
    private static final int CHEST_SIZE = 27;

    private final BanchestPlugin plugin;

    public ChestSpawner(BanchestPlugin plugin) {
        this.plugin = plugin;
    }

    /** Returns the number of chests placed, or 0 when no world is loaded. */
    public int spawnChests(List<ItemStack> items, String ownerName) {
        List<World> worlds = Bukkit.getWorlds();
        if (worlds.isEmpty()) {
            plugin.getLogger().warning("No world is loaded; no chests were placed for " + ownerName);
            return 0;
        }
        // The first world is the main world, as in PlayerDataReader.
        World world = worlds.get(0);
        Location spawn = world.getSpawnLocation();
        int radius = plugin.cfg().spawnRadius();
        ThreadLocalRandom random = ThreadLocalRandom.current();

        int placed = 0;
        for (int from = 0; from < items.size(); from += CHEST_SIZE) {
            List<ItemStack> batch = items.subList(from, Math.min(from + CHEST_SIZE, items.size()));
            int x = spawn.getBlockX() + random.nextInt(-radius, radius + 1);
            int z = spawn.getBlockZ() + random.nextInt(-radius, radius + 1);
            // The chest goes on top of the highest block at that spot.
            int y = world.getHighestBlockYAt(x, z) + 1;
            Block block = world.getBlockAt(x, y, z);
            block.setType(Material.CHEST);
            ((Chest) block.getState()).getBlockInventory().setContents(batch.toArray(new ItemStack[0]));
            plugin.getLogger().info("Spawned chest for " + ownerName + " at " + x + " " + y + " " + z
                    + " with " + batch.size() + " stack(s)");
            placed++;
        }
        return placed;
    }
}
