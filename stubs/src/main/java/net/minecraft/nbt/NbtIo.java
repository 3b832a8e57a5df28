// Stand-in for Minecraft's NBT: gzip NBT files, read and written by adventure-nbt.
package net.minecraft.nbt;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        return new CompoundTag(BinaryTagIO.unlimitedReader().read(path, BinaryTagIO.Compression.GZIP));
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        BinaryTagIO.writer().write(tag.binary(), path, BinaryTagIO.Compression.GZIP);
    }
}
