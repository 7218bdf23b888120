/*
 * Action that opens the default project settings dialog for the workspace of the project manager.
 * Each execute builds a new dialog but passes it the one DialogSettings object held by the action.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the project settings.
 */
public final class ShowProjectSettingsAction extends AbstractProgressTask {
	private final DialogSettings settingsBuffer = new DialogSettings();
    private final ProjectManager projectContext;
	private final ActionContext2 listener;
	private final WidgetFactory modelFactory;

	public ShowProjectSettingsAction(@NotNull ProjectManager context, WidgetFactory modelFactory, @NotNull ActionContext2 listener) {
		super();
        this.projectContext = context;
		this.listener = listener;
		this.modelFactory = modelFactory;
	}

	@Override
	protected void execute() {
		// show dialog
		final ProjectDefaultSettingsDialog dialog = new ProjectDefaultSettingsDialog(this.projectContext.getWorkspace().getSettings(), this.modelFactory, this.settingsBuffer, this.listener);
		dialog.open(DialogCallback.DEFAULT);
	}
}
