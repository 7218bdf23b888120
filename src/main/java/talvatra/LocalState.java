package talvatra;

/**
 * Progress line of one running scan of a working copy: the text tells the user what the scan is
 * doing right now.
 */
public interface LocalState {
    /**
     * For scans that show no progress.
     */
    LocalState NONE = text -> {
    };

    void setText(String text);
}
