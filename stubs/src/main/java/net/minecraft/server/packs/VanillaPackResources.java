// Stand-in for Minecraft's VanillaPackResources: the game's built-in pack, which here is the data/
// folder inside the stand-ins' own jar (or classes folder).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Unlike the game's pack, which gets its root paths from a builder, this one finds its root where
 * its own class was loaded, and close shuts a jar opened there.
 */
public class VanillaPackResources implements PackResources {
    private final FileSystem jar;
    private final Path root;

    public VanillaPackResources() {
        try {
            Path location = Path.of(VanillaPackResources.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            jar = Files.isDirectory(location) ? null : FileSystems.newFileSystem(location);
            root = jar == null ? location : jar.getPath("/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = root.resolve(type.getDirectory()).resolve(namespace);
        Path folder = base.resolve(path);
        if (!Files.isDirectory(folder)) return;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            String id = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
            output.accept(Identifier.fromNamespaceAndPath(namespace, id), () -> Files.newInputStream(file));
        }
    }

    @Override
    public void close() throws IOException {
        if (jar != null) jar.close();
    }
}
