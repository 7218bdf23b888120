/*
 * Column showing a change's revision number, falling back to the old revision. Applicability still
 * follows the base rule and requires a node, although the text comes only from the two revisions.
 */
package talvatra;

class RevisionColumn3 extends LogCacheColumn
{
    /**
     * Returns null when both revisions are missing. For example, a null revision with old revision
     * 42 yields "42".
     */
    protected String getText(final ChangeEvent changeEvent, final TreeLogContext treeLogContext) {
        Long n = changeEvent.getRevision();
        if (n == null) {
            n = changeEvent.getOldRevision();
        }
        return (n != null) ? n.toString() : null;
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
