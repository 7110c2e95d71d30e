package my.quasarex.org.bedrockplacing.client;

import java.util.Optional;

import my.quasarex.org.bedrockplacing.AssistPlacePacket;
import my.quasarex.org.bedrockplacing.BedrockPlacingBrain;
import my.quasarex.org.bedrockplacing.BedrockPlacingMod;
import my.quasarex.org.bedrockplacing.LayerLock;
import my.quasarex.org.logging.MycelLog;
import my.quasarex.org.network.MycelNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

/**
 * Client half: the hold-the-button highlight. While right-click is held in the
 * air with a block in hand, draws a cuboid on the cell the bridging resolver
 * picks and sends assist packets at the configured repeat cadence.
 *
 * <p>The server stays authoritative: the client only sends which hand to use,
 * and the server decides the placement itself.
 */
public final class BedrockPlacingClient {

    /** White (opaque ARGB). */
    private static final int PREVIEW_COLOR = 0xFFFFFFFF;
    /** Client ticks a lost preview survives, bridging short hitResult flicker. */
    private static final int STICKY_TICKS = 4;

    /** The latest shown preview; null = no valid candidate this tick. */
    private static BlockPos currentPreview;

    /**
     * The last candidate that produced a live preview. It is kept for
     * {@link #STICKY_TICKS} while its cell is still replaceable in the world.
     */
    private static Preview stickyPreview;
    /**
     * Last tick, inclusive, on which the sticky preview may still be shown. A fresh preview at
     * tick 10 holds through tick 14 and lapses at tick 15.
     */
    private static long stickyUntilTick;

    private record Preview(BlockPos candidate, InteractionHand hand) {}

    private static long clientTicks;
    /**
     * Starts far in the past so the cadence gate never holds back the first send.
     */
    private static long lastSendTick = -100;
    /**
     * Use-key state from the previous tick, used to detect the press edge.
     */
    private static boolean wasDown;

    /** Client layer lock, driven by the client tick counter. */
    private static final LayerLock LAYER_LOCK = new LayerLock();

    private BedrockPlacingClient() {}

    /** The candidate of the latest shown preview, or null. */
    public static BlockPos currentPreview() {
        return currentPreview;
    }

    public static void clientTick(Minecraft minecraft) {
        // Counts up on every tick, even without a Minecraft instance, so sticky expiry and send
        // cadence keep moving.
        clientTicks++;
        // Isolated compute: a preview fault drops the fresh preview, never the tick.
        boolean down = false;
        Preview fresh = null;
        try {
            down = minecraft != null && minecraft.options.keyUse.isDown();
            if (minecraft != null) {
                fresh = computePreview(minecraft);
            }
        } catch (RuntimeException e) {
            MycelLog.warnMod("bedrockplacing", "Preview computation failed; skipping: {}", e.toString());
            fresh = null;
        }
        // True only on the tick the key goes from up to down. Such a tick skips the cadence gate.
        boolean freshClick = down && !wasDown;
        // Updated before any early return so the edge stays correct on ticks with no preview.
        wasDown = down;

        // Continuity (see stickyPreview): the drawn cell, currentPreview and
        // the sends may outlive a flickered tick.
        Preview shown = resolveShown(minecraft, fresh);
        // Cleared whenever nothing is shown, so readers never see a lapsed cell.
        currentPreview = shown == null ? null : shown.candidate();
        if (shown == null || minecraft == null) {
            return;
        }
        drawGizmo(minecraft, shown.candidate());
        if (!down) {
            return;
        }
        // First press sends immediately; repeat cadence from then on.
        if (!freshClick && clientTicks - lastSendTick < BedrockPlacingMod.effectiveRepeatTicks()) {
            return;
        }
        // Stamped before sending, so a failed send still waits a full cadence before retrying.
        lastSendTick = clientTicks;
        // A send failure is logged, never surfaced as a tick crash.
        try {
            // Only the offhand flag is sent; the shown cell stays on the client.
            MycelNetwork.sendToServer(BedrockPlacingMod.assistPacket, new AssistPlacePacket(shown.hand() == InteractionHand.OFF_HAND));
        } catch (RuntimeException e) {
            MycelLog.warnMod("bedrockplacing", "Assist packet send failed; skipping: {}", e.toString());
        }
    }

