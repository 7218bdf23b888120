/*
 * Titled action for the revision chooser whose title for a cached log entry is that entry's commit
 * message; the dialog uses it as its Copy Message menu item.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CopyMessageAction extends AbstractTitledAction {
    final RevisionChooserDialog owner;

    CopyMessageAction(RevisionChooserDialog w, String s) {
        super(w, s);
        owner = w;
    }

    @Override
    @NotNull
    protected String title(@NotNull CachedLogEntry entry) {
        String message = entry.getLogEntry().getMessage();

        return message;
    }
}
