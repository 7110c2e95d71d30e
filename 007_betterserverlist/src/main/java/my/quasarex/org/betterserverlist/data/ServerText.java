package my.quasarex.org.betterserverlist.data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Flat-text interchange, one server per line (name, then tab, then address;
 * bare address lines accepted on import).
 */
public final class ServerText {
    /**
     * Accepts plain hosts and IPs or bracketed IPv6, each with an optional
     * numeric port of up to five digits.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "[A-Za-z0-9._\\-]+(:\\d{1,5})?|\\[[0-9A-Fa-f:.]+](:\\d{1,5})?");

    /**
     * Caps the address; a whole line may be up to twice this.
     */
    private static final int MAX_LENGTH = 255;

    private ServerText() {
    }

    /** The list's names and addresses as tab-separated lines. */
    public static String export(SavedList list) {
        StringBuilder out = new StringBuilder();
        for (SavedServer server : list.servers) {
            // Tabs and newlines in names become spaces, so each server stays one line with a
            // single tab that parse splits on.
            out.append(server.name.replace('\t', ' ').replace('\n', ' '))
                    .append('\t').append(server.address.trim()).append('\n');
        }
        return out.toString();
    }

    /**
     * Parse pasted or edited text into (name, address) entries. Blank lines and
     * {@code #} comments are skipped; a line without a tab uses its last space
     * as the separator; lines whose address part is not {@link #isAddress valid}
     * are ignored.
     */
    public static List<Library.Entry> parse(String text) {
        List<Library.Entry> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        // \R splits on any line break, including \r\n.
        for (String raw : text.split("\\R")) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#") || line.length() > MAX_LENGTH * 2) {
                continue;
            }
            // Splitting at the last tab or space lets names hold spaces; the address is always the
            // final token.
            int tab = line.lastIndexOf('\t');
            int space = line.lastIndexOf(' ');
            String name;
            String address;
            if (tab >= 0) {
                name = line.substring(0, tab).strip();
                address = line.substring(tab + 1).strip();
            } else if (space >= 0) {
                name = line.substring(0, space).strip();
                address = line.substring(space + 1).strip();
            } else {
                name = "";
                address = line;
            }
            if (isAddress(address)) {
                // An empty name, such as from a bare address line, falls back to the address.
                out.add(new Library.Entry(name.isEmpty() ? address : name, address));
            }
        }
        return out;
    }

    /** Whether {@code address} matches the intentionally narrow host[:port] grammar. */
    public static boolean isAddress(String address) {
        // The first alternative allows a leading dot or dash, and these checks reject them. The
        // port is only limited to five digits, so 99999 passes.
        return address != null && !address.isEmpty() && address.length() <= MAX_LENGTH
                && ADDRESS.matcher(address).matches()
                && !address.startsWith(".") && !address.startsWith("-");
    }
}
