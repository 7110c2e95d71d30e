// Stand-in for DataFixerUpper's DynamicOps: how a codec reads one serialized form (JSON here): a
// map's field, a string, a list's elements.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    /** The field {@code key} of a map. */
    DataResult<T> get(T input, String key);

    DataResult<String> getStringValue(T input);

    /** The elements of a list. */
    DataResult<Stream<T>> getStream(T input);
}
