/*
 * Supplies a bug-report dialog's fields and a saved report file to the report-sending flow in
 * AbstractBugReport. The dialog's reply field and description feed the view and e-mail hooks, and
 * the report file is zipped as bug.txt. The enable, refresh and sent callbacks go back to the
 * dialog.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.Nullable;

class BugReportTask extends AbstractBugReport {
	final Path reportFile;
	final BugReportDialog owner;


	BugReportTask(BugReportDialog bugDialog, String title, String text, String category, Path directory, String product, String detail, String url, BugReporter reporter, Path comment, Owner owner, Executor executor, ActionContext2 context, Path report) {
		super(title, text, category, directory, product, detail, url, reporter, comment, owner, executor, context);
		// The dialog is kept apart from the owner argument, which only goes to the superclass.
		// Every hook below except writeAttachments reads from or calls this dialog.
		this.owner = bugDialog;
		reportFile = report;
	}


	@Override
	protected RevisionTextModel createView() {
		return owner.replyToField;
	}

	@Override
	@Nullable
	protected String getEmail() {
		return owner.bugDescription.getText();
	}


	@Override
	protected void writeAttachments(ZipOutputStream output) throws IOException {
		output.putNextEntry(new ZipEntry("bug.txt"));
		// Try-with-resources closes the report file before closeEntry runs. If reading or copying
		// throws, the IOException propagates and closeEntry is skipped.
		try (InputStream is = Files.newInputStream(reportFile)) {
			com.miratra.util.io.WriterUtils.copy(is, output);
		}
		output.closeEntry();
	}

	@Override
	protected void applyEnabled(boolean enabled) {
		owner.bugDescription.updateState(enabled);
		owner.replyToField.setEnabled(enabled);
	}

	@Override
	protected void onRefresh() {
		owner.refreshState();
	}

	@Override
	protected void onSent() {
		owner.close(2);
	}
}
