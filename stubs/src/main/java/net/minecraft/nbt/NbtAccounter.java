// Stand-in for Minecraft's NBT: a read size limit; the stand-in reads without one.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
