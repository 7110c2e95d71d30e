// Stand-in for Minecraft's Language: the key table read from every assets/<namespace>/lang/en_us.json
// on the classpath (the game's own keys sit in the stand-in's assets/minecraft/lang/en_us.json).
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Language {
    private static Language instance;

    private final Map<String, String> table = new HashMap<>();

    /**
     * Here the first call reads the files, whereas the game sets its language through inject and
     * by default reads only the minecraft namespace's en_us.json.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = load("en_us");
        return instance;
    }

    public static Language load(String code) {
        Language language = new Language();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (String namespace : namespaces(loader)) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/" + code + ".json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            // Values are kept as written, whereas the game's loader rewrites
                            // numeric format codes such as %1$d or %.2f into %s forms.
                            language.table.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new UncheckedIOException(new IOException(e));
        }
        return language;
    }

    /** The namespaces under assets/ in every classpath root, folders and jars alike. */
    private static Set<String> namespaces(ClassLoader loader) throws IOException, URISyntaxException {
        Set<String> names = new TreeSet<>();
        for (URL root : Collections.list(loader.getResources("assets"))) {
            if ("jar".equals(root.getProtocol())) {
                ((JarURLConnection) root.openConnection()).getJarFile().stream()
                        .map(entry -> entry.getName().split("/"))
                        .filter(parts -> parts.length > 2 && parts[0].equals("assets"))
                        .forEach(parts -> names.add(parts[1]));
            } else {
                File[] dirs = new File(root.toURI()).listFiles(File::isDirectory);
                if (dirs != null) for (File dir : dirs) names.add(dir.getName());
            }
        }
        return names;
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }
}
