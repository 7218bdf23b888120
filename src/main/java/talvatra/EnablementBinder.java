package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Enables controls only while an option is chosen.
 */
final class EnablementBinder {
    private EnablementBinder() {
    }

    /** Enables the targets while the option is selected, now and after each change of it. */
    @SafeVarargs
    static void bind(@NotNull final ComboWidget option, @NotNull final Consumer<Boolean>... targets) {
        option.addListener(editor -> apply(option, targets));
        apply(option, targets);
    }

    @NotNull
    static Consumer<Boolean> of(@NotNull final RevisionTextModel field) {
        return field::setEnabled;
    }

    @NotNull
    static Consumer<Boolean> of(@NotNull final Button button) {
        return button::setEnabled;
    }

    private static void apply(@NotNull final ComboWidget option, @NotNull final Consumer<Boolean>[] targets) {
        for (final Consumer<Boolean> target : targets) {
            target.accept(option.isSelected());
        }
    }
}
