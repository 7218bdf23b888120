package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /**
     * Starts the program with the arguments, each variable placeholder (such as "${filePath}")
     * replaced by the variable's value; a failure is shown to the user.
     *
     * @param variables   the values of the variables by name
     * @param wait        whether to wait until the program has ended
     * @param title       the title of the error message
     * @param directory   the working directory; null for the current one
     * @param environment additional environment variables by name; null for none
     */
    public void launch(@NotNull Map variables, boolean wait, @NotNull String title, @Nullable Path directory, @Nullable Map environment,
                       @NotNull ActionContext2 context) {
        final List<String> command = new ArrayList<>();
        command.add(substitute(program, variables));
        for (String argument : splitArguments(arguments)) {
            command.add(substitute(argument, variables));
        }
        final ProcessBuilder builder = new ProcessBuilder(command);
        if (directory != null) {
            builder.directory(directory.toFile());
        }
        if (environment != null) {
            for (Object entry : environment.entrySet()) {
                final Map.Entry e = (Map.Entry) entry;
                builder.environment().put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        try {
            final Process process = builder.start();
            if (wait) {
                process.waitFor();
            }
        }
        catch (IOException e) {
            Dialogs.showError(null, title, "Could not start " + command.get(0) + ".", e.getMessage(), true, context);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @NotNull
    private static String substitute(@NotNull String text, @NotNull Map variables) {
        String result = text;
        for (Object entry : variables.entrySet()) {
            final Map.Entry e = (Map.Entry) entry;
            result = result.replace(DisplayNames.toDisplayName(String.valueOf(e.getKey())), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Splits the argument line at white space; double quotes group words into one argument.
     */
    @NotNull
    private static List<String> splitArguments(@NotNull String line) {
        final List<String> result = new ArrayList<>();
        final StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArgument = false;
        for (int i = 0; i < line.length(); i++) {
            final char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                inArgument = true;
            }
            else if (Character.isWhitespace(c) && !quoted) {
                if (inArgument) {
                    result.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            }
            else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            result.add(current.toString());
        }
        return result;
    }
}
