// Stand-in for Forge's CancellableEventBus: a listener may return true to cancel the event. This
// one takes the boolean form only; BothForms also takes plain listeners.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class CancellableEventBus<E> {
    final EventBus<E> listeners = new EventBus<>();

    public static <E> CancellableEventBus<E> create(Class<E> type) {
        return new CancellableEventBus<>();
    }

    public void addListener(Predicate<E> listener) {
        listeners.listen(listener);
    }

    /** True when a listener cancelled the event. */
    public boolean post(E event) {
        return listeners.post(event);
    }

    public static final class BothForms<E> extends CancellableEventBus<E> {
        public static <E> BothForms<E> create(Class<E> type) {
            return new BothForms<>();
        }

        public void addListener(Consumer<E> listener) {
            listeners.addListener(listener);
        }
    }
}
