package my.quasarex.org.brewingplus.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import my.quasarex.org.brewingplus.BrewGraph;
import my.quasarex.org.brewingplus.BrewingPlusMod;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * Draws a small card beside the open brewing stand for the tracked potion: what to put in next,
 * how many steps are left and whether fuel is missing, with ghosted items in the slots to fill.
 * It only reads the menu.
 */
public final class StandHint {
    /** Translucent overlay for ghosted items in slots still to fill. */
    private static final int GHOST_FADE = 0x998B8B8B;

    /** The brewing stand menu's slot indices. */
    static final int INGREDIENT_SLOT = 3;
    static final int FUEL_SLOT = 4;

    /** Layout of the info card beside the stand. */
    static final int CARD_GAP = 4;
    static final int CARD_MAX_W = 150;
    static final int CARD_MIN_W = 70;
    static final int LINE_H = 11;

    private StandHint() {}

    public static void render(GuiGraphicsExtractor gfx, Screen screen, int mouseX, int mouseY) {
        // Any other screen is ignored, so this can run on every screen's render.
        if (gfx == null || !(screen instanceof BrewingStandScreen stand)) return;
        try {
            // Settings and tracking are read every frame; with nothing tracked no card or ghosts
            // are drawn.
            if (!BrewingPlusMod.isModEnabled() || !BrewingPlusMod.showStandHint.get()
                    || GuideState.tracked() == null) return;
            renderInner(gfx, stand);
        } catch (RuntimeException | ReflectiveOperationException ignored) {
            // UI-only polish: never break the screen
        }
    }

    private record Line(String text, int color) {}

    private static void renderInner(GuiGraphicsExtractor g, BrewingStandScreen stand)
            throws ReflectiveOperationException {
        final BrewingData data = BrewingData.get();
        if (data == null) return;
        final String tracked = GuideState.tracked();
        final Minecraft mc = Minecraft.getInstance();
        final Font font = mc.font;
        final BrewingStandMenu menu = stand.getMenu();
        // A failed field read throws a ReflectiveOperationException, which render swallows, so
        // that frame draws nothing.
        final int leftPos = GuideButton.readInt(stand, "leftPos");
        final int topPos = GuideButton.readInt(stand, "topPos");
        final int imageWidth = GuideButton.readInt(stand, "imageWidth");
        // GUI origin relative to the current pose translation; slot positions are GUI-local.
        final Matrix3x2fStack pose = g.pose();
        // Example: leftPos 100 with the pose already translated by 20 gives originX = 80, the
        // origin in the pose's local space.
        final int originX = leftPos - Math.round(pose.m20());
        final int originY = topPos - Math.round(pose.m21());

        final List<Line> lines = new ArrayList<>();

        // Header line: the tracked potion.
        lines.add(new Line(PotionText.full(data.bottle(tracked)), Theme.HEADING));

        // Non-empty bottles in the three potion slots.
        final List<ItemStack> bottles = new ArrayList<>();
        // Slots 0 to 2 are the three potion slots.
        for (int i = 0; i < 3; i++) {
            final var stack = menu.getSlot(i).getItem();
            if (!stack.isEmpty()) bottles.add(stack);
        }

        final Slot ingredient = menu.getSlot(INGREDIENT_SLOT);
        final Map<String, Integer> inv = GuideScreen.inventoryCounts(mc, menu);

        if (bottles.isEmpty()) {
            // Empty stand: ghost the starting bottle of the route from water.
            final BrewGraph.Route fresh = data.routeFromWater(tracked);
            if (fresh == null) {
                lines.add(new Line("No known recipe makes this", Theme.BAD));
            } else {
                final var start = data.bottle(fresh.start());
                for (int i = 0; i < 3; i++) {
                    ghost(g, start, originX + menu.getSlot(i).x, originY + menu.getSlot(i).y);
                }
                lines.add(new Line("Add 1-3 " + PotionText.name(start), Theme.TEXT));
                lines.add(new Line(stepsLeft(fresh.steps().size()), Theme.DIM));
            }
        } else {
            // The first non-empty bottle decides the route; differing bottles only add a warning
            // line.
            final String bottle = BrewingData.keyOf(bottles.get(0));
            boolean mixed = false;
            for (var stack : bottles) mixed |= !BrewingData.keyOf(stack).equals(bottle);

            // A bottle already at the tracked potion needs no route.
            final BrewGraph.Route route = bottle.equals(tracked) ? null : data.graph().route(bottle, tracked);
            if (bottle.equals(tracked)) {
                lines.add(new Line("Done! Take your potions", Theme.GOOD));
            } else if (route == null) {
                // unreachable from these bottles: point at the start that works
                lines.add(new Line("These bottles can't become this", Theme.BAD));
                lines.add(new Line("Start again from " + PotionText.name(startBottle(data, tracked)), Theme.DIM));
            } else {
                final BrewGraph.Edge next = route.steps().get(0);
                // A reagent the player carries, else the first expected reagent.
                final String pick = BrewGraph.pickReagents(route, inv).get(0);
                final String reagentId = pick != null ? pick : next.reagents().get(0);
                final var reagent = data.reagent(reagentId);
                final var slotStack = ingredient.getItem();
                if (slotStack.isEmpty()) {
                    ghost(g, reagent, originX + ingredient.x, originY + ingredient.y);
                    lines.add(new Line("Next: " + PotionText.name(reagent), Theme.TEXT));
                    lines.add(pick == null
                            ? new Line("You have none", Theme.BAD)
                            : new Line("You have " + inv.getOrDefault(pick, 0), Theme.DIM));
                } else if (next.reagents().contains(BrewingData.idOf(slotStack.getItem()))) {
                    lines.add(new Line("Brewing " + PotionText.name(slotStack), Theme.GOOD));
                } else {
                    lines.add(new Line("Wrong ingredient", Theme.BAD));
                    lines.add(new Line("Use " + PotionText.name(reagent), Theme.TEXT));
                }
                lines.add(new Line(stepsLeft(route.steps().size()), Theme.DIM));
            }
            if (mixed) lines.add(new Line("Mixed bottles: following the first", Theme.WARN));
        }

        // Fuel: warn when there is no fuel left and the fuel slot is empty
        if (menu.getFuel() <= 0 && menu.getSlot(FUEL_SLOT).getItem().isEmpty()) {
            lines.add(new Line("No fuel: add Blaze Powder", Theme.WARN));
        }

        // The screen's right edge is shifted by the same pose offset as the origin, so both are in
        // one space.
        card(g, font, lines, originX, originY, imageWidth, stand.width - Math.round(pose.m20()));
    }

