package talvatra;

/**
 * Interface to be implemented by classes which contain a log entry.
 */
public interface LogEntryHolder
{

    /**
     * Returns the contained log entry.
     * @return Returns the contained log entry.
     */
    LogEntry getLogEntry();

}
