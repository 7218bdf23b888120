package talvatra;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the check for new versions, kept in their section of the preferences: whether the
 * automatic check is on and when it last ran.
 */
public final class UpdateCheckSettings implements UpdateState {
    private static final String ENABLED = "enabled";
    private static final String LAST_CHECK = "lastCheck";
    private static final long CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1);

    @NotNull
    private final SettingsStore store;

    public UpdateCheckSettings(@NotNull final SettingsStore store) {
        this.store = store;
    }

    public boolean isEnabled() {
        return store.getBoolean(ENABLED, true);
    }

    public void setEnabled(final boolean enabled) {
        store.setBoolean(ENABLED, enabled);
    }

    /**
     * Remembers that a check ran now.
     */
    public void setChecked() {
        store.setLong(LAST_CHECK, System.currentTimeMillis());
    }

    @Override
    @NotNull
    public UpdateStatus getStatus() {
        return isEnabled() ? new UpdateStatus(null, -1) : UpdateStatus.CHECK_DISABLED;
    }

    /**
     * A day has to pass between automatic checks.
     */
    @Override
    public boolean isTooEarly(@NotNull final RevisionInfo2 build) {
        return System.currentTimeMillis() - store.getLong(LAST_CHECK, 0) < CHECK_INTERVAL;
    }

    @Override
    @NotNull
    public Map getOptions() {
        return Collections.emptyMap();
    }
}
