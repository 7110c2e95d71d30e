package my.quasarex.org.itemhighlighter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Identity scheme for highlights.
 *
 * <p>A highlight key is either a bare namespaced type id
 * ({@code minecraft:netherite_sword}, type-only) or that id plus a
 * canonical stack fingerprint ({@code minecraft:netherite_sword{<sorted component
 * diff>}}, exact), decided live by the
 * {@link ItemHighlighterMod#matchComponents} toggle. Fingerprints encode a
 * stack relative to the item prototype: an enchanted / named / damaged stack
 * yields a fingerprint, while the prototype produces an empty one, so its
 * key stays exactly the bare id.</p>
 */

public final class HighlightKeys {

    private HighlightKeys() {
    }

    /** Live read of the match toggle; falls back to type-only on any failure. */
    public static boolean useExactMatch() {
        // Before init, matchComponents is null and get() throws NullPointerException, so type-only
        // matching applies until the mod is set up.
        try {
            return ItemHighlighterMod.matchComponents.get();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * The key a highlight lookup / registration uses for one item: exact
     * fingerprint or bare type id, per the toggle. Empty for empty / corrupt
     * stacks.
     */
    public static String keyFor(ItemStack stack) {
        // Empty stacks are handled by typeId, which also returns "".
        if (stack == null) {
            return "";
        }

        return useExactMatch() ? exactKeyFor(stack) : typeId(stack);
    }

    /** The item's bare {@code minecraft:x} registry id, or empty. */
    public static String typeId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "";
        }

        try {
            Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // An empty string is the "no key" value for empty or unregistered items.
            return key == null ? "" : key.toString();
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    /**
     * Always the exact identifier, regardless of the toggle.
     */
    public static String exactKeyFor(ItemStack stack) {
        String id = typeId(stack);
        if (id.isEmpty()) {
            return "";
        }

        String fp;
        try {
            fp = fingerprint(stack);
        } catch (RuntimeException ignored) {
            // If fingerprinting throws, the exact key falls back to the bare id, so the stack
            // matches by type.
            return id;
        }

        // A prototype stack has an empty fingerprint, so its exact key equals its type key and
        // matches in both modes.
        return fp == null || fp.isEmpty() ? id : id + "{" + fp + "}";
    }

    /** True for a real exact identifier (vs a bare type id). */
    public static boolean isExactKey(String key) {
        // This relies on '{' never appearing in a namespaced registry id.
        return key != null && key.contains("{");
    }

    /**
     * The human-facing item id for a key: the bare {@code minecraft:x} part
     * with any {@code {component-diff}} fingerprint suffix stripped.
     */
    public static String displayId(String key) {
        if (key == null || key.isBlank()) {
            return "";
        }
        int brace = key.indexOf('{');
        return brace < 0 ? key : key.substring(0, brace);
    }

    /**
     * The stack's fingerprint, or empty for a prototype stack.
     *
     * <p>Uses the stack's own component patch: {@code split()} returns the
     * components added on top of the prototype and the ones removed from it,
     * which is exactly the fingerprint.</p>
     */
    static String fingerprint(ItemStack stack) {
        List<String> parts = new ArrayList<>();
        try {
            DataComponentPatch.SplitResult split = stack.getComponentsPatch().split();
            for (TypedDataComponent<?> td : split.added()) {
                // The value's toString becomes part of the key, so exact keys are only as stable
                // as that text.
                parts.add(componentName(td.type()) + "=" + td.value());
            }
            for (DataComponentType<?> removed : split.removed()) {
                parts.add("!" + componentName(removed));
            }
        } catch (RuntimeException ignored) {
            // The fallback text is unsorted and differently shaped, so a key built from it will
            // not equal one built from split().
            return fallbackFingerprint(stack);
        }

        // Sorting makes the key independent of patch iteration order, so equal patches give equal
        // keys.
        Collections.sort(parts);
        return String.join(";", parts);
    }

    /**
     * Coarser digest from the patch's string form, used when splitting the
     * patch fails.
     */
    private static String fallbackFingerprint(ItemStack stack) {
        try {
            String text = stack.getComponentsPatch().toString();
            return text == null ? "" : text;
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    private static String componentName(DataComponentType<?> type) {
        try {
            Identifier k = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            // Unregistered types fall back to their own toString.
            return k == null ? type.toString() : k.toString();
        } catch (RuntimeException ignored) {
            return type.toString();
        }
    }
}
