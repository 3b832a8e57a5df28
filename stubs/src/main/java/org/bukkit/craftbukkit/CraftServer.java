// Stand-in for the Paper server: loads the plug-in from plugin.yml on the classpath and reads console lines.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    // Slots 36-40 of a player's inventory.
    private static final List<String> EQUIPMENT = List.of("feet", "legs", "chest", "head", "offhand");

    private final File folder;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final MinecraftServer console = new MinecraftServer();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message.replaceAll("\u00a7.", ""));
        }
    };

    public CraftServer(File folder) {
        this.folder = folder;
        worlds.add(new CraftWorld(new File(folder, "world")));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        CraftServer server = new CraftServer(new File(args[0]));
        server.loadPlugin();
        server.logger.info("Done");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("join ")) server.join(line.substring(5).trim());
            else if (line.startsWith("tab ")) {
                String[] words = line.substring(4).split(" ", -1);
                System.out.println(server.getPluginCommand(words[0])
                        .tabComplete(server.consoleSender, words[0], Arrays.copyOfRange(words, 1, words.length)));
            } else if (!line.isBlank()) server.dispatchCommand(server.consoleSender, line.trim());
        }
    }

    @SuppressWarnings("unchecked")
    public void loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand());
        }
        logger.info("Enabling " + name);
        plugin.onEnable();
    }

    public CraftPlayer join(String name) throws Exception {
        CraftPlayer player = new CraftPlayer(name);
        if (player.hasPlayedBefore()) {
            CompoundTag root = NbtIo.readCompressed(player.dataFile().toPath(), NbtAccounter.unlimitedHeap());
            fill(player.getInventory(), root.getListOrEmpty("Inventory"));
            fill(player.getEnderChest(), root.getListOrEmpty("EnderItems"));
            CompoundTag equipment = root.getCompoundOrEmpty("equipment");
            for (int i = 0; i < EQUIPMENT.size(); i++) {
                player.getInventory().setItem(36 + i, decode(equipment.getCompoundOrEmpty(EQUIPMENT.get(i))));
            }
        }
        players.put(name, player);
        logger.info(name + " joined the game");
        return player;
    }

    private void fill(CraftInventory inventory, ListTag items) {
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompoundOrEmpty(i);
            inventory.setItem(item.getIntOr("Slot", 0), decode(item));
        }
    }

    private org.bukkit.inventory.ItemStack decode(CompoundTag item) {
        if (!item.contains("id")) return null;
        return ItemStack.CODEC.parse(NbtOps.INSTANCE, item)
                .resultOrPartial(logger::warning)
                .map(CraftItemStack::asBukkitCopy)
                .orElse(null);
    }

    public MinecraftServer getServer() {
        return console;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new CraftOfflinePlayer(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public boolean unloadWorld(World world, boolean save) {
        // CraftBukkit refuses to unload the main world; this stub removes any listed world and
        // ignores save.
        return worlds.remove(world);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
