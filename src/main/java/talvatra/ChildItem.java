package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task the user is asked to confirm: its host, the setting it starts with, the window its errors
 * go to, and the controller of its parent that starts it.
 */
final class ChildItem {
    /**
     * Starts confirmed tasks.
     */
    interface Controller {
        void setResult(@NotNull TaskResult result);

        void start(boolean confirmed, @Nullable Object target, @NotNull Setting setting, @Nullable Object scope, @NotNull ActionContext2 context);
    }

    /**
     * The controller, the scope it starts tasks in and the settings that give its executor.
     */
    static final class Parent {
        @NotNull
        final Controller controller;
        @Nullable
        final Object scope;
        @NotNull
        final Settings context;

        Parent(@NotNull final Controller controller, @Nullable final Object scope, @NotNull final Settings context) {
            this.controller = controller;
            this.scope = scope;
            this.context = context;
        }
    }

    @NotNull
    final Parent parent;
    @NotNull
    final TaskHost host;
    @NotNull
    final Setting setting;
    @NotNull
    final ActionContext2 errorContext;

    ChildItem(@NotNull final Parent parent, @NotNull final TaskHost host, @NotNull final Setting setting, @NotNull final ActionContext2 errorContext) {
        this.parent = parent;
        this.host = host;
        this.setting = setting;
        this.errorContext = errorContext;
    }
}
