package com.example.banchest;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plug-in entry point: loads the config and registers {@code /banchest}.
 */
public class BanchestPlugin extends JavaPlugin {

    private BanchestConfig config;

    @Override
    public void onEnable() {
        config = new BanchestConfig(this);
        // One instance serves as both executor and tab completer.
        BanchestCommand command = new BanchestCommand(this);
        PluginCommand banchest = getCommand("banchest");
        banchest.setExecutor(command);
        banchest.setTabCompleter(command);
    }

    public BanchestConfig cfg() {
        return config;
    }
}
