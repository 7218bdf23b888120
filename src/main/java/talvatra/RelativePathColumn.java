/*
 * Column showing the node's path converted by PathNames.toDisplayString. It keeps the base rule
 * that the event and its node must exist, which getText relies on when it reads the node.
 */
package talvatra;

import com.miratra.util.io.PathNames;

class RelativePathColumn extends LogCacheColumn
{
    protected String getText(final ChangeEvent n, final TreeLogContext w) {
        return PathNames.toDisplayString(n.getNode().getPath());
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
