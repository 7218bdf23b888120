/*
 * Column showing the root of the node's repository path as a string. Like the other node-based
 * columns, it applies only to events that have a node, so getText can dereference it.
 */
package talvatra;

class RepositoryNameColumn extends LogCacheColumn
{
    protected String getText(final ChangeEvent n, final TreeLogContext w) {
        return n.getNode().getRepoPath().getRoot().toString();
    }
    
    @Override
    protected boolean isApplicableTo(final Object o, final Object o1) {
        return super.isApplicable((ChangeEvent)o, (TreeLogContext)o1);
    }
    
    @Override
    protected String getValue(final Object o, final Object o1) {
        return this.getText((ChangeEvent)o, (TreeLogContext)o1);
    }
    
    @Override
    protected Iterable getItems(final Object o) {
        return super.getEntries((TreeLogContext)o);
    }
}
