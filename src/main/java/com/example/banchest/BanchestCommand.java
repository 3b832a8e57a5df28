/*
 * Handles the banchest command: it checks permission, then either reloads the config or resolves a
 * name to a player, online or offline. For a player it gathers item copies through collectItems,
 * hands them to ChestSpawner, and calls clearItems only when at least one chest was placed. Online
 * players are read and cleared through their live inventories, while offline players go through
 * PlayerDataReader, which reads and rewrites their saved data file. Tab completion offers the
 * reload keyword and the names of online players.
 */
package com.example.banchest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * {@code /banchest <player>} — redistributes a player's inventory into freshly
 * spawned loot chests. Works whether the player is online or offline.
 */
public class BanchestCommand implements CommandExecutor, TabCompleter {

    /**
     * Shared plugin instance, used for the config reload and for logging errors.
     */
    private final BanchestPlugin plugin;
    /**
     * Created once per command object, so every invocation reuses the same spawner.
     */
    private final ChestSpawner spawner;

    public BanchestCommand(BanchestPlugin plugin) {
        this.plugin = plugin;
        this.spawner = new ChestSpawner(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The same permission guards both the reload subcommand and player redistribution.
        if (!sender.hasPermission("banchest.use")) {
            sender.sendMessage("\u00a7cYou don't have permission to use this command.");
            return true;
        }

        // Returning true after printing our own usage keeps Bukkit from also printing the usage
        // from the plugin description.
        if (args.length < 1) {
            sender.sendMessage("\u00a7cUsage: /banchest <player> | /banchest reload");
            return true;
        }

        // ---- /banchest reload ----
        if (args[0].equalsIgnoreCase("reload")) {
            plugin.cfg().reload();
            sender.sendMessage("\u00a7aBanChest config reloaded.");
            return true;
        }

        // ---- /banchest <player> ----
        String targetName = args[0];
        // The exact-name lookup is tried first so that an online player is used directly, with a
        // live inventory, rather than through offline data.
        Player online = Bukkit.getPlayerExact(targetName); // null if offline
        OfflinePlayer target = online != null ? online : lookupOffline(targetName);

        // A name that has never joined still yields a player object, so a target that has not
        // played before and is not online is rejected here.
        if (target == null || (!target.hasPlayedBefore() && !target.isOnline())) {
            sender.sendMessage("\u00a7cPlayer \u00a7e" + targetName + " \u00a7chas never played on this server.");
            return true;
        }

        // An offline player's name can be null, so the typed argument is used as a fallback for
        // messages.
        String displayName = target.getName() != null ? target.getName() : targetName;
        sender.sendMessage("\u00a77Redistributing items for \u00a7e" + displayName + "\u00a77...");

        // The try spans reading, spawning and clearing. LinkageError is caught on its own because
        // it is an Error, not an Exception, so the generic catch below would not see it.
        try {
            // For offline players, confirm the data file exists before we dig in.
            if (!target.isOnline()) {
                // This check happens before any reading, so a missing file gives a clear message
                // that includes the path that was looked for.
                File dataFile = PlayerDataReader.dataFile(target.getUniqueId());
                if (dataFile == null || !dataFile.exists()) {
                    sender.sendMessage("\u00a7cNo player data file found for \u00a7e" + displayName
                            + "\u00a7c. Looked for: \u00a77"
                            + (dataFile == null ? "<main world not loaded>" : dataFile.getPath()));
                    return true;
                }
            }

            // Each stack in this list is a copy, so clearing the source later does not empty the
            // stacks being placed in chests.
            List<ItemStack> allItems = collectItems(target);
            if (allItems.isEmpty()) {
                sender.sendMessage("\u00a7e" + displayName + " \u00a77had no items to redistribute.");
                return true;
            }

            // For example, 40 collected stacks could come back as 2 chests, and the message then
            // reports 2 chests and 40 item stacks.
            int chestsPlaced = spawner.spawnChests(allItems, displayName);
            if (chestsPlaced > 0) {
                // Only wipe the source if the chests were actually spawned.
                clearItems(target);
                sender.sendMessage("\u00a7aSpawned \u00a7e" + chestsPlaced + " \u00a7achest(s) containing \u00a7e"
                        + allItems.size() + " \u00a7aitem stack(s) from \u00a7e" + displayName + "\u00a7a.");
            } else {
                sender.sendMessage("\u00a7cNo chests could be placed. Player data was NOT cleared. Check console.");
            }
        } catch (LinkageError e) {
            // A server class or method the reader relies on is missing on this server version.
            plugin.getLogger().log(Level.SEVERE,
                    "BanChest is not compatible with this server version \u2014 offline player data could not be read", e);
            sender.sendMessage("\u00a7cBanChest is not compatible with this server version. "
                    + "Player data was NOT changed. Check the console.");
        } catch (Exception e) {
            // Any failure that is not a linkage failure is logged with its stack trace, and the
            // sender only sees a short notice.
            plugin.getLogger().log(Level.SEVERE,
                    "Error processing BanChest for " + displayName, e);
            sender.sendMessage("\u00a7cAn error occurred. Check the console for details.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Without the permission, the sender gets no suggestions at all.
        if (!sender.hasPermission("banchest.use")) return Collections.emptyList();

        if (args.length == 1) {
            // Matching is a case-insensitive prefix test, so "re" offers both "reload" and a
            // player named "Rex".
            String partial = args[0].toLowerCase();
            List<String> completions = new ArrayList<>();
            // Suggest the reload subcommand
            if ("reload".startsWith(partial)) {
                completions.add("reload");
            }
            // Only online players are suggested, even though the command also accepts offline
            // names.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(partial)) {
                    completions.add(p.getName());
                }
            }
            return completions;
        }
        return Collections.emptyList();
    }
    /**
     * Collects all items from a player. For online players, reads the live inventory;
     * for offline players, parses the .dat file via PlayerDataReader.
     */
    private List<ItemStack> collectItems(OfflinePlayer target) throws Exception {
        // Online items are collected in this order: storage, armor, extra slots (the offhand),
        // then the ender chest.
        List<ItemStack> items = new ArrayList<>();
        if (target.isOnline()) {
            Player p = target.getPlayer();
            assert p != null;
            PlayerInventory inv = p.getInventory();
            addAll(items, inv.getStorageContents());
            addAll(items, inv.getArmorContents());
            addAll(items, inv.getExtraContents());
            addAll(items, p.getEnderChest().getContents());
        } else {
            // Offline data is read from disk, and the per-group counts are logged before the
            // groups are flattened into one list.
            PlayerDataReader.PlayerItems data = PlayerDataReader.readAll(target.getUniqueId());
            plugin.getLogger().info("Read offline data for " + target.getUniqueId() + ": " + data.summary());
            items.addAll(data.all());
        }
        return items;
    }

    private static void addAll(List<ItemStack> target, ItemStack[] source) {
        // A null array or null and air slots are skipped, so the result holds only real stacks.
        if (source == null) return;
        for (ItemStack item : source) {
            if (item != null && !item.getType().isAir()) {
                // Each stack is cloned so the list does not share objects with the live inventory
                // that clearItems empties afterward.
                target.add(item.clone());
            }
        }
    }

    /** Clears inventory, ender chest, and armor from the source. */
    private void clearItems(OfflinePlayer target) throws Exception {
        // Clearing the player inventory covers storage, armor and extra slots, and the ender chest
        // is cleared on its own.
        if (target.isOnline()) {
            Player p = target.getPlayer();
            assert p != null;
            p.getInventory().clear();
            p.getEnderChest().clear();
        } else {
            // For offline players, the data file is rewritten with empty item groups.
            PlayerDataReader.clearInventoryAndEnderChest(target.getUniqueId());
        }
    }

    /**
     * The deprecated name lookup is kept inside its own method so the deprecation warning is
     * suppressed only here.
     */
    @SuppressWarnings("deprecation")
    private static OfflinePlayer lookupOffline(String name) {
        // getOfflinePlayer(String) is deprecated but still resolves a name to a player.
        return Bukkit.getOfflinePlayer(name);
    }
}
