/*
 * Column that shows a change's URL, or its copy URL when the change has no URL.
 */
package talvatra;

class ChangedPathColumn extends LogCacheColumn
{
    /**
     * Unlike the base rule, this column needs no node. An event with either URL set qualifies, so
     * getText never sees both URLs null.
     */
    @Override
    protected boolean isApplicable(final ChangeEvent changeEvent, final TreeLogContext treeLogContext) {
        return changeEvent != null && (changeEvent.getUrl() != null || changeEvent.getCopyUrl() != null);
    }
    
    protected String getText(final ChangeEvent changeEvent, final TreeLogContext treeLogContext) {
        SvnUrl svnUrl = changeEvent.getUrl();
        if (svnUrl == null) {
            svnUrl = changeEvent.getCopyUrl();
        }
        return svnUrl.getUrl();
    }
    
    @Override
    protected boolean isApplicableTo(final Object o, final Object o1) {
        return this.isApplicable((ChangeEvent)o, (TreeLogContext)o1);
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
