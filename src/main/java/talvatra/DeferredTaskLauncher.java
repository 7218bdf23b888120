package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts a task the user confirmed, on the runner of its owner; with the confirmation's checkbox
 * ticked, later tasks start on their own.
 */
final class DeferredTaskLauncher {
    /**
     * Carries out task requests.
     */
    interface Runner {
        void setRequest(@NotNull TaskRequest request);

        void start(boolean confirmed, @Nullable Object target, @NotNull SettingAction action, @Nullable Object frame, @NotNull ActionContext2 context);
    }

    /**
     * Where the task runs: the runner, the services that give its executor, and the window it
     * reports to.
     */
    static final class Owner {
        @NotNull
        final Runner runner;
        @NotNull
        final Settings services;
        @Nullable
        final Object frame;

        Owner(@NotNull final Runner runner, @NotNull final Settings services, @Nullable final Object frame) {
            this.runner = runner;
            this.services = services;
            this.frame = frame;
        }
    }

    @NotNull
    final Owner owner;
    @NotNull
    final TaskSettings settings;
    @NotNull
    final SettingAction action;
    @NotNull
    final ActionContext2 context;

    DeferredTaskLauncher(@NotNull final Owner owner, @NotNull final TaskSettings settings, @NotNull final SettingAction action,
                         @NotNull final ActionContext2 context) {
        this.owner = owner;
        this.settings = settings;
        this.action = action;
        this.context = context;
    }
}
