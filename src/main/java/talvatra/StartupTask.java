/*
 * Progress task that opens the preferences page with the given services and action context when it
 * runs; create also sets its name and description from the preferences texts.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class StartupTask extends AbstractProgressTask
{
    private final PreferencesServices model;
    private final ActionContext2 environment;

    public static AbstractProgressTask create(@NotNull PreferencesServices services, @NotNull ActionContext2 context)
    {
        AbstractProgressTask task = new StartupTask(services, context);
        task.setName(PreferencesTexts.getTitle());
        task.setDescription(PreferencesTexts.getIndependentSettingsDescription());
        return task;
    }

    /**
     * Building the task directly skips the name and description that create sets.
     */
    public StartupTask(@NotNull PreferencesServices model, @NotNull ActionContext2 environment)
    {
        this.model = model;
        this.environment = environment;
    }

    @Override
    protected void execute()
    {
        PreferencesPage.open(model, environment);
    }
}
