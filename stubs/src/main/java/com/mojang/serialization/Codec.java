// Stand-in for DataFixerUpper's Codec, the decoding half only: reads a value from any serialized
// form through its DynamicOps.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