    /**
     * Fresh pass wins and is remembered; otherwise hold the remembered cell
     * for {@link #STICKY_TICKS} while the world still reports it replaceable.
     */
    private static Preview resolveShown(Minecraft minecraft, Preview fresh) {
        if (fresh != null) {
            // Every fresh result restarts the sticky window.
            stickyPreview = fresh;
            stickyUntilTick = clientTicks + STICKY_TICKS;
            return fresh;
        }
        // The sticky cell is dropped once the window passes or the cell stops being replaceable,
        // e.g. once it is filled, so a placed block is not outlined again.
        if (stickyPreview == null || clientTicks > stickyUntilTick || !stillReplaceable(minecraft, stickyPreview)) {
            stickyPreview = null;
            return null;
        }
        return stickyPreview;
    }

    /** Whole-call isolated: any fault counts as not replaceable. */
    private static boolean stillReplaceable(Minecraft minecraft, Preview preview) {
        try {
            return minecraft != null && minecraft.level != null && preview != null
                    && BedrockPlacingBrain.isReplaceable(minecraft.level, preview.candidate());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Resolves the bridging target for the player's facing and returns it only
     * if it passes the layer lock, world border, permission and reach checks.
     */
    static Preview computePreview(Minecraft minecraft) {
        // Kill switch: no preview while the mod or the preview is disabled.
        if (!BedrockPlacingMod.isReady() || !BedrockPlacingMod.isModEnabled() || !BedrockPlacingMod.previewEnabled()) {
            return null;
        }
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        // No preview while any screen is open.
        if (player == null || level == null || minecraft.gui.screen() != null) {
            return null;
        }
        // Only when aiming at nothing: a block/entity under the crosshair gets
        // vanilla targeting untouched.
        HitResult hit = minecraft.hitResult;
        if (hit == null || hit.getType() != HitResult.Type.MISS) {
            return null;
        }
        InteractionHand hand = handWithBlock(player);
        if (hand == null || player.isSpectator() || !player.isAlive()) {
            return null;
        }
        // Sneaking opts out when configured.
        if (player.isCrouching() && BedrockPlacingMod.sneakDisables()) {
            return null;
        }
        // The horizontal facing drives both the resolver and the support check.
        Direction dir = player.getDirection();
        Optional<BedrockPlacingBrain.Target> target = BedrockPlacingBrain.resolveBridgingTarget(
                player.blockPosition(), dir,
                pos -> BedrockPlacingBrain.isStoodUpon(level, pos, player.getY()),
                pos -> BedrockPlacingBrain.isSupport(level, pos, dir),
                pos -> BedrockPlacingBrain.isReplaceable(level, pos),
                level.getMinY(), level.getMaxY());
        if (target.isEmpty()) {
            return null;
        }
        BedrockPlacingBrain.Target resolved = target.get();
        // Client-side layer lock, keyed on the client tick counter.
        boolean groundedAnchor = resolved.anchor().equals(player.blockPosition().below());
        if (!LAYER_LOCK.check(groundedAnchor, resolved.anchor().getY(), level.dimension(), clientTicks)) {
            return null;
        }
        // A candidate outside the world border is never previewed or sent.
        if (!level.getWorldBorder().isWithinBounds(resolved.candidate())) {
            return null;
        }
        // Permission check for the assisted click.
        ItemStack stack = player.getItemInHand(hand);
        if (!player.mayUseItemAt(resolved.candidate(), resolved.face(), stack)) {
            return null;
        }
        // Reach gate with the configured effective reach.
        if (!BedrockPlacingBrain.isWithinReach(player.getEyePosition(), resolved.candidate(), BedrockPlacingMod.effectiveReach())) {
            return null;
        }
        // The hand is carried so the packet names the same hand the preview was built for.
        return new Preview(resolved.candidate(), hand);
    }

    /** Main hand preferred, offhand fallback. */
    private static InteractionHand handWithBlock(LocalPlayer player) {
        // The offhand is used only when the main hand holds no block item.
        if (player.getMainHandItem().getItem() instanceof BlockItem) {
            return InteractionHand.MAIN_HAND;
        }
        if (player.getOffhandItem().getItem() instanceof BlockItem) {
            return InteractionHand.OFF_HAND;
        }
        return null;
    }

    /** Isolated draw: a gizmo fault drops the outline, never the tick. */
    private static void drawGizmo(Minecraft minecraft, BlockPos candidate) {
        // try-with-resources closes the collection even when drawing the cuboid throws.
        try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
            Gizmos.cuboid(candidate, GizmoStyle.stroke(PREVIEW_COLOR));
        } catch (RuntimeException e) {
            MycelLog.warnMod("bedrockplacing", "Preview outline failed; skipping: {}", e.toString());
        }
    }
}