    /** First bottle of the route from water, or water itself if there is none. */
    private static ItemStack startBottle(BrewingData data, String tracked) {
        final BrewGraph.Route r = data.routeFromWater(tracked);
        return data.bottle(r == null ? BrewGraph.WATER : r.start());
    }

    private static String stepsLeft(int steps) {
        return steps == 1 ? "1 step left" : steps + " steps left";
    }

    /** One ghosted stack on one local slot, skipping empty ones. */
    static void ghost(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        g.fakeItem(stack, x, y);
        // Covers the 16x16 item cell with the translucent fade so the ghost reads as a suggestion.
        g.fill(x, y, x + 16, y + 16, GHOST_FADE);
    }

    /** The info card, placed on whichever side of the stand has more room; skipped if too narrow. */
    private static void card(GuiGraphicsExtractor g, Font font, List<Line> lines,
            int originX, int originY, int imageWidth, int screenRight) {
        final int screenLeft = -Math.round(g.pose().m20());
        // Space beside the GUI minus the gap and a 4 px margin to the screen edge.
        final int roomRight = screenRight - (originX + imageWidth) - CARD_GAP - 4;
        final int roomLeft = originX - screenLeft - CARD_GAP - 4;
        final int maxW = Math.min(CARD_MAX_W, Math.max(roomRight, roomLeft));
        // With less than the minimum width on both sides the card is skipped rather than squeezed.
        if (maxW < CARD_MIN_W) return;

        int w = font.width("Brewing+");
        for (Line l : lines) w = Math.max(w, font.width(l.text));
        // The 12 px is 6 px padding on each side; text is drawn at cx + 6.
        w = Math.min(maxW, w + 12);

        // Pre-wrap against the final width so lines never clip
        final List<List<FormattedCharSequence>> wrapped = new ArrayList<>(lines.size());
        int body = 0;
        for (Line l : lines) {
            // Wrapping uses the inner width, so long lines take several rows instead of
            // overflowing.
            final List<FormattedCharSequence> parts = font.split(Component.literal(l.text), w - 12);
            wrapped.add(parts);
            body += parts.size();
        }
        // 18 px for the header bar and gap, 4 px bottom padding; e.g. 3 wrapped rows give 18 + 33
        // + 4 = 55.
        final int h = 18 + body * LINE_H + 4;
        // On equal room the right side wins.
        final int cx = roomRight >= roomLeft ? originX + imageWidth + CARD_GAP : originX - CARD_GAP - w;
        final int cy = originY;

        MycelTheme.panel(g, cx, cy, cx + w, cy + h);
        g.fill(cx + 2, cy + 2, cx + w - 2, cy + 14, Theme.ACCENT_DARK); // header bar
        g.text(font, "Brewing+", cx + 6, cy + 4, Theme.HEADING);

        int y = cy + 18;
        for (int i = 0; i < lines.size(); i++) {
            for (FormattedCharSequence s : wrapped.get(i)) {
                g.text(font, s, cx + 6, y, lines.get(i).color());
                y += LINE_H;
            }
        }
    }
}
