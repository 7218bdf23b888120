/*
 * A task that, when run, asks its prompt to open the status cache configurator with the stored
 * dialog context.
 */
package talvatra;

class ConfigureAction extends AbstractTask
{
    final ActionContext2 dialog;
    final ConfigurePrompt prompt;

    ConfigureAction(ConfigurePrompt prompt, ActionContext2 dialog)
    {
        this.prompt = prompt;
        this.dialog = dialog;
    }

    @Override
    protected void execute()
    {
        prompt.openConfigurator(prompt.context, dialog);
    }
}
