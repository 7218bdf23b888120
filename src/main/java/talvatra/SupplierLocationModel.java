/*
 * Location model that reads its default location from a ValueHolder2 each time the location is
 * needed.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

class SupplierLocationModel extends AbstractLocationModel
{
    final ValueHolder2 source;

    SupplierLocationModel(MessageEditorBase locationStore,
            RepositoryContext context, boolean requireFull,
            ActionContext2 actionContext, boolean revalidateAllowed, ValueHolder2 source)
    {
        super(locationStore, context, requireFull, actionContext, revalidateAllowed);
        this.source = source;
    }

    @Override
    protected SvnUrl getDefaultLocation()
    {
        try
        {
            return this.source.getSource();
        }
        catch (SubversionException e)
        {
            return null;
        }
    }
}
