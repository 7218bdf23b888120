/*
 * Base class for the log cache report columns and factory for the five concrete ones. Each column
 * takes the context's current entry as its single item and casts it to a ChangeEvent. The column
 * accepts the item through isApplicableTo and renders it through getValue. acceptItem and
 * describeItem connect the ItemReporter callbacks to those two methods.
 */
package talvatra;

import java.util.Collections;

public abstract class LogCacheColumn extends ItemReporter
{
    public static ItemReporter name() {
        return new NameColumn4();
    }
    
    public static ItemReporter repository() {
        return new RepositoryNameColumn();
    }
    
    public static ItemReporter path() {
        return new RelativePathColumn();
    }
    
    public static ItemReporter url() {
        return new ChangedPathColumn();
    }
    
    public static ItemReporter revision() {
        return new RevisionColumn3();
    }
    
    LogCacheColumn() {
    }
    
    /**
     * The default rule requires both the event and its node, because the name, path and repository
     * columns dereference getNode().
     */
    protected boolean isApplicable(final ChangeEvent n, final TreeLogContext w) {
        return n != null && n.getNode() != null;
    }
    
    /**
     * Always exactly one item, the context's current entry, even when that entry is null.
     */
    protected Iterable getEntries(final TreeLogContext w) {
        return Collections.singleton(w.getCurrentEntry());
    }
    
    protected boolean isApplicableTo(final Object o, final Object o1) {
        return this.isApplicable((ChangeEvent)o, (TreeLogContext)o1);
    }

    /**
     * The column's text for the entry; null leaves the entry out of the report.
     */
    protected abstract String getValue(Object o, Object o1);

    @Override
    protected boolean acceptItem(final Object item, final Object context) {
        return isApplicableTo(item, context);
    }

    @Override
    protected String describeItem(final Object item, final Object context) {
        return getValue(item, context);
    }
    
    @Override
    protected Iterable getItems(final Object o) {
        return this.getEntries((TreeLogContext)o);
    }
}
