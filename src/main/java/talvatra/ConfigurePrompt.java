/*
 * Asks the user whether the status cache should be configured, using the application's dialog
 * displayer. The prompt is opened with a ConfigureAction, which calls back into openConfigurator
 * to show the configuration dialog.
 */
package talvatra;

class ConfigurePrompt
    implements Runnable
{
    final RepositoryContext2 context;

    ConfigurePrompt(RepositoryContext2 context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        final ActionContext2 sink = ApplicationContext.getInstance().getDialogDisplayer();
        final CheckboxDialog prompt = new CheckboxDialog(
            null,
            "TalvaTra",
            "The Status Cache has not been configured. Do you want to configure it now?",
            "The Status Cache can be (re)configured any time in the Preferences, section '" + PreferencesTexts.getShellIntegrationLabel() + "'.",
            "Configure",
            false,
            sink);

        prompt.open(new ConfigureAction(this, sink));
    }

    /**
     * Builds the configurator from the refresh settings and the shared executor, then opens it
     * with the default callback.
     */
    final void openConfigurator(RepositoryContext2 context, ActionContext2 sink)
    {
        final StatusCacheConfiguration configurator = new StatusCacheConfiguration(
            context.getAppServices().getActionSettings().getRefreshSettings(),
            context.getExecutor(),
            sink);

        configurator.open(DialogCallback.DEFAULT);
    }
}
