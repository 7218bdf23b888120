package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores a property value that did not pass the check, once the user confirmed to set it anyway.
 */
final class ForceSaveAction implements Runnable {
    @NotNull
    private final PropertyAddEditDialog dialog;
    @Nullable
    private final PropertyDraft draft;
    @NotNull
    private final String name;
    @Nullable
    private final String value;
    @NotNull
    private final Consumer consumer;

    ForceSaveAction(@NotNull PropertyAddEditDialog dialog, @Nullable PropertyDraft draft, @NotNull String name, @Nullable String value,
                    @NotNull Consumer consumer) {
        this.dialog = dialog;
        this.draft = draft;
        this.name = name;
        this.value = value;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        dialog.storeProperty(draft, name, value, consumer);
    }
}
