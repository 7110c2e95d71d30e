package my.quasarex.org.translation;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import my.quasarex.org.logging.MycelLog;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player localisation of a mod's messages, driven by the client's current language.
 *
 * <p>For a given player every {@code get}/{@code text} looks the key up, in order:
 * <ol>
 *   <li>the file of the exact language ({@code zh_tw}, {@code pt_br}, ...)</li>
 *   <li>a FAMILY FALLBACK - first the {@code xx_xx} file of the same language, then the
 *       listed files of that language ({@code zh_tw} -> {@code zh_cn}, {@code pt_pt} ->
 *       {@code pt_br}, {@code es_es} -> {@code es_mx}, ...)</li>
 *   <li>the BASE {@code en_us} file</li>
 *   <li>the game's loaded language table, then the literal key as a last resort, logged
 *       ONCE per key so missing keys do not flood the log.</li>
 * </ol>
 *
 * <p>The language is read from the player on EVERY message, so a language change takes
 * effect on the next one.
 *
 * <p>One instance per mod. Components returned by {@link #text} are fresh instances per call.
 */
public final class ModLang {

    public static final String DEFAULT = "en_us";

    /**
     * Shared across threads; computeIfAbsent in of() makes concurrent first calls for one mod id
     * agree on a single instance.
     */
    private static final Map<String, ModLang> MODS = new ConcurrentHashMap<>();

    private final String modId;
    /**
     * Language files are read through this class's getResourceAsStream, so they must be reachable
     * from its loader under the absolute /assets path.
     */
    private final Class<?> anchor;

    /** language -> key -> text, loaded lazily from the jar. */
    private final Map<String, Map<String, String>> files = new ConcurrentHashMap<>();

    private ModLang(String modId, Class<?> anchor) {
        this.modId = modId;
        this.anchor = anchor;
    }

    /**
     * The single instance for a mod. The FIRST call for a mod id decides the anchor class.
     */
    public static ModLang of(String modId, Class<?> anchor) {
        return MODS.computeIfAbsent(modId, id -> new ModLang(id, anchor));
    }

    public String modId() {
        return modId;
    }

    /** Full translation key for a path: {@code modId + "." + path}. */
    public String key(String path) {
        return modId + "." + path;
    }

    /** Formatted string in the player's current language. */
    public String get(Player player, String path, Object... args) {
        return format(template(languageOf(player), path), args);
    }

    /** As {@link #get(Player,String,Object...)} for a command source; a non-player source gets the base language. */
    public String get(CommandSourceStack source, String path, Object... args) {
        return get(source == null ? null : source.getPlayer(), path, args);
    }

    /** Formatted string for an explicit language. */
    public String in(String language, String path, Object... args) {
        return format(template(language, path), args);
    }

    /** A component in the player's current language, for sites that take one. */
    public MutableComponent text(Player player, String path, Object... args) {
        return component(template(languageOf(player), path), args);
    }

    /** As {@link #text(Player,String,Object...)} for a command source; a non-player source gets the base language. */
    public MutableComponent text(CommandSourceStack source, String path, Object... args) {
        return text(source == null ? null : source.getPlayer(), path, args);
    }

    /** Whether the BASE language file defines the key (the game's table is not consulted). */
    public boolean has(String path) {
        return file(DEFAULT).containsKey(key(path));
    }

    /** The player's client language ({@code zh_tw}), falling back to the base. */
    public static String languageOf(Player player) {
        if (player instanceof ServerPlayer sp) {
            try {
                String lang = sp.clientInformation().language();
                // Codes are lowercased so en_US and en_us hit the same file and cache entry; a
                // blank code counts as none.
                return (lang == null || lang.isBlank()) ? DEFAULT : lang.toLowerCase(Locale.ROOT);
            } catch (RuntimeException failedToReadClientInformation) {
                return DEFAULT;
            }
        }
        // A client-side player uses the selected client language, read on every call.
        return player != null ? ClientLanguage.selected() : DEFAULT;
    }

    private String template(String language, String path) {
        String key = key(path);
        String lang = language == null ? DEFAULT : language.toLowerCase(Locale.ROOT);

        String text = file(lang).get(key);
        if (text == null) {
            String family = familyOf(lang, key);
            if (family != null) text = file(family).get(key);
        }
        if (text == null) text = file(DEFAULT).get(key);

        // Next the game's loaded language table; if that does not know the key either, the key itself.
        if (text == null) {
            try {
                Language builtin = Language.getInstance();
                // has() is checked first so only a key the table really knows is taken; otherwise
                // text stays null and the key goes to the one-time log below.
                if (builtin.has(key)) text = builtin.getOrDefault(key);
            } catch (RuntimeException failedToReadBuiltinTable) {
                // Without a usable table the key itself is returned.
            }
        }
        if (text == null) {
            // Missing from every language file; logged once per key.
            warnMissing(key);
            return key;
        }
        return text;
    }

    /**
     * The files of a language family to try when the exact file lacks a key: first the
     * language's own {@code xx_xx} file, then the listed files of that language.
     */
    private static final Map<String, String[]> FALLBACKS = Map.ofEntries(
            Map.entry("zh", new String[]{"zh_cn", "zh_tw"}),
            Map.entry("pt", new String[]{"pt_br", "pt_pt"}),
            Map.entry("es", new String[]{"es_es", "es_mx"}),
            Map.entry("fr", new String[]{"fr_fr", "fr_ca"}),
            Map.entry("nl", new String[]{"nl_nl"}),
            Map.entry("de", new String[]{"de_de"}),
            Map.entry("ja", new String[]{"ja_jp"}),
            Map.entry("ru", new String[]{"ru_ru"}),
            Map.entry("pl", new String[]{"pl_pl"}),
            Map.entry("en", new String[]{"en_us"}),
            Map.entry("it", new String[]{"it_it"})
    );

    private String familyOf(String lang, String key) {
        int cut = lang.indexOf('_');
        // A code with no underscore (en) or a leading one (_x) has no family.
        if (cut <= 0) return null;
        String language = lang.substring(0, cut);

        // The language's own region (it_it, ja_jp, ...) is tried first.
        String own = language + "_" + language;
        // A file without the key (absent, unreadable or lacking that entry) is skipped. The exact
        // file is never re-read here because it already missed.
        if (!own.equals(lang) && file(own).containsKey(key)) return own;

        // Example: zh_tw tries zh_zh, then zh_cn, and skips zh_tw itself. en_gb ends at en_us,
        // which template() also tries as the base. A language not listed only gets its own xx_xx
        // file.
        for (String candidate : FALLBACKS.getOrDefault(language, new String[0])) {
            if (candidate.equals(lang)) continue;
            if (file(candidate).containsKey(key)) return candidate;
        }
        return null;
    }

    private Map<String, String> file(String lang) {
        // load runs at most once per language, and its result is cached even when empty, so a
        // missing file is not looked up again. load must not call file(), because
        // ConcurrentHashMap does not support a nested computeIfAbsent on the same map.
        return files.computeIfAbsent(lang, this::load);
    }

    private Map<String, String> load(String lang) {
        String path = "/assets/" + modId + "/lang/" + lang + ".json";
        try (InputStream in = anchor.getResourceAsStream(path)) {
            // No such resource means the language has no file.
            if (in == null) return Map.of();
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(r);
                if (!root.isJsonObject()) return Map.of();
                Map<String, String> out = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                    // Only primitive values are kept. Objects, arrays and JSON null are dropped,
                    // and numbers and booleans become their string form.
                    if (entry.getValue().isJsonPrimitive()) out.put(entry.getKey(), entry.getValue().getAsString());
                }
                // Immutable, so the cached map cannot change after it is stored.
                return Map.copyOf(out);
            }
        } catch (Exception broken) {
            // Any read or parse failure leaves the language with an empty map. Because that result
            // is cached, this logs once per language.
            MycelLog.warn("Broken language file {} of {}: {}", lang, modId, broken.toString());
            return Map.of();
        }
    }

    /** Keys already warned about, so missing translations log once. */
    private final Set<String> warned = ConcurrentHashMap.newKeySet();

    private void warnMissing(String key) {
        // add() is false for a key already present, so each key logs once per instance, even
        // across threads.
        if (warned.add(key)) {
            MycelLog.debug("Missing translation '{}' in every language of {}", key, modId);
        }
    }

    /** Formats a template, honouring {@code %s}, {@code %d}, {@code %%} and the indexed {@code %1$s}/{@code %2$d}. */
    public static String format(String template, Object... args) {
        // Without a percent sign the template is returned as is and args are ignored.
        if (template.indexOf('%') < 0) return template;
        StringBuilder out = new StringBuilder(template.length() + 16);
        walk(template, args, out::append, arg -> out.append(plain(arg)));
        return out.toString();
    }

    /**
     * Builds a component, placing a copy of any {@link Component} argument as a CHILD instead
     * of flattening it to text; other arguments and the template text become literals.
     */
    public static MutableComponent component(String template, Object... args) {
        MutableComponent out = Component.empty();
        StringBuilder text = new StringBuilder();
        walk(template, args, text::append, arg -> {
            // Pending text is flushed before each argument, so text and arguments keep template
            // order. Each run of plain characters becomes one literal.
            if (!text.isEmpty()) {
                out.append(Component.literal(text.toString()));
                text.setLength(0);
            }
            out.append(arg instanceof Component c ? c.copy() : Component.literal(plain(arg)));
        });
        if (!text.isEmpty()) out.append(Component.literal(text.toString()));
        return out;
    }

    /**
     * The plain text of an argument: a component's rendered string, otherwise
     * {@link String#valueOf(Object)}.
     */
    private static String plain(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    /**
     * Walks a template once, calling {@code argument} for each substituted value. The two
     * callers only differ in whether an argument is appended as plain text or kept as a
     * component child, so the placeholder grammar lives in exactly one place. A placeholder
     * without a matching argument is kept as written.
     */
    private static void walk(String template, Object[] args, Consumer<String> text, Consumer<Object> argument) {
        int next = 0;
        int i = 0;
        final int n = template.length();
        while (i < n) {
            char c = template.charAt(i);
            // A trailing lone % is plain text.
            if (c != '%' || i + 1 >= n) {
                text.accept(String.valueOf(c));
                i++;
                continue;
            }
            char d = template.charAt(i + 1);
            if (d == '%') { // literal percent
                text.accept("%");
                i += 2;
            } else if (d == 's' || d == 'd') {
                // Sequential placeholders have their own counter, which indexed ones do not
                // advance: "%2$s %s" takes args[1], then args[0].
                emit(args, next++, text, argument, template.substring(i, i + 2));
                i += 2;
            } else {
                int j = i + 1; // indexed: %1$s / %2$d
                while (j < n && Character.isDigit(template.charAt(j))) j++;
                if (j > i + 1 && j + 1 < n && template.charAt(j) == '$'
                        && (template.charAt(j + 1) == 's' || template.charAt(j + 1) == 'd')) {
                    // Indexes are 1-based, so %1$s is args[0], while %0$s gives -1 and is kept as
                    // written.
                    int index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                    emit(args, index, text, argument, template.substring(i, j + 2));
                    i = j + 2;
                } else {
                    // Any other % (%x, %1s) is emitted as text, and scanning resumes at the next
                    // character.
                    text.accept("%");
                    i++;
                }
            }
        }
    }

    private static void emit(Object[] args, int index, Consumer<String> text, Consumer<Object> argument,
                             String raw) {
        // Too few args, no args, or an out-of-range index leave the placeholder text: "%s" with no
        // args stays "%s".
        if (args == null || index < 0 || index >= args.length) text.accept(raw);
        else argument.accept(args[index]);
    }

    /** The selected client language, read reflectively so this class also loads where the
     *  client classes are absent. */
    private static final class ClientLanguage {
        static String selected() {
            try {
                // Looked up by name on every call so this class loads without client classes. A
                // missing class surfaces as one of the exceptions caught below.
                Class<?> minecraft = Class.forName("net.minecraft.client.Minecraft");
                Object instance = minecraft.getMethod("getInstance").invoke(null);
                Object options = minecraft.getField("options").get(instance);
                Object code = options.getClass().getField("languageCode").get(options);
                // Lowercased like server-side codes so both reach the same cached file.
                return code == null ? DEFAULT : code.toString().toLowerCase(Locale.ROOT);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError noClient) {
                // No client or an unexpected layout: the base language.
                return DEFAULT;
            }
        }
    }
}
