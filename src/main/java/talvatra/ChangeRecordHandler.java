package talvatra;

/**
 * Receives the change records a remote status query reports, one at a time.
 */
public interface ChangeRecordHandler {
    void handleEntry(ChangeRecord entry);
}
