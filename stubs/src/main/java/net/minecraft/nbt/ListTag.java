// Stand-in for Minecraft's NBT: a list over adventure-nbt's list.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.ListBinaryTag;

public final class ListTag implements Tag {
    private final ListBinaryTag list;

    public ListTag() {
        this(ListBinaryTag.empty());
    }

    public ListTag(ListBinaryTag list) {
        this.list = list;
    }

    @Override
    public ListBinaryTag binary() {
        return list;
    }

    public int size() {
        return list.size();
    }

    /**
     * Out-of-range indexes throw here; Minecraft's gives an empty compound.
     */
    public CompoundTag getCompoundOrEmpty(int index) {
        return new CompoundTag(list.getCompound(index));
    }
}
