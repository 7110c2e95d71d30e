// Stand-in for Minecraft's GuiGraphicsExtractor: draws nothing, keeps what a frame drew (texts with
// their positions and colours, fills, items, sprites) in a list that a test can read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One thing drawn: its kind, its box (x1/y1 equal x/y for a point), its colour, text or item. */
    public record Drawn(String kind, int x, int y, int x1, int y1, int color, String text, ItemStack item) { }

    private final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Component tooltip;

    public List<Drawn> drawn() {
        return drawn;
    }

    /** Every text drawn this frame, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList();
    }

    /** The tooltip asked for this frame, or null. */
    public Component tooltip() {
        return tooltip;
    }

    private void add(String kind, int x, int y, int x1, int y1, int color, String text, ItemStack item) {
        int dx = Math.round(pose.m20());
        int dy = Math.round(pose.m21());
        drawn.add(new Drawn(kind, x + dx, y + dy, x1 + dx, y1 + dy, color, text, item));
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        add("fill", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, null, null);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        add("gradient", x0, y0, x1, y1, top, null, null);
    }

    public void outline(int x, int y, int width, int height, int color) {
        add("outline", x, y, x + width, y + height, color, null, null);
    }

    public void text(Font font, String text, int x, int y, int color) {
        if (text != null) add("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, text, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, 0, null, stack);
    }

    /** An item drawn as a picture only (no count or bar), kept as kind "fakeItem". */
    public void fakeItem(ItemStack stack, int x, int y) {
        add("fakeItem", x, y, x + 16, y + 16, 0, null, stack);
    }

    /** An item's tooltip, kept as its name. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = stack.getHoverName();
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = text;
    }

    /** A tooltip of several lines, kept as one text with a line break between them. */
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        MutableComponent text = Component.empty();
        for (int i = 0; i < lines.size(); i++) text.append((i > 0 ? "\n" : "") + lines.get(i).getString());
        tooltip = text;
    }

    /** A sprite of the GUI atlas, kept with its id as its text. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        add("sprite", x, y, x + width, y + height, 0, sprite.toString(), null);
    }

    /** A sprite tinted with {@code color} (ARGB), kept with its id as its text. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        add("sprite", x, y, x + width, y + height, color, sprite.toString(), null);
    }

    /** A region of a texture, kept with the texture's id as its text. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        add("blit", x, y, x + width, y + height, 0, texture.toString(), null);
    }

    /** What follows draws above what came before; the list is already in drawing order. */
    public void nextStratum() {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }
}
