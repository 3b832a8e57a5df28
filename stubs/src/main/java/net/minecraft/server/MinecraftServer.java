// Stand-in for Minecraft's server object, which hands out the registries.
package net.minecraft.server;

import net.minecraft.core.HolderLookup;

public class MinecraftServer {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};

    public HolderLookup.Provider registryAccess() {
        return registries;
    }
}
