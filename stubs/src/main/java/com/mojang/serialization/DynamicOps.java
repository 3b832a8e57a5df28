// Stand-in for Mojang's serialization library: the format a codec reads.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
