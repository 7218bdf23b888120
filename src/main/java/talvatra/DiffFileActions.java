/*
 * Supplies the actions for a bug-report contact. invoke, getLabel and populateMenu all treat the
 * id "email" as the email case and any other id as the file case. In the file case, canReveal on
 * the revealer decides between showing the file in a viewer and falling back to its path.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.FileRevealer;
import com.miratra.util.io.PathNames;

class DiffFileActions implements ActionSource {
    final EmailClientOpener fileOpener;
    final FileRevealer bugFile;
    final BugContact contact;

    DiffFileActions(BugContact contact, EmailClientOpener fileOpener, FileRevealer bugFile) {
        this.contact = contact;
        this.fileOpener = fileOpener;
        this.bugFile = bugFile;
    }

    @Override
    public void invoke(@NotNull String actionId, Object source) {
        if (actionId == null) {
            this.throwNullArgument(0);
        }

        if (actionId.equals("email")) {
            // The email client is opened with the contact's errorSink.
            this.fileOpener.open(this.contact.errorSink);
        } else {
            // When the revealer can reveal, the file is shown in its viewer; otherwise its path
            // string goes to ApplicationContext.openFile.
            if (this.bugFile.canReveal()) {
                this.bugFile.reveal(this.contact.file);
            } else {
                ApplicationContext.openFile(PathNames.toPathString(this.contact.file));
            }
        }
    }

    @Override
    public String getLabel(@NotNull String s) {
        if (s == null) {
            this.throwNullArgument(1);
        }

        if ("email".equals(s)) {
            return "Open email client.";
        } else {
            // With a viewer, the label is "Reveal bug-file in " plus the viewer name.
            return this.bugFile.canReveal() ? "Reveal bug-file in " + this.bugFile.getViewerName() + "." : "Copy file path.";
        }
    }

    @Override
    public void populateMenu(@NotNull String actionId, Object source, @NotNull MenuSink sink, @NotNull Control contextControl) {
        if (actionId == null) {
            this.throwNullArgument(2);
        }

        if (sink == null) {
            this.throwNullArgument(3);
        }

        if (contextControl == null) {
            this.throwNullArgument(4);
        }

        // For email, opening the client is the main entry and copying the address is secondary.
        // For a file, reveal is the main entry with path copying secondary when a viewer exists;
        // otherwise path copying is the only entry.
        if ("email".equals(actionId)) {
            sink.add(new RefreshTask4(this, "Open Email-Client"));
            sink.addSecondary(new CopyPathAction(this, "Copy Email Address"));
        } else {
            ClipboardCopyTask copyTask = new ClipboardCopyTask(this, "Copy File Path");
            if (this.bugFile.canReveal()) {
                sink.add(new SelectRevisionTask2(this, "Reveal in " + this.bugFile.getViewerName()));
                sink.addSecondary(copyTask);
            } else {
                sink.add(copyTask);
            }
        }

    }

    private void throwNullArgument(int i) {
        // Maps the internal index to the argument position in the message: 3 gives 2, 4 gives 3,
        // and any other index gives 0.
        RuntimeException runtimeexception = new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", i == 3 ? "2" : (i == 4 ? "3" : "0")));
        throw runtimeexception;
    }
}
