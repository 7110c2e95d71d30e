// Stand-in for Minecraft's MutableComponent: changes in place and returns itself, as the real one does.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final Supplier<String> template;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(Supplier<String> template, String key, Object[] args) {
        this.template = template;
        this.key = key;
        this.args = args;
    }

    @Override
    public String contents() {
        String text = template.get();
        if (key == null) return text;
        // %s takes the next argument, %2$s the second, %% is a percent sign
        Matcher matcher = ARG.matcher(text);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                // A component argument is flattened to its plain string here, so its style is
                // lost; the real translatable text keeps such an argument as a styled part of the
                // result.
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(template, key, args);
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(Style extra) {
        style = extra.applyTo(style);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
