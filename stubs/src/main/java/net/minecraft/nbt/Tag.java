// Stand-in for Minecraft's NBT: a tag, backed by an adventure-nbt tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;

public interface Tag {
    byte TAG_COMPOUND = 10;

    BinaryTag binary();
}
