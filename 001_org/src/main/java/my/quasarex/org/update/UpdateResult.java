package my.quasarex.org.update;

/**
 * What one update check found for a mod: the running version, the latest one
 * and its download page (null when the file names none).
 */
public record UpdateResult(String modId, String currentVersion, String latestVersion, String url, boolean updateAvailable) {
}
