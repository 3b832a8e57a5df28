// Stand-in for the Paper server: turns Minecraft item stacks into Bukkit ones.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {}

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        return new ItemStack(original.type, original.count);
    }
}
