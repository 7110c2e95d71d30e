// Stand-in for Forge's per-event EventBus: listeners called in order for each posted event.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventBus<E> {
    private final List<Predicate<E>> listeners = new CopyOnWriteArrayList<>();

    public static <E> EventBus<E> create(Class<E> type) {
        return new EventBus<>();
    }

    public void addListener(Consumer<E> listener) {
        listen(event -> {
            listener.accept(event);
            return false;
        });
    }

    void listen(Predicate<E> listener) {
        listeners.add(listener);
    }

    /** Calls the listeners in order; a listener that returns true cancels the event and ends the post. */
    public boolean post(E event) {
        for (Predicate<E> listener : listeners) {
            if (listener.test(event)) return true;
        }
        return false;
    }
}
