// Stand-in for the Paper server: a player known by name; played before when their .dat file exists.
package org.bukkit.craftbukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {
    private final String name;

    public CraftOfflinePlayer(String name) {
        this.name = name;
    }

    public File dataFile() {
        return new File(Bukkit.getWorlds().get(0).getWorldFolder(), "playerdata/" + getUniqueId() + ".dat");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        // Always the offline-mode name UUID, unlike Paper, whose id comes from the player's
        // profile.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean hasPlayedBefore() {
        return !Bukkit.getWorlds().isEmpty() && dataFile().exists();
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return Bukkit.getPlayerExact(name);
    }
}
