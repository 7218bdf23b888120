/*
 * A revision column label provider that formats a row's revision range with the DepthFilter given
 * at construction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionInfoFormatter extends LabelProvider {
    private final DepthFilter formatter;

    public RevisionInfoFormatter(@NotNull DepthFilter formatter) {
        super(LogStrings2.revisionLabel());
        if (formatter == null) {
            throwNullArgument(0);
        }

        this.formatter = formatter;
    }

    /**
     * A null provider raises IllegalArgumentException naming argument "0".
     */
    public String getRevisionText(@NotNull RevisionRangeProvider provider) {
        if (provider == null) {
            throwNullArgument(1);
        }

        SvnUrl fileUrl = provider.getRevisionRange();
        // With no revision range the text is null rather than empty, and getText passes that null
        // on unchanged.
        return fileUrl != null ? this.formatter.formatLabel(fileUrl) : null;
    }

    @Override
    public String getText(@NotNull Object item) {
        return this.getRevisionText((RevisionRangeProvider)item);
    }

    private static void throwNullArgument(int argumentIndex) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
        throw new IllegalArgumentException(message);
    }
}
