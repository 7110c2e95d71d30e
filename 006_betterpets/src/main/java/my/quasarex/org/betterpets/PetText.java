package my.quasarex.org.betterpets;

import my.quasarex.org.util.ChatVoice;
import my.quasarex.org.util.TextUtil;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;

/**
 * Visual language for every pet message: exact hex roles, the
 * {@code [button]} row of clickable chips, and the shared voice.
 */
public final class PetText {

    /** The mod's voice - every line carries the {@code Pets} brand. */
    static final ChatVoice VOICE = TextUtil.voice("Pets");

    // Exact role colors
    static final int NAME = 0xFFFFFF; // pet name
    static final int VALUE = 0xD2A8FF; // numbers and coordinates
    static final int BUTTON = 0x79B8FF; // the label inside a clickable `[button]`
    static final int GOOD = 0x7EE787; // found glint
    static final int DEAD = 0xEF5350; // dead state
    /**
     * This shares its hex with DEAD but is a separate role, so either can change alone.
     */
    static final int HEART = 0xEF5350; // death skull, compass arrow
    static final int DIM = 0x8B949E; // de-emphasized separators

    private PetText() {
    }

    /** de-emphasized separator/filler text. */
    public static MutableComponent dim(String text) {
        return TextUtil.hex(text, DIM);
    }

    /** the dimmed middle-dot separator. */
    public static MutableComponent sep() {
        return dim(" \u00b7 ");
    }

    /**
     * A row of {@code [button]
     * chips}, separated by a single space, each one clickable.
     */
    public static MutableComponent buttons(Component... buttons) {
        MutableComponent out = TextUtil.empty();
        for (int i = 0; i < buttons.length; i++) {
            // Only chips after the first get a leading space, and no arguments yield an empty
            // component.
            out.append(i == 0 ? TextUtil.empty() : TextUtil.body(" ")).append(buttons[i]);
        }
        return out;
    }

    // ---- shared-voice shortcuts ----

    /** Neutral status line. */
    public static MutableComponent msg(Object... parts) {
        return TextUtil.msg(parts);
    }

    /** Informational brand-prefixed line. */
    public static MutableComponent info(Object... parts) {
        return VOICE.note(parts);
    }

    /** Success brand-prefixed line. */
    public static MutableComponent ok(Object... parts) {
        return VOICE.ok(parts);
    }

    /** Failure brand-prefixed line. */
    public static MutableComponent fail(Object... parts) {
        return VOICE.fail(parts);
    }

    /** An inline number that answers a question. */
    public static MutableComponent value(String text) {
        return TextUtil.hex(text, VALUE);
    }

    /**
     * The pet's name: the loaded entity's own custom name, else the stored
     * formatted name (when it still matches the plain name), else the plain
     * name in white, else its species in white.
     */
    public static MutableComponent name(PetRecord pet) {
        Entity entity = PetTracker.loaded(pet.id);
        // A live custom name always wins. The stored format is used only while its plain text
        // still equals the recorded name, so a pet renamed some other way shows its new name
        // rather than stale styling.
        Component name = entity != null && entity.getCustomName() != null
            ? entity.getCustomName()
            : pet.customName() != null && pet.nameFormat != null
                && PetNameFormat.plain(pet.nameFormat).equals(pet.customName())
                    ? PetNameFormat.parse(pet.nameFormat)
                    : pet.customName() != null ? TextUtil.hex(pet.customName(), NAME) : null;
        if (name == null) {
            // unnamed pets fall back to their species
            name = species(pet).withStyle(s -> s.withColor(NAME));
        }
        // Wrapping keeps any style the caller adds later off the entity's own name component.
        return TextUtil.empty().append(name);
    }

    /** The localized species, or the raw species id when there is no lang key. */
    public static MutableComponent species(PetRecord pet) {
        String key = pet.speciesKey();
        return key != null ? Component.translatable(key) : Component.literal(pet.species());
    }

    /** A `[label]` chip that runs a command on click. */
    public static MutableComponent button(String label, String command, String hover) {
        return buttonText(label).withStyle(s -> s
            .withClickEvent(new ClickEvent.RunCommand(command))
            .withHoverEvent(new HoverEvent.ShowText(TextUtil.body(hover))));
    }

    /** A `[label]` chip that pre-fills the chat box (the command still needs the player to send it). */
    public static MutableComponent suggest(String label, String command, String hover) {
        return buttonText(label).withStyle(s -> s
            .withClickEvent(new ClickEvent.SuggestCommand(command))
            .withHoverEvent(new HoverEvent.ShowText(TextUtil.body(hover))));
    }

    /**
     * A place description that is a {@link ClickEvent.CopyToClipboard} chip:
     * read it in chat, click to copy the pet's {@code x y z}.
     */
    public static MutableComponent place(String text, PetRecord pet) {
        // Coordinates come from the record, which the scan refreshes once a second, so a moving
        // pet can be slightly behind.
        String xyz = blockCoords(pet.x, pet.y, pet.z);
        return TextUtil.body(text).withStyle(s -> s
            .withClickEvent(new ClickEvent.CopyToClipboard(xyz))
            .withHoverEvent(new HoverEvent.ShowText(TextUtil.hex(xyz, VALUE)
                .append(TextUtil.muted(" in the " + PetBrain.dimensionName(pet.dimension)))
                .append(dim("\nClick to copy")))));
    }

    /** Plain block coordinates - no decimals. */
    static String blockCoords(double x, double y, double z) {
        // Floor, not a cast, so negative positions land in the right block: x = -0.5 gives -1,
        // where a cast would give 0.
        return (long) Math.floor(x) + " " + (long) Math.floor(y) + " " + (long) Math.floor(z);
    }

    /**
     * The bare `x y z` as the click-to-copy token itself - underlined so it
     * reads "clickable", with a hover tooltip.
     */
    public static MutableComponent coords(double x, double y, double z) {
        String xyz = blockCoords(x, y, z);
        // Clicking copies exactly the floored text shown, with no decimals.
        return TextUtil.hex(xyz, VALUE)
            .withStyle(s -> s.withUnderlined(true)
                .withClickEvent(new ClickEvent.CopyToClipboard(xyz))
                .withHoverEvent(new HoverEvent.ShowText(TextUtil.muted("Click to copy"))));
    }

    /**
     * Only the brackets are dimmed; the label carries the button color.
     */
    private static MutableComponent buttonText(String label) {
        return TextUtil.empty().append(dim("[")).append(TextUtil.hex(label, BUTTON)).append(dim("]"));
    }
}
