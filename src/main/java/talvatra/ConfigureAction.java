package talvatra;

/**
 * The task run when the user accepts the configure prompt.
 */
class ConfigureAction extends AbstractTask
{
    final ErrorSink dialog;
    final ConfigurePrompt prompt;

    ConfigureAction(ConfigurePrompt prompt, ErrorSink dialog)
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
