// Stand-in for the Paper server: a block in a world.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    void setType(Material type);

    BlockState getState();
}
