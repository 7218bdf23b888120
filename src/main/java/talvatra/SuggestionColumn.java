/*
 * Styled column labelled "Suggestion". Its label is the pair's name, and its coloured text is the
 * pair's move description.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SuggestionColumn extends StyledTextColumn {

    public SuggestionColumn() {
        super("Suggestion");
    }

    protected String getLabel(@NotNull MovePair file) {
        return file.getName();
    }

    public void describe(@NotNull MovePair file, @NotNull Menu2 segments) {
        // The sentence follows the pair's current target, so choosing an alternative changes it.
        file.describeMove(segments);
    }

    @Override
    public void describe(@NotNull Object obj, @NotNull Menu2 segments) {
        this.describe((MovePair)obj, segments);
    }

    @Override
    protected String getLabel(@NotNull Object obj) {
        return this.getLabel((MovePair)obj);
    }
}
