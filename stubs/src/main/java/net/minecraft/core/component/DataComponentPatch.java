// Stand-in for Minecraft's DataComponentPatch: how a stack's data differs from its item's own. Items
// here carry no data of their own, so a patch only adds: everything set on the stack.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataComponentPatch {
    private final List<TypedDataComponent<?>> added = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch(Map<DataComponentType<?>, Object> components) {
        components.forEach((type, value) -> added.add(new TypedDataComponent(type, value)));
    }

    /** The data added on top of the item's own, and the item's own data removed (none here). */
    public SplitResult split() {
        return new SplitResult(List.copyOf(added), Set.of());
    }

    @Override
    public String toString() {
        return added.toString();
    }

    public record SplitResult(List<TypedDataComponent<?>> added, Set<DataComponentType<?>> removed) {
    }
}
