// Stand-in for the Paper server: the stand-in's short list of blocks and items.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CHEST, STONE, DIAMOND, BREAD, IRON_HELMET, IRON_BOOTS, SHIELD, ENDER_PEARL;

    public boolean isAir() {
        return this == AIR;
    }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.replaceFirst("^minecraft:", "").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
