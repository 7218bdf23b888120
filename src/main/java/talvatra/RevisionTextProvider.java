/*
 * Formats an annotated revision for the revision combo using the owning dialog's label provider.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionTextProvider extends ValueLabelProvider {
    final AnnotateDialog2 owner;

    RevisionTextProvider(AnnotateDialog2 dialog, LabelWidget label) {
        super(label);
        this.owner = dialog;
    }

    @NotNull
    protected String formatRevisionText(@NotNull AnnotatedRevision revision) {
        String text = owner.labelProvider.getText(revision);
        return text;
    }

    @Override
    @NotNull
    protected String formatValue(@NotNull Object o) {
        // Each value shown in the combo must be an AnnotatedRevision.
        return formatRevisionText((AnnotatedRevision)o);
    }
}
