/*
 * Immutable record tying a command to its menu key, label and group name. CommandRegistry stores
 * it, and its enabled-command set compares these records by identity, since no equality is defined
 * here.
 */
package talvatra;

final class RegisteredCommand
{
    private final Command command;
    private final String label;
    private final String group;
    private final String key;

    public RegisteredCommand(final Command command, final String key, final String label, String group)
    {
        this.command = command;
        this.key = key;
        this.label = label;
        this.group = group;
    }

    public String getKey()
    {
        return key;
    }

    public Command getCommand()
    {
        return command;
    }

    public String getLabel()
    {
        return label;
    }

    public String getGroup()
    {
        return group;
    }
}
