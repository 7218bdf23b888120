package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Receives the status text and progress that running work reports for display.
 */
public interface ErrorHandler extends LocalState {
    /**
     * Handler that shows nothing, for work whose progress nobody watches.
     */
    ErrorHandler NONE = new ErrorHandler() {
        @Override
        public void setText(@Nullable String text) {
        }

        @Override
        public void setProgress(long done, long total) {
        }
    };

    /**
     * The text that says what the work does now; null clears it.
     */
    void setText(@Nullable String text);

    /**
     * How much of the total amount is done.
     */
    void setProgress(long done, long total);
}
