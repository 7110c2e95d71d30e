/*
 * Boots Fabric, consents to both stats and errors, registers a mod with stats and error tracking
 * for one package prefix, counts one event, then reports an exception whose only stack frame is in
 * that prefix and stops the runtime. With dumpUploads set, the test reads each project's payload
 * from config/faststats. It expects the error filed under testmod alone, its message with the home
 * path, network address and UUID replaced by placeholders, the usage count of 1, and testmod named
 * in Mycel's own list of mods.
 */
package my.quasarex.org.internal.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import my.quasarex.org.Mycel;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.stats.ModStats;
import standin.Game;

class StatsRuntimeTest {
    @TempDir
    static Path dir;

    /**
     * Parses the payload written for one project, as config/faststats/<project>-payload.json.
     */
    private static JsonObject payload(String project) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/faststats/" + project + "-payload.json"))).getAsJsonObject();
    }

    @Test
    void anErrorGoesToTheModWhosePackageItCameFromAnonymised() throws Exception {
        Game.boot("fabric", dir, null);
        Mycel.dumpUploads.set(true);
        MycelStats.answer(true, true);
        ModMetadata mod = ModMetadata.builder("testmod", "Test Mod", "2.0.0").build();
        Mycel.registerMod(mod);
        // The trailing dot makes the prefix match whole packages, such as the class
        // my.quasarex.org.testmod.Picker below.
        ModStats stats = ModStats.builder(mod, "token").errors("my.quasarex.org.testmod.").start();
        stats.count("opened");

        // The message carries a home path, a network address with port and a UUID, each of which
        // the test expects replaced.
        IllegalStateException error = new IllegalStateException(
                "failed for /home/alice/.minecraft at 192.168.1.20:25565 by 123e4567-e89b-12d3-a456-426614174000");
        // A single frame, so attribution rests only on that class's package.
        error.setStackTrace(new StackTraceElement[] {new StackTraceElement("my.quasarex.org.testmod.Picker", "pick", "Picker.java", 12)});
        StatsRuntime.report(error);
        // The payloads are read only after stop.
        StatsRuntime.stop();

        JsonArray modErrors = payload("testmod").getAsJsonArray("errors");
        assertEquals(1, modErrors.size());
        String report = modErrors.get(0).getAsString();
        assertTrue(report.contains("[user home]/.minecraft") && report.contains("[ip]") && report.contains("[uuid]"), report);
        assertFalse(report.contains("alice") || report.contains("192.168"), report);
        assertEquals(1, payload("testmod").getAsJsonObject("metrics").getAsJsonObject("usage").get("opened").getAsInt());
        // Mycel's own payload gets no copy of the error.
        assertEquals(0, payload("mycel").getAsJsonArray("errors").size());
        assertEquals("testmod", payload("mycel").getAsJsonObject("metrics").getAsJsonArray("mycel_mods").get(0).getAsString());
    }
}
