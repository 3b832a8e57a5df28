package com.example.banchest;

/**
 * Settings read from {@code config.yml} in the plug-in's data folder.
 */
public class BanchestConfig {

    private final BanchestPlugin plugin;
    private int spawnRadius;

    /** Writes the default config.yml when the data folder has none, then loads it. */
    public BanchestConfig(BanchestPlugin plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        reload();
    }

    /** Re-reads config.yml from the data folder. */
    public void reload() {
        plugin.reloadConfig();
        spawnRadius = plugin.getConfig().getInt("spawn-radius", 16);
    }

    /** Blocks from the world spawn within which chests are placed. */
    public int spawnRadius() {
        return spawnRadius;
    }
}
