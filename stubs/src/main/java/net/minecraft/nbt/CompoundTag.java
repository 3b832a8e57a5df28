// Stand-in for Minecraft's NBT: a mutable compound over adventure-nbt's immutable one.
package net.minecraft.nbt;

import java.util.Set;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public final class CompoundTag implements Tag {
    private CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    public CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    @Override
    public CompoundBinaryTag binary() {
        return tag;
    }

    public boolean contains(String key) {
        return tag.get(key) != null;
    }

    // The previous value is not kept.
    public Tag put(String key, Tag value) {
        tag = tag.put(key, value.binary());
        // Minecraft's CompoundTag.put returns the value that was under the key before; this stub
        // always returns null.
        return null;
    }

    public Set<String> keySet() {
        return tag.keySet();
    }

    public ListTag getListOrEmpty(String key) {
        return new ListTag(tag.getList(key));
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return new CompoundTag(tag.getCompound(key));
    }

    public String getStringOr(String key, String defaultValue) {
        return tag.getString(key, defaultValue);
    }

    public int getIntOr(String key, int defaultValue) {
        return tag.getInt(key, defaultValue);
    }
}
