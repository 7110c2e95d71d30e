// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JSON tree.
package com.mojang.serialization;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads only a map field, a string and a list; DataFixerUpper's JsonOps also creates JSON values.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        if (!input.isJsonObject()) return DataResult.error("Not a map: " + input);
        JsonObject object = input.getAsJsonObject();
        return object.has(key) ? DataResult.success(object.get(key)) : DataResult.error("No key " + key + " in " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()
                ? DataResult.success(input.getAsString()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input.isJsonArray()
                ? DataResult.success(StreamSupport.stream(input.getAsJsonArray().spliterator(), false))
                : DataResult.error("Not a list: " + input);
    }
}
