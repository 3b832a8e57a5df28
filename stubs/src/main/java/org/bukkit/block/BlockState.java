// Stand-in for the Paper server: the state of a block.
package org.bukkit.block;

public interface BlockState {
}
