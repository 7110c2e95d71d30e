// Stand-in host: finds the mods on the classpath the way the loaders do, from their metadata files
// (fabric.mod.json, META-INF/mods.toml, META-INF/neoforge.mods.toml), in dependency order.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModFiles {
    /** One mod as its metadata describes it; {@code root} is the folder or jar the file came from. */
    public record Mod(String id, String version, List<String> main, List<String> client,
            Set<String> dependencies, Set<String> required, URL root) {
    }

    private static final Set<String> GAME = Set.of("minecraft", "forge", "neoforge", "java", "fabricloader", "fabric-api");

    private ModFiles() {
    }

    /** The mods declared in {@code fabric.mod.json} files. */
    public static List<Mod> fabric(Set<String> installed) {
        List<Mod> mods = new ArrayList<>();
        for (URL file : resources("fabric.mod.json")) {
            JsonObject json = read(file);
            JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
            Set<String> depends = new LinkedHashSet<>();
            for (String kind : new String[] {"depends", "recommends", "suggests"}) {
                if (json.has(kind)) depends.addAll(json.getAsJsonObject(kind).keySet());
            }
            // Only depends counts as required here; the breaks list is never read, so a conflict
            // that stops Fabric Loader from launching passes unnoticed.
            Set<String> required = json.has("depends") ? json.getAsJsonObject("depends").keySet() : Set.of();
            mods.add(new Mod(json.get("id").getAsString(),
                    json.has("version") ? json.get("version").getAsString() : "0",
                    entries(entrypoints, "main"), entries(entrypoints, "client"), Set.copyOf(depends), Set.copyOf(required),
                    root(file, "fabric.mod.json")));
        }
        return ordered(mods, installed);
    }

    private static List<String> entries(JsonObject entrypoints, String kind) {
        List<String> classes = new ArrayList<>();
        if (!entrypoints.has(kind)) return classes;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            // The adapter named in an object-form entrypoint is ignored and the value is always
            // taken as a class name, whereas Fabric Loader hands it to that language adapter.
            classes.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        }
        return classes;
    }

    /** The mods declared in a FML-style TOML file, with the {@code @Mod} class of each as its one main entry. */
    public static List<Mod> fml(String file, String annotation, Set<String> installed) {
        List<Mod> mods = new ArrayList<>();
        for (URL url : resources(file)) {
            URL root = root(url, file);
            List<Map<String, String>> modTables = new ArrayList<>();
            Map<String, Set<String>> dependencies = new LinkedHashMap<>();
            Map<String, Set<String>> required = new LinkedHashMap<>();
            String table = "";
            Map<String, String> current = new LinkedHashMap<>();
            for (String raw : text(url).split("\n")) {
                // Everything from the first # on is dropped, even inside a quoted value where TOML
                // keeps it, and each line is read alone, so multi-line strings and inline tables
                // are not parsed as FML's TOML reader would parse them.
                String line = raw.replaceAll("#.*$", "").trim();
                if (line.startsWith("[")) {
                    table = line.replaceAll("[\\[\\]\\s]", "");
                    current = new LinkedHashMap<>();
                    if (table.equals("mods")) modTables.add(current);
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim().replaceAll("^[\"']|[\"']$", "");
                current.put(key, value);
                // each [[dependencies.<owner>]] table, the game and loader aside, once its modId and kind are read
                String dependency = current.get("modId");
                if (table.startsWith("dependencies.") && dependency != null && !GAME.contains(dependency)) {
                    String owner = table.substring("dependencies.".length());
                    dependencies.computeIfAbsent(owner, k -> new LinkedHashSet<>()).add(dependency);
                    if ("true".equals(current.get("mandatory")) || "required".equals(current.get("type"))) {
                        required.computeIfAbsent(owner, k -> new LinkedHashSet<>()).add(dependency);
                    }
                }
            }
            Map<String, String> classes = annotatedClasses(root, annotation);
            for (Map<String, String> mod : modTables) {
                String id = mod.get("modId");
                List<String> entry = classes.containsKey(id) ? List.of(classes.get(id)) : List.of();
                mods.add(new Mod(id, mod.getOrDefault("version", "0"),
                        entry, List.of(), dependencies.getOrDefault(id, Set.of()), required.getOrDefault(id, Set.of()), root));
            }
        }
        return ordered(mods, installed);
    }

    /** Installed mods only, each after the mods it depends on. */
    private static List<Mod> ordered(List<Mod> found, Set<String> installed) {
        Map<String, Mod> byId = new LinkedHashMap<>();
        for (Mod mod : found) {
            if (installed == null || installed.contains(mod.id())) byId.putIfAbsent(mod.id(), mod);
        }
        for (Mod mod : byId.values()) {
            for (String dependency : mod.required()) {
                // Only the presence of a required mod is checked; the version ranges both loaders
                // enforce (versionRange in the TOML, version predicates in fabric.mod.json) are
                // never read.
                if (!byId.containsKey(dependency) && !GAME.contains(dependency)) {
                    throw new IllegalStateException("Mod " + mod.id() + " requires " + dependency + ", which is not installed");
                }
            }
        }
        List<Mod> order = new ArrayList<>();
        for (Mod mod : byId.values()) visit(mod, byId, order, new LinkedHashSet<>());
        return order;
    }

    private static void visit(Mod mod, Map<String, Mod> byId, List<Mod> order, Set<String> path) {
        if (order.contains(mod) || !path.add(mod.id())) return;
        for (String dependency : mod.dependencies()) {
            if (byId.containsKey(dependency)) visit(byId.get(dependency), byId, order, path);
        }
        order.add(mod);
    }

    /** Class name by mod id, for every class in {@code root} annotated with {@code annotation}. */
    private static Map<String, String> annotatedClasses(URL root, String annotation) {
        Map<String, String> found = new LinkedHashMap<>();
        String descriptor = "L" + annotation.replace('.', '/') + ";";
        for (byte[] bytes : classFiles(root)) {
            ClassReader reader = new ClassReader(bytes);
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals(descriptor)) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value")) found.put((String) value, reader.getClassName().replace('/', '.'));
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return found;
    }

    private static List<byte[]> classFiles(URL root) {
        List<byte[]> classes = new ArrayList<>();
        try {
            if (root.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (var entry : Collections.list(jar.entries())) {
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                classes.add(in.readAllBytes());
                            }
                        }
                    }
                }
            } else {
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                        classes.add(Files.readAllBytes(file));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
        return classes;
    }

    private static List<URL> resources(String name) {
        try {
            return Collections.list(ClassLoader.getSystemClassLoader().getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder or jar that holds {@code file}. */
    private static URL root(URL file, String name) {
        try {
            String text = file.toString();
            return new URL(text.substring(0, text.length() - name.length()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject read(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
