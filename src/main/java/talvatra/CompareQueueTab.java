package talvatra;

/**
 * A page of the commit chain that is also shown as a tab of the commit operation: the operation
 * passes the options down the chain of these tabs.
 */
public interface CompareQueueTab extends CompareTab, OptionsPanel {
}
