// Stand-in for Minecraft's item stack: decoded from {id:"minecraft:...", count:N} against Material's items.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;

import org.bukkit.Material;

public final class ItemStack {
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            CompoundTag tag = (CompoundTag) input;
            String id = tag.getStringOr("id", "");
            Material type = Material.matchMaterial(id);
            if (type == null) return DataResult.error(() -> "Unknown item id: " + id);
            // Unlike Minecraft's codec, this one reads no components and accepts any count without
            // checking its range.
            return DataResult.success(new ItemStack(type, tag.getIntOr("count", 1)));
        }
    };

    public final Material type;
    public final int count;

    public ItemStack(Material type, int count) {
        this.type = type;
        this.count = count;
    }

    public boolean isEmpty() {
        return type.isAir() || count <= 0;
    }
}
