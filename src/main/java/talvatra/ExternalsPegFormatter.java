/*
 * Provider for the URL column: each ResolvedTarget2 is shown as its URL, with the peg revision
 * appended only when it differs from the operative revision.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class ExternalsPegFormatter extends LabelProvider {
    public ExternalsPegFormatter() {
        super(ExternalsLabels.getUrlLabel());
    }

    /**
     * With revision 100 and peg 120, the text is the URL, then "@", then revisionToString(120).
     * Equal values, including both null, give the bare URL.
     */
    public String formatPegRevision(@NotNull final ResolvedTarget2 to) {
        final Long pegRevision = to.getPegRevision();
        if (Objects.equals(pegRevision, to.getRevision())) {
            return to.getUrl();
        }
        return to.getUrl() + "@" + AbstractLocationModel.revisionToString(pegRevision);
    }

    @Override
    public String getText(@NotNull final Object value) {
        return this.formatPegRevision((ResolvedTarget2) value);
    }
}
