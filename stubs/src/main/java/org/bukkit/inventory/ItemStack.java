// Stand-in for the Paper server: a stack of items.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Without equals, like stacks compare unequal, unlike Bukkit's ItemStack.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
