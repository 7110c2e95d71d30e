package my.quasarex.org.itemhighlighter.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Derives a 16×16 opaque-pixel mask for an item by reading the particle sprite
 * of the model the client resolves for it in the GUI display context.
 *
 * <p>Performance: the 16×16 mask is cached per item id in a bounded LRU, so the
 * sprite is sampled <em>once</em> per item.
 *
 * <p>All Minecraft accesses are guarded against {@link RuntimeException} and
 * {@link LinkageError}: if anything can't be resolved, the result is {@code null}
 * rather than an exception.
 */
public final class ItemTextureMask {

    /** Mask edge length. */
    public static final int SIZE = 16;

    /** Bounded per-item cache cap. */
    private static final int CACHE_MAX = 256;

    /**
     * Access-ordered (third argument true), so iteration runs from least to most recently used and
     * the map behaves as an LRU.
     */
    private static final Map<String, boolean[]> CACHE =
            new LinkedHashMap<String, boolean[]>(64, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, boolean[]> eldest) {
                    // Evicts the least recently used mask once a put pushes the size past 256, so
                    // at most 256 masks are held.
                    return size() > CACHE_MAX;
                }
            };

    private ItemTextureMask() {}

    /**
     * The silhouette mask for {@code stack}, or {@code null} when no usable texture
     * mask is derivable. Cached per item id; safe to call repeatedly.
     */
    public static boolean[] maskFor(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;

        final String id;
        try {
            id = TooltipLines.itemId(stack);
        } catch (RuntimeException e) {
            return null;
        }
        if (id == null || id.isEmpty()) return null;

        // get() on an access-ordered map reorders entries, so even reads must hold the lock.
        synchronized (CACHE) {
            boolean[] cached = CACHE.get(id);
            if (cached != null) return cached;
        }

        // Resolving runs outside the lock, so two threads missing the same id can both resolve it;
        // the later put wins.
        boolean[] resolved;
        try {
            resolved = resolve(stack);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        // Null results are never cached, so an unusable item is resolved again on every call.
        if (resolved == null) return null;

        synchronized (CACHE) {
            CACHE.put(id, resolved);
        }
        // The cached array itself is returned, so writing into it changes the mask every later
        // caller sees.
        return resolved;
    }

    /** Drops the cache. */
    public static void clearCache() {
        try {
            synchronized (CACHE) {
                CACHE.clear();
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Resolve + sample one item (cache miss path). Returns a mask with both active
     * and inactive pixels, or {@code null} if unusable.
     */
    private static boolean[] resolve(ItemStack stack) {
        final Minecraft mc;
        try {
            mc = Minecraft.getInstance();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        // A player is required because the model is resolved against it; returning null caches
        // nothing, so the item is retried once a player exists.
        if (mc == null || mc.player == null) return null;

        final ItemModelResolver resolver;
        try {
            resolver = mc.getItemModelResolver();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (resolver == null) return null;

        final ItemStackRenderState state = new ItemStackRenderState();
        try {
            resolver.updateForNonLiving(state, stack, ItemDisplayContext.GUI, mc.player);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (state.isEmpty()) return null;

        // ── Extract a representative Material.Baked from the render state -----
        final Material.Baked materialBaked;
        try {
            // A fresh random source is used per resolve; the mask that gets cached comes from
            // whichever material this first successful pick returned.
            materialBaked = state.pickParticleMaterial(RandomSource.create());
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (materialBaked == null) return null;

        TextureAtlasSprite sprite;
        try {
            sprite = materialBaked.sprite();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (sprite == null) return null;

        // ── Unwrap to SpriteContents, the source of dimensions and opacity -----
        SpriteContents contents;
        try {
            contents = sprite.contents();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (contents == null) return null;

        final int texW, texH;
        try {
            texW = contents.width();
            texH = contents.height();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (texW <= 0 || texH <= 0) return null;

        // Each mask pixel maps onto the contents' own width × height, sampling frame 0.
        final boolean[] grid = new boolean[SIZE * SIZE];
        boolean sawActive = false;
        boolean sawInactive = false;
        for (int j = 0; j < SIZE; j++) {
            // Nearest-neighbour row pick: for texH 32, j 5 samples row 10 (every other row); for
            // texH 8, j 15 samples row 7, so each source row fills two mask rows.
            final int sy = Math.min(texH - 1, j * texH / SIZE);
            for (int i = 0; i < SIZE; i++) {
                final int sx = Math.min(texW - 1, i * texW / SIZE);
                final boolean active;
                try {
                    // Only frame 0 is read, so an animated sprite's mask follows its first frame.
                    active = !contents.isTransparent(0, sx, sy);
                } catch (RuntimeException | LinkageError e) {
                    return null;
                }
                grid[j * SIZE + i] = active;
                sawActive |= active;
                sawInactive |= !active; // a solid square isn't a silhouette
            }
        }
        // useless as a silhouette: nothing visible, or a solid opaque square.
        return (sawActive && sawInactive) ? grid : null;
    }
}
