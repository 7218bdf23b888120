package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Value that tells its listeners when it changes.
 */
public interface ObservableValue<T> {

    @Nullable
    T get();

    void set(@Nullable T value);

    void addListener(@NotNull Consumer<T> listener);
}
