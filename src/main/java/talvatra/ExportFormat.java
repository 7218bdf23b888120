/*
 * Defines export format constants, each pairing an identifier passed to the named-constant base
 * with a label returned for display; four shared instances are declared, and more can be built
 * through the public constructor.
 */
package talvatra;

public class ExportFormat extends NamedConstant implements Displayable
{
    public static final ExportFormat XML = new ExportFormat("xml", "XML");
    public static final ExportFormat HTML = new ExportFormat("html", "HTML");
    public static final ExportFormat PLAIN = new ExportFormat("text", "Plain text");
    public static final ExportFormat XSLT = new ExportFormat("transform", "Custom, using style sheet transformation (XSLT)");

    private final String displayName;

    public ExportFormat(final String id, final String displayName)
    {
        super(id);
        this.displayName = displayName;
    }


    @Override
    public String getDisplayName()
    {
        return displayName;
    }
}
