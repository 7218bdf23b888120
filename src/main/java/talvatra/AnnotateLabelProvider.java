/*
 * Labels an annotated revision by its revision number alone, using an empty string when the
 * revision has no non-negative number.
 */
package talvatra;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

class AnnotateLabelProvider extends TextLabelProvider {
    final AnnotateDialog2 owner;

    AnnotateLabelProvider(AnnotateDialog2 dialog, DateFormat dateFormat, boolean locking,
            FileKey path) {
        super(dateFormat, locking, path);
        this.owner = dialog;
    }

    public String formatRevision(@NotNull AnnotatedRevision revision) {
        Long l = revision.getRevisionLong();
        return l != null ? String.valueOf(l) : "";
    }

    @Override
    public String format(@NotNull RevisionValue value) {
        // Every value this provider receives must be an AnnotatedRevision.
        return formatRevision((AnnotatedRevision)value);
    }
}
