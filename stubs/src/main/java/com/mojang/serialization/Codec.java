// Stand-in for Mojang's serialization library: decodes a value from the ops' format.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
