// Stand-in for FastStats' submission: the payload goes to a log line and, in debug, a file; never to a network host.
package my.quasarex.org.internal.faststats;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import my.quasarex.org.internal.faststats.config.SimpleConfig;
import my.quasarex.org.internal.faststats.internal.Logger;

/**
 * hands a flushed payload to the logger instead of a server. The payload is the JSON object
 * <pre>{"project", "version", "platform", "serverId", "metrics": {id: value, ...}, "errors": [report, ...]}</pre>
 * It never carries a token.
 */
public final class Submitter {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private Submitter() {}

    /**
     * submits one payload: does nothing and returns null when {@code config.enabled()} is false.
     * Otherwise builds the payload ({@code errors} is left empty when
     * {@code config.submitErrors()} is false), logs it at INFO as one line {@code "payload " + json},
     * and when {@code config.debug()} also writes it, pretty-printed, to
     * {@link #dumpFile(SimpleConfig, String)} (replacing the previous one; a failure is logged at
     * WARN). Returns the one-line JSON.
     */
    public static String submit(Logger logger, SimpleConfig config, String project, String version,
                                String platform, Map<String, Object> metrics, List<String> errors) {
        if (!config.enabled()) return null;
        JsonObject payload = new JsonObject();
        payload.addProperty("project", project);
        payload.addProperty("version", version);
        payload.addProperty("platform", platform);
        payload.addProperty("serverId", config.serverId());
        payload.add("metrics", GSON.toJsonTree(metrics == null ? Map.of() : metrics));
        JsonArray reports = new JsonArray();
        if (config.submitErrors() && errors != null) {
            errors.forEach(reports::add);
        }
        payload.add("errors", reports);

        String json = GSON.toJson(payload);
        logger.info("payload " + json);
        if (config.debug()) {
            Path dump = dumpFile(config, project);
            try {
                Files.writeString(dump, PRETTY.toJson(payload) + "\n", StandardCharsets.UTF_8);
            } catch (IOException e) {
                logger.warn("could not write " + dump, e);
            }
        }
        return json;
    }

    /**
     * where debug submissions of {@code project} go: {@code <project>-payload.json} beside the
     * config file, with characters other than letters, digits, '.', '_' and '-' turned into '_'
     */
    public static Path dumpFile(SimpleConfig config, String project) {
        String name = String.valueOf(project).replaceAll("[^A-Za-z0-9._-]", "_");
        return config.file().toAbsolutePath().resolveSibling(name + "-payload.json");
    }
}
