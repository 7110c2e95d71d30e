package my.quasarex.org.update;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import my.quasarex.org.Mycel;
import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.metadata.ModMetadata;

/**
 * Checks the registered mods' update files in the background.
 *
 * <p>An update file is JSON: {@code {"version": "1.2.0", "url": "https://..."}},
 * the latest release and its download page. The {@code updateBase} setting in
 * {@code config/mycel.json} sends every request to another scheme, host and
 * port, keeping the path.
 */
public final class UpdateChecker {
	private static final Map<String, UpdateResult> RESULTS = new ConcurrentHashMap<>();
	private static final HttpClient HTTP = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(5))
			.followRedirects(HttpClient.Redirect.NORMAL)
			.build();

	private UpdateChecker() { }

	/** The last check's result for the mod, or null before one finished. */
	public static UpdateResult lastResult(String modId) {
		return RESULTS.get(modId);
	}

	/** Checks every registered mod that names an update file; completes when all answered or failed. */
	public static CompletableFuture<Void> checkAll() {
		List<CompletableFuture<Void>> checks = new ArrayList<>();
		for (ModMetadata mod : Mycel.getRegisteredMods()) {
			if (mod.updateUrl() != null) checks.add(check(mod));
		}
		return CompletableFuture.allOf(checks.toArray(CompletableFuture[]::new));
	}

	private static CompletableFuture<Void> check(ModMetadata mod) {
		// Built inside the future, so an address that cannot be requested fails like a fetch.
		return CompletableFuture.supplyAsync(() -> HttpRequest.newBuilder(address(mod.updateUrl()))
				.timeout(Duration.ofSeconds(10))
				.header("User-Agent", "Mycel/" + Mycel.getVersion())
				.build())
				.thenCompose(request -> HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()))
				.thenAccept(response -> {
					if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
					JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
					String latest = json.get("version").getAsString();
					String url = json.has("url") ? json.get("url").getAsString() : null;
					RESULTS.put(mod.id(), new UpdateResult(mod.id(), mod.version(), latest, url,
							compare(latest, mod.version()) > 0));
				})
				.exceptionally(e -> {
					MycelLog.debug("Update check for {} failed: {}", mod.id(), e.toString());
					return null;
				});
	}

	/** The mod's update address, moved to {@code updateBase} when that is set. */
	static URI address(String updateUrl) {
		URI uri = URI.create(updateUrl);
		String base = Mycel.updateBase == null ? "" : Mycel.updateBase.get().trim();
		if (base.isEmpty()) return uri;
		return URI.create(base.replaceAll("/+$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
	}

	/** Compares dotted versions number by number; a missing part counts as 0, text after a number is ignored. */
	public static int compare(String a, String b) {
		String[] left = a.split("[.+-]");
		String[] right = b.split("[.+-]");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			int diff = Integer.compare(number(left, i), number(right, i));
			if (diff != 0) return diff;
		}
		return 0;
	}

	private static int number(String[] parts, int index) {
		if (index >= parts.length) return 0;
		String digits = parts[index].replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
