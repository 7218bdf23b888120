package talvatra;

/**
 * Texts of the export to HTML action.
 */
public final class ExportHtmlTexts {
    private ExportHtmlTexts() {
    }

    public static String getLabel() {
        return Strings.localize("Export as HTML");
    }
}
