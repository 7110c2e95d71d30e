/*
 * Writes a map keyed by UUID through MycelDataFile and reads it back, each test in a fresh
 * directory because the @TempDir field is not static. The tests check that read hands back the
 * supplier's own object when the file is missing or unparsable, that write returns true on success
 * and false where no file can be written, and that transient fields stay out of the file. The data
 * folder does not exist before the first write, so write has to make it for the assertion to hold.
 */
package my.quasarex.org.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.metadata.ModMetadata;

/** A mod's data file: it reads back what was written, or the fallback. */
class MycelDataFileTest {
    private static final ModMetadata MOD = ModMetadata.builder("datatest", "Data Test", "1.0.0").build();

    @TempDir
    Path dir;

    private static final class Root {
        /**
         * UUID keys, so the file must keep them in a form that reads back as UUIDs.
         */
        Map<UUID, List<Entry>> owners = new LinkedHashMap<>();
    }

    private static final class Entry {
        String name;
        /**
         * Set to true before writing; the test expects it absent from the file and false after
         * reading.
         */
        transient boolean loaded;
    }

    @Test
    void aWrittenFileReadsBackWithUuidKeysAndNoTransientFields() throws Exception {
        MycelDataFile file = MycelDataFile.at(MOD, dir.resolve("data/store.json"));
        Root none = new Root();
        // assertSame: the fallback object itself, with no file yet at that path.
        assertSame(none, file.read(Root.class, () -> none));

        UUID owner = UUID.randomUUID();
        Entry entry = new Entry();
        entry.name = "Rex";
        entry.loaded = true;
        Root root = new Root();
        root.owners.put(owner, List.of(entry));
        assertTrue(file.write(root));
        assertFalse(Files.readString(dir.resolve("data/store.json")).contains("loaded"));

        Entry back = file.read(Root.class, Root::new).owners.get(owner).get(0);
        assertEquals("Rex", back.name);
        assertFalse(back.loaded);
    }

    @Test
    void aBrokenFileGivesTheFallbackAndAnUnwritablePlaceFalse() throws Exception {
        // The JSON array is cut off, so parsing fails.
        Files.writeString(dir.resolve("broken.json"), "{\"owners\": [");
        Root fallback = new Root();
        assertSame(fallback, MycelDataFile.at(MOD, dir.resolve("broken.json")).read(Root.class, () -> fallback));

        // A folder named like the file, so the write cannot create a file there and must report
        // false.
        Files.createDirectories(dir.resolve("folder.json"));
        assertFalse(MycelDataFile.at(MOD, dir.resolve("folder.json")).write(new Root()));
    }
}
