/*
 * Each test runs against a fresh temporary folder: start writes config.yml with spawn radius 0,
 * builds a CraftServer over that folder, which sets itself as Bukkit's server, loads the plug-in
 * and keeps the first world. Player data goes in as gzip NBT .dat files at the path
 * PlayerDataReader.dataFile gives for the name's UUID, and join copies such a file into an online
 * player's inventories. Commands go through server.dispatchCommand, and every sender made here
 * appends its messages to the shared replies list, which dispatch clears first and then returns
 * joined. Placed chests are read back from the spawn column, and the .dat file is reread to see
 * what was cleared.
 */
package com.example.banchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in on the stand-in server from plugin.yml and drives it through command dispatch. */
class BanchestTest {

    /**
     * JUnit supplies a new empty folder for each test; it holds both the world folder and
     * plugins/BanChest.
     */
    @TempDir
    File folder;

    private CraftServer server;
    private World world;
    /**
     * Shared by every sender from sender(), so it gathers all messages of one dispatch, whichever
     * sender receives them.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Answers yes to every permission check.
     */
    private final CommandSender admin = sender(true);

    @BeforeEach
    void start() throws Exception {
        // Radius 0 stacks every chest on the spawn column, where chestsAtSpawn finds them.
        writeConfig(0);
        // The config must exist before loadPlugin, because enabling writes the default file, with
        // radius 16, only when none is there.
        server = new CraftServer(folder);
        server.loadPlugin();
        // The constructor adds one world, so index 0 is the world chests go to and the one the
        // refusal test unloads.
        world = server.getWorlds().get(0);
    }

    @Test
    void enableWritesTheDefaultConfigWhenAbsent() throws Exception {
        // start has already written this file, so it is deleted to test the absent case; a second
        // server over the same folder then enables a new plug-in instance.
        File config = new File(folder, "plugins/BanChest/config.yml");
        config.delete();
        new CraftServer(folder).loadPlugin();
        assertTrue(Files.readString(config.toPath()).contains("spawn-radius: 16"));
    }

    @Test
    void reloadAppliesAnEditedSpawnRadius() throws Exception {
        // The new radius is on disk but not yet loaded, since BanchestConfig reads the file only
        // when it is built or reloaded.
        writeConfig(1_000_000);
        writeDat("Steve", slots(item("diamond", 1)), slots(), CompoundBinaryTag.empty());
        dispatch(admin, "banchest Steve");
        assertEquals(1, chestsAtSpawn().size()); // the old radius 0 holds until reload

        assertTrue(dispatch(admin, "banchest reload").contains("BanChest config reloaded."));
        // The file is written again because the first run emptied its item groups.
        writeDat("Steve", slots(item("diamond", 1)), slots(), CompoundBinaryTag.empty());
        dispatch(admin, "banchest Steve");
        assertEquals(1, chestsAtSpawn().size()); // the new chest lands away from spawn
    }

    @Test
    void onlinePlayerItemsFillChestsOfAtMost27StacksAndBothInventoriesEmpty() throws Exception {
        // Thirty stone stacks, with counts 1 to 30 in slots 0 to 29, make the order of the chest
        // contents checkable.
        CompoundBinaryTag[] storage = new CompoundBinaryTag[30];
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < storage.length; i++) {
            storage[i] = item("stone", i + 1);
            expected.add("ItemStack{STONE x " + (i + 1) + "}");
        }
        // Armour is listed feet to head, then the off-hand, then the ender chest.
        expected.addAll(List.of("ItemStack{IRON_BOOTS x 1}", "ItemStack{IRON_HELMET x 1}",
                "ItemStack{SHIELD x 1}", "ItemStack{ENDER_PEARL x 16}"));
        // With 30 stone stacks, the ender pearl, two armour pieces and the shield, the player
        // holds 34 stacks.
        writeDat("Steve", slots(storage), slots(item("ender_pearl", 16)), CompoundBinaryTag.builder()
                .put("head", item("iron_helmet", 1)).put("feet", item("iron_boots", 1))
                .put("offhand", item("shield", 1)).build());
        // Joining copies the file's groups into the live inventories, with equipment in slots 36
        // to 40, so the command works on an online player.
        Player steve = server.join("Steve");

