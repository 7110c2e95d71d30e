// Stand-in host: the java agent that starts Mixin, adds the mods' mixin configs and transforms classes as they load.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Runs before the application's main: boots Mixin, marks every phase as the client side, gathers
 * mixin config names from fabric.mod.json entries, from [[mixins]] blocks of neoforge.mods.toml
 * and from the MixinConfigs manifest attribute across the class path, adds them, steps Mixin to
 * its default phase, and then hands each class the application loads to Mixin's transformer.
 */
public final class MixinAgent {
    private static final Pattern TOML_CONFIG = Pattern.compile("^config\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "standin/mixin/"
    };

    private static Set<String> configs = Set.of();

    private MixinAgent() {
    }

    /** The mixin configs the agent found in the mods' metadata and added, in order. */
    public static Set<String> configs() {
        return configs;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT);
        }
        configs = Collections.unmodifiableSet(findConfigs());
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        instrumentation.addTransformer(new Transformer());
    }

    static Set<String> findConfigs() throws IOException {
        Set<String> found = new LinkedHashSet<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            JsonObject mod = JsonParser.parseString(read(url)).getAsJsonObject();
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    if (entry.isJsonPrimitive()) {
                        found.add(entry.getAsString());
                    } else {
                        JsonObject object = entry.getAsJsonObject();
                        String environment = object.has("environment") ? object.get("environment").getAsString() : "*";
                        // Because the side is fixed to client, configs marked for the server are
                        // dropped and all others kept, whereas Fabric on a dedicated server
                        // applies the server ones.
                        if (!environment.equals("server")) {
                            found.add(object.get("config").getAsString());
                        }
                    }
                }
            }
        }
        // NeoForge's [[mixins]]; Forge names its mixin configs in the jar manifest instead
        for (String toml : new String[] {"META-INF/neoforge.mods.toml"}) {
            for (URL url : Collections.list(ClassLoader.getSystemResources(toml))) {
                boolean inMixins = false;
                for (String line : read(url).split("\\R")) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        inMixins = line.replace(" ", "").startsWith("[[mixins]]");
                    } else if (inMixins) {
                        Matcher matcher = TOML_CONFIG.matcher(line);
                        if (matcher.find()) {
                            found.add(matcher.group(1));
                        }
                    }
                }
            }
        }
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) {
                    for (String name : names.split(",")) {
                        found.add(name.strip());
                    }
                }
            }
        }
        return found;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Passes every class the application loads through Mixin's transformer. */
    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            IMixinTransformer transformer = StandInMixinService.transformer();
            if (loader == null || className == null || redefined != null || transformer == null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // the JVM drops a transformer's exceptions silently: say what went wrong
                System.err.println("[mixin agent] failed to transform " + name);
                t.printStackTrace();
                return null;
            }
        }
    }
}
