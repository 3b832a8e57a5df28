/*
 * Reads and clears an offline player's items in the compressed data file under the first loaded
 * world's playerdata folder. The readAll method parses the inventory, ender chest and equipment
 * groups, and decodes each item through the item codec using registry-aware ops. The
 * clearInventoryAndEnderChest method loads the same file, empties the first present key of each
 * group, and writes the result back through a temp file. Alternative key spellings are tried in
 * array order, and only the first one present is used.
 */
package com.example.banchest;

import com.mojang.serialization.DynamicOps;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Reads an offline player's inventory, ender chest, and equipped armor straight
 * from their compressed {@code .dat} file using Minecraft's own NBT library and
 * the server's registry-aware NBT serialization context.
 */
public final class PlayerDataReader {

    private PlayerDataReader() {}

    /**
     * The key spellings are checked in array order, and the first key found in the root decides
     * which one is read or cleared.
     */
    private static final String[] INVENTORY_KEYS = {"Inventory", "inventory"};
    private static final String[] ENDER_KEYS = {"EnderItems", "ender_items", "EnderChest"};
    private static final String[] EQUIPMENT_KEYS = {"equipment"};

    // ------------------------------------------------------------------
    // Result type
    // ------------------------------------------------------------------

    public record PlayerItems(List<ItemStack> inventory,
                              List<ItemStack> enderChest,
                              List<ItemStack> equipment) {
        /**
         * Groups are combined in the order inventory, ender chest, then equipment, in a new list.
         */
        public List<ItemStack> all() {
            List<ItemStack> combined = new ArrayList<>(inventory);
            combined.addAll(enderChest);
            combined.addAll(equipment);
            return combined;
        }

        /**
         * Gives a summary such as "3 inventory, 0 ender chest, 2 equipped".
         */
        public String summary() {
            return inventory.size() + " inventory, "
                    + enderChest.size() + " ender chest, "
                    + equipment.size() + " equipped";
        }
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /** Reads all three item groups from a player's offline data file. */
    public static PlayerItems readAll(UUID uuid) throws Exception {
        // A missing data file gives three empty groups instead of an error.
        CompoundTag root = readTag(uuid);
        if (root == null) return new PlayerItems(List.of(), List.of(), List.of());

        // One ops instance is shared by all three groups, so the registry lookup happens once per
        // read.
        DynamicOps<Tag> ops = NmsCompat.nbtOps();
        return new PlayerItems(
                parseList(root, INVENTORY_KEYS, ops),
                parseList(root, ENDER_KEYS, ops),
                parseEquipment(root, ops)
        );
    }

    /** Empties the inventory, ender chest, and equipment slots in place. */
    public static void clearInventoryAndEnderChest(UUID uuid) throws Exception {
        // A missing file leaves nothing to clear, so the method returns without writing.
        File file = dataFile(uuid);
        if (file == null || !file.exists()) return;

        // Reads with an unlimited size budget, the same way readTag does.
        CompoundTag root = NbtIo.readCompressed(file.toPath(), NbtAccounter.unlimitedHeap());

        // Each group gets its own new empty tag, so the keys do not share one object.
        clearFirstPresent(root, INVENTORY_KEYS, new ListTag());
        clearFirstPresent(root, ENDER_KEYS, new ListTag());
        clearFirstPresent(root, EQUIPMENT_KEYS, new CompoundTag());

        // Write to a temp file then move into place, so a failed write doesn't
        // leave a partial data file behind.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        // The temp file sits in the same directory and is then moved over the original with
        // replacement enabled.
        NbtIo.writeCompressed(root, tmp.toPath());
        Files.move(tmp.toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Returns the {@code .dat} file for a player, or null if no world is loaded. */
    public static File dataFile(UUID uuid) {
        // The data folder comes from the first world in Bukkit's list.
        World main = mainWorld();
        if (main == null) return null;
        // Example path: the world folder followed by playerdata/<uuid>.dat.
        return new File(main.getWorldFolder(), "playerdata/" + uuid + ".dat");
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private static CompoundTag readTag(UUID uuid) throws Exception {
        File file = dataFile(uuid);
        if (file == null || !file.exists()) return null;
        // Returns the whole root compound, and the parse methods then pick the groups out of it.
        return NbtIo.readCompressed(file.toPath(), NbtAccounter.unlimitedHeap());
    }

    private static List<ItemStack> parseList(CompoundTag root, String[] keys,
                                             DynamicOps<Tag> ops) {
        List<ItemStack> result = new ArrayList<>();
        for (String key : keys) {
            // A key is counted as present whatever its tag type, and a key that is not a list
            // yields an empty ListTag through NmsCompat.
            if (!root.contains(key)) continue;

            ListTag list = NmsCompat.list(root, key);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag itemTag = NmsCompat.compoundAt(list, i);
                if (itemTag != null) addItem(result, itemTag, ops);
            }
            // The loop stops after the first present key, even if that list is empty.
            break; // take whichever key was present first
        }
        return result;
    }

    private static List<ItemStack> parseEquipment(CompoundTag root, DynamicOps<Tag> ops) {
        List<ItemStack> result = new ArrayList<>();
        for (String key : EQUIPMENT_KEYS) {
            if (!root.contains(key)) continue;

            // The equipment tag maps slot names to item compounds. A non-compound value gives
            // null, and the loop then ends with nothing added.
            CompoundTag equipment = NmsCompat.compound(root, key);
            if (equipment != null) {
                // Slots are visited in the tag's key-set order, so equipment items keep that
                // order.
                for (String slot : NmsCompat.keys(equipment)) {
                    CompoundTag itemTag = NmsCompat.compound(equipment, slot);
                    if (itemTag != null) {
                        addItem(result, itemTag, ops);
                    }
                }
            }
            break;
        }
        return result;
    }

    private static void addItem(List<ItemStack> target, CompoundTag itemTag, DynamicOps<Tag> ops) {
        // An unreadable item is logged and skipped, or its partial result is kept if the codec
        // produced one. Empty stacks are dropped, and the rest are copied into Bukkit stacks.
        net.minecraft.world.item.ItemStack.CODEC.parse(ops, itemTag)
                .resultOrPartial(error -> Bukkit.getLogger()
                        .warning("[BanChest] Skipping unreadable item in player data: " + error))
                .filter(nms -> !nms.isEmpty())
                .ifPresent(nms -> target.add(CraftItemStack.asBukkitCopy(nms)));
    }

    private static void clearFirstPresent(CompoundTag root, String[] keys, Tag empty) {
        for (String key : keys) {
            if (root.contains(key)) {
                // Only the first present spelling is replaced, and keys that are absent are never
                // added.
                root.put(key, empty);
                return;
            }
        }
    }

    private static World mainWorld() {
        List<World> worlds = Bukkit.getWorlds();
        // With no worlds loaded this gives null, which makes dataFile return null.
        return worlds.isEmpty() ? null : worlds.get(0);
    }
}
