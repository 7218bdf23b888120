package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A program and its argument line, as run by an external tool and stored in settings.
 */
public final class CommandSpec {

    private static final String PROGRAM_KEY = "program";
    private static final String ARGUMENTS_KEY = "arguments";

    @NotNull
    private String program = "";
    @NotNull
    private String arguments = "";

    /**
     * Reads the command stored below the given key; null when none was stored.
     */
    @Nullable
    public static CommandSpec read(@NotNull final String key, @NotNull final SettingsStore store) {
        final SettingsStore child = store.getChild(key);
        final String program = child.getString(PROGRAM_KEY, null);
        if (program == null) {
            return null;
        }

        final CommandSpec result = new CommandSpec();
        result.setProgram(program);
        result.setArguments(child.getString(ARGUMENTS_KEY, null));
        return result;
    }

    public void save(@NotNull final SettingsStore store) {
        store.setString(PROGRAM_KEY, program);
        store.setString(ARGUMENTS_KEY, arguments);
    }

    public void setProgram(@Nullable final String program) {
        this.program = program != null ? program : "";
    }

    public void setArguments(@Nullable final String arguments) {
        this.arguments = arguments != null ? arguments : "";
    }

    /**
     * The command line as shown in the tool table: program, then the arguments.
     */
    @NotNull
    public String getDisplayText() {
        return arguments.isEmpty() ? program : program + " " + arguments;
    }
}