        // 34 stacks need two chests, 27 in the first and 7 in the second; the section-sign codes
        // colour the counts.
        assertTrue(dispatch(admin, "banchest Steve").contains("\u00a7e2 \u00a7achest(s) containing \u00a7e34"));
        List<List<String>> chests = chestsAtSpawn();
        assertEquals(27, chests.get(0).size());
        // Flattening the chests, lowest first, gives the stacks in the order they were taken.
        assertEquals(expected, chests.stream().flatMap(List::stream).toList());
        // Every slot of both live inventories is expected to be null afterwards.
        assertTrue(Arrays.stream(steve.getInventory().getContents()).allMatch(Objects::isNull));
        assertTrue(Arrays.stream(steve.getEnderChest().getContents()).allMatch(Objects::isNull));
    }

    @Test
    void offlinePlayerFileIsReadIntoChestsThenOnlyItsItemGroupsEmptied() throws Exception {
        // unobtainium is not a known material, so only three stacks are expected to reach the
        // chest.
        File file = writeDat("Steve", slots(item("diamond", 5), item("unobtainium", 1)),
                slots(item("ender_pearl", 16)), CompoundBinaryTag.builder().put("head", item("iron_helmet", 1)).build());
        // Read before the command so that fields other than the item groups can be compared
        // afterwards.
        CompoundBinaryTag before = read(file);

        assertTrue(dispatch(admin, "banchest Steve").contains("\u00a7e3 \u00a7aitem stack(s)"));
        assertEquals(List.of(List.of("ItemStack{DIAMOND x 5}", "ItemStack{ENDER_PEARL x 16}",
                "ItemStack{IRON_HELMET x 1}")), chestsAtSpawn());

        CompoundBinaryTag after = read(file);
        assertEquals(0, after.getList("Inventory").size());
        assertEquals(0, after.getList("EnderItems").size());
        assertEquals(0, after.getCompound("equipment").size());
        // DataVersion and Pos must come through unchanged.
        assertEquals(withoutItems(before), withoutItems(after));
        // A second run on the emptied file is expected to report nothing to move.
        assertTrue(dispatch(admin, "banchest Steve").contains("had no items to redistribute"));
    }

    @Test
    void tabCompletesReloadAndOnlineNamesOnlyForTheFirstArgumentOfPermittedSenders() throws Exception {
        // Join order sets completion order, and Alex shows that names that do not match are left
        // out.
        server.join("Steve");
        server.join("stephanie");
        server.join("Alex");
        PluginCommand command = server.getPluginCommand("banchest");

        // Matching is a case-insensitive prefix test: STE matches both Steve and stephanie.
        assertEquals(List.of("Steve", "stephanie"), command.tabComplete(admin, "banchest", new String[] {"STE"}));
        assertEquals(List.of("reload"), command.tabComplete(admin, "banchest", new String[] {"Re"}));
        // Nothing is offered once a second argument is being typed.
        assertEquals(List.of(), command.tabComplete(admin, "banchest", new String[] {"Steve", ""}));
        // A sender without permission gets no suggestions at all.
        assertEquals(List.of(), command.tabComplete(sender(false), "banchest", new String[] {""}));
    }

    @Test
    void refusalsAnswerAndLeaveItemsWhereTheyAre() throws Exception {
        assertTrue(dispatch(sender(false), "banchest Steve").contains("You don't have permission"));
        assertTrue(dispatch(admin, "banchest").contains("Usage: /banchest <player>"));
        // Nobody has no .dat file, so the name counts as never played.
        assertTrue(dispatch(admin, "banchest Nobody").contains("has never played on this server"));

        writeDat("Steve", slots(item("diamond", 5)), slots(), CompoundBinaryTag.empty());
        // The player joins while the world is still listed, since join finds the .dat file through
        // the first world.
        Player steve = server.join("Steve");
        // With no world left, ChestSpawner returns 0, and the command must keep the items.
        server.unloadWorld(world, false);
        assertTrue(dispatch(admin, "banchest Steve").contains("No chests could be placed. Player data was NOT cleared."));
        // String.valueOf turns an empty slot into the text null, so a cleared slot fails the
        // comparison instead of throwing.
        assertEquals("ItemStack{DIAMOND x 5}", String.valueOf(steve.getInventory().getContents()[0]));
    }

    /**
     * Every permission node gets the same answer, and messages go to replies.
     */
    private CommandSender sender(boolean permitted) {
        return new CommandSender() {
            @Override
            public boolean hasPermission(String name) {
                return permitted;
            }

            @Override
            public void sendMessage(String message) {
                replies.add(message);
            }
        };
    }

    /**
     * Clearing first makes the result hold only this command's messages, one per line; the return
     * value of dispatchCommand is not checked.
     */
    private String dispatch(CommandSender sender, String commandLine) {
        replies.clear();
        server.dispatchCommand(sender, commandLine);
        return String.join("\n", replies);
    }

    /**
     * Overwrites any earlier file with a single spawn-radius key; the folder is created here
     * because start runs this before the server exists.
     */
    private void writeConfig(int spawnRadius) throws Exception {
        File file = new File(folder, "plugins/BanChest/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "spawn-radius: " + spawnRadius + "\n");
    }

    /** Writes the player's .dat file with the given item groups and two other fields. */
    private File writeDat(String name, ListBinaryTag inventory, ListBinaryTag enderItems,
                          CompoundBinaryTag equipment) throws Exception {
        // The UUID comes from the current server's getOfflinePlayer, so this needs start to have
        // run; for an offline name it is derived from the name.
        File file = PlayerDataReader.dataFile(Bukkit.getOfflinePlayer(name).getUniqueId());
        file.getParentFile().mkdirs();
        // DataVersion and Pos are present only to show that the command leaves non-item fields
        // alone.
        CompoundBinaryTag root = CompoundBinaryTag.builder()
                .putInt("DataVersion", 4325)
                .put("Pos", ListBinaryTag.builder().add(DoubleBinaryTag.doubleBinaryTag(0.5)).build())
                .put("Inventory", inventory).put("EnderItems", enderItems).put("equipment", equipment)
                .build();
        // Gzip, as both join and the read helper expect.
        BinaryTagIO.writer().write(root, file.toPath(), BinaryTagIO.Compression.GZIP);
        return file;
    }

    private static CompoundBinaryTag item(String id, int count) {
        // Material.matchMaterial strips the minecraft: prefix before it looks up the name.
        return CompoundBinaryTag.builder().putString("id", "minecraft:" + id).putInt("count", count).build();
    }

    private static ListBinaryTag slots(CompoundBinaryTag... items) {
        ListBinaryTag.Builder<CompoundBinaryTag> list = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
        for (int i = 0; i < items.length; i++) {
            // Slot follows argument position, so the first item lands in slot 0; putByte returns a
            // new compound and leaves items[i] unchanged.
            list.add(items[i].putByte("Slot", (byte) i));
        }
        return list.build();
    }

    private static CompoundBinaryTag read(File file) throws Exception {
        // Reads without a size limit, as NbtIo.readCompressed does.
        return BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP);
    }

    private static CompoundBinaryTag withoutItems(CompoundBinaryTag root) {
        // Each remove returns a new compound, so root itself keeps its groups.
        return root.remove("Inventory").remove("EnderItems").remove("equipment");
    }

    /** The stacks of each chest on the spawn column, lowest chest first. */
    private List<List<String>> chestsAtSpawn() {
        List<List<String>> chests = new ArrayList<>();
        // Reading starts at y 65 and stops at the first block that is not a chest, so the chests
        // must form one unbroken column.
        for (int y = 65; world.getBlockAt(0, y, 0).getState() instanceof Chest chest; y++) {
            // Empty slots are null and are dropped; each stack is turned into its string form for
            // comparison.
            chests.add(Arrays.stream(chest.getBlockInventory().getContents())
                    .filter(Objects::nonNull).map(String::valueOf).toList());
        }
        return chests;
    }
}
