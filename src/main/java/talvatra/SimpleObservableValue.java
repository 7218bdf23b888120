package talvatra;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Observable value held in a field; listeners are told only about real changes, in the order they
 * were added.
 */
public final class SimpleObservableValue<T> implements ObservableValue<T> {

    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private T value;

    public SimpleObservableValue(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(@Nullable T value) {
        if (Objects.equals(this.value, value)) {
            return;
        }
        this.value = value;
        for (Consumer<T> listener : listeners) {
            listener.accept(value);
        }
    }

    @Override
    public void addListener(@NotNull Consumer<T> listener) {
        listeners.add(listener);
    }
}
