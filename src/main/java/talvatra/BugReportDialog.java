/*
 * Collects a free-text bug description and a reply-to address, then hands them to a BugReportTask
 * that the constructor builds with the dialog as its owner. createDialogArea builds both editors
 * and prefills reply-to from sendAction.readComment() only when that value is a valid email. An
 * edit in either field calls updateSendState, so the send button's enabled state follows the typed
 * text. onClose saves the description.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathNames;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class BugReportDialog extends BaseDialog implements Owner {
	MultiLineText bugDescription;
	RevisionTextModel replyToField;

	private final AbstractBugReport sendAction;
	private final String emailAddress;

	public BugReportDialog(final Path baseDir,
	                       final Path logFile,
	                       final String emailAddress,
	                       final String appName,
	                       final boolean trial,
	                       @NotNull final String error,
	                       final BugReporter processor,
	                       @NotNull final Executor refresh,
	                       @NotNull final ActionContext2 actionContext) {
		super(2160, "qBugReportSend", trial, actionContext);
		this.emailAddress = emailAddress;
		// The fixed file name is resolved under baseDir and given to the task, together with this
		// dialog, the log file and the error text.
		final Path emailFile = PathNames.resolve(baseDir, "bugreport-email.txt");
		sendAction = new BugReportTask(this, getTitle(), "Report & Exit", "Bug report", baseDir, emailAddress, appName, error, processor, emailFile, this, refresh, actionContext, logFile);
	}

	@Override
	protected void createButtons(@NotNull final DialogButtonBar compositeFactory) {
		// The send action's view becomes the affirmation button and is set as default only after
		// cancel and extra buttons exist; cancel is added only while cancelAction is enabled.
		final Button defaultButton = compositeFactory.createButton(sendAction.getView(), ButtonRole.AFFIRMATION);
		if (cancelAction.isEnabled()) {
			compositeFactory.createButton(cancelAction, ButtonRole.CANCEL);
		}
		addExtraButtons(compositeFactory);
		setDefaultButton(defaultButton);
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull final Composite parent) {
		final Composite panel = CompositeUtils.createComposite(parent);

		bugDescription = new MultiLineText(null, true, 200, 100, panel);
		// Each description edit re-runs updateSendState, so the length rule below is checked on
		// every change.
		bugDescription.addListener((EditorChangeListener) e -> updateSendState());
		bugDescription.finish();

		replyToField = new RevisionTextModel("Reply To", false, panel);
		// The stored value is shown only when Product.isValidEmail accepts it; otherwise the field
		// starts empty, and setText happens before init().
		final String replyTo = sendAction.readComment();
		if (Product.isValidEmail(replyTo)) {
			replyToField.setText(replyTo);
		}
		replyToField.init();

		replyToField.addListener((EditorChangeListener) e -> updateSendState());

		// Runs once after both fields exist, so the button matches the prefilled state before any
		// edit; it reads bugDescription, so it cannot run earlier.
		updateSendState();

		final LinkActions settings = sendAction.createReportTask();
		// The base wrap width of 400 is multiplied by the panel's scale, for example 800 at a
		// scale of 2.
		final int fineTextWrapWidth = 400 * AntialiasUtil.getScale(panel);

		final GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.addGap();
		layout.addGap();
		layout.addGap();
		layout.addGap();
		layout.addGap();

		layout.add(LabelFactory.create("Sorry for the trouble!",
					ApplicationContext.getInstance().getHeaderFont(), panel),
			layout.currentRow(), 2, 1, 3);
		layout.addGap();

		layout.add(LabelFactory.create("What did you do? We often solve a difficult bug after receiving just one good hint!",
				ApplicationContext.getInstance().getDefaultFont(), fineTextWrapWidth, panel, settings),
			layout.currentRow(), 2, 1, 3);
		layout.addGap();
		layout.add(bugDescription.getControl(), layout.currentRow(), 2, 1, 3);
		layout.addGap();
		layout.add(replyToField, layout.currentRow(), 2);
		layout.addGap();

		layout.add(LabelFactory.create("The [file log-file] will be sent with this bug report. Alternatively, you may send it to [email " + emailAddress + "].",
				ApplicationContext.getInstance().getHintFont(), fineTextWrapWidth, panel, settings),
			layout.currentRow(), 2, 1, 3);
		// The info icon is added last in column 0, passing the currentRow() reached after every
		// other row has been added.
		layout.add(CompositeUtils.createLabel(Icons.infoIcon(), panel), 0, 0, layout.currentRow(), 1, GridAlignment.BEGIN, GridAlignment.FILL);

		return panel;
	}

	@Override
	protected void onClose() {
		// Keeps the typed description by saving it when the dialog closes.
		bugDescription.saveText();
	}

	private void updateSendState() {
		// Sending is enabled when Describer.isEnabled() is true or the description has more than 3
		// characters: "abc" alone leaves it disabled, "abcd" enables it. resetView then refreshes
		// the button for the new flag.
		sendAction.setEnabled(Describer.isEnabled() || bugDescription.getText().length() > 3);
		sendAction.resetView();
	}
}
