package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the range of one revision holder in step with another's.
 */
final class RevisionHolderBinding {
    private RevisionHolderBinding() {
    }

    /**
     * Each change of the source sets its range on the target.
     *
     * @param now whether the target takes the source's current range at once
     */
    static void bind(@NotNull final RevisionHolder target, @NotNull final RevisionHolder source, final boolean now) {
        source.addChangeListener(changed -> target.setRange(source.getRange()));
        if (now) {
            target.setRange(source.getRange());
        }
    }
}
