/*
 * Keeps the server-list library in one pretty-printed JSON file. load returns null when the file
 * is absent, turns unparsable or empty content into an IOException that names the path, and
 * repairs what it reads through sanitize. save creates missing parent directories and rewrites the
 * whole file.
 */
package my.quasarex.org.betterserverlist.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/** Reads and writes the {@link Library} document as pretty JSON in one file. */
public final class LibraryStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;

    public LibraryStore(Path file) {
        this.file = file;
    }

    public Path file() {
        return file;
    }

    /** The saved library, healed by {@link Library#sanitize()}; null when nothing was saved yet. */
    public Library load() throws IOException {
        if (!Files.exists(file)) {
            return null;
        }
        Library library;
        try {
            library = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Library.class);
        } catch (JsonParseException e) {
            throw new IOException("Could not read " + file + ": " + e.getMessage(), e);
        }
        // Gson returns null instead of throwing for empty input, so that case is caught here.
        if (library == null) {
            throw new IOException("Could not read " + file + ": the file is empty");
        }
        library.sanitize();
        return library;
    }

    public void save(Library library) throws IOException {
        // A path with no directory part has no parent, and then there is nothing to create.
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.writeString(file, GSON.toJson(library), StandardCharsets.UTF_8);
    }
}
