// Stand-in for the Paper server: an online player; joined players are not operators.
package org.bukkit.craftbukkit.entity;

import org.bukkit.craftbukkit.CraftOfflinePlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Player;

public class CraftPlayer extends CraftOfflinePlayer implements Player {
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final CraftInventory enderChest = new CraftInventory(27);

    public CraftPlayer(String name) {
        super(name);
    }

    @Override
    public CraftInventoryPlayer getInventory() {
        return inventory;
    }

    @Override
    public CraftInventory getEnderChest() {
        return enderChest;
    }

    @Override
    public boolean hasPermission(String name) {
        // Always false here, so every permission check fails; Paper answers from the player's
        // permissions and operator status.
        return false;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + getName() + "] " + message.replaceAll("\u00a7.", ""));
    }
}
