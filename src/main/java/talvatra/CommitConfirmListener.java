package talvatra;

/**
 * Listener for the reminder about further committable entries; runs the continuation.
 */
class CommitConfirmListener extends BaseTask2 {

    final String title;
    final String description;
    final CheckboxDialog dialog;
    final CommitOptions sessionView;
    final Runnable continuation;
    final CommitAction owner;

    CommitConfirmListener(CommitAction commitAction, String title, String description,
                          CheckboxDialog dialog, CommitOptions sessionView, Runnable continuation) {
        this.owner = commitAction;
        this.title = title;
        this.description = description;
        this.dialog = dialog;
        this.sessionView = sessionView;
        this.continuation = continuation;
    }

    @Override
    public void handleOption(int option) {
        // Logs whether option 2 was chosen, along with the dialog's title and question.
        LoggerFactory.getLogger("talvatra.commit").info("Show: " + title + " - " + description + "=" + (option == 2));
        super.handleOption(option);
    }

    @Override
    protected void run() {
        // The box is read only on confirm, so cancelling leaves the reminder enabled; checked, the
        // missed-check mode goes OFF.
        if (dialog.isChecked()) {
            sessionView.expandAll();
        }
        // The continuation runs only on confirm; if the dialog is cancelled, no commit happens.
        continuation.run();
    }
}
