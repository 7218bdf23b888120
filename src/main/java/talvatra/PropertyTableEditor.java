package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields of an external tool's command: the program and its arguments, in which variables
 * such as ${filePath} stand for the file the tool runs on.
 */
public final class PropertyTableEditor implements CheckingEditor {
    @NotNull
    private final RevisionTextModel programField;
    @NotNull
    private final RevisionTextModel argumentsField;
    private final Set<LabeledName> variables = new LinkedHashSet<>();

    /**
     * @param hiddenVariables  variables the arguments may use that are not offered
     * @param defaultVariables variables the arguments may always use
     * @param owner            the window the fields' messages belong to
     */
    public PropertyTableEditor(@NotNull final Set<Object> hiddenVariables, @NotNull final List defaultVariables, @NotNull final ActionContext2 owner,
                               @NotNull final Composite parent) {
        programField = RevisionTextModel.create("Program", parent);
        argumentsField = RevisionTextModel.create("Arguments", parent);
        for (Object variable : hiddenVariables) {
            variables.add((LabeledName) variable);
        }
        for (Object variable : defaultVariables) {
            variables.add((LabeledName) variable);
        }
    }

    @NotNull
    public RevisionTextModel getProgramField() {
        return programField;
    }

    @NotNull
    public RevisionTextModel getArgumentsField() {
        return argumentsField;
    }

    /**
     * Adds the variables the arguments may use; the arguments field's tooltip lists them.
     */
    public void setAvailableVariables(@NotNull final Collection available) {
        for (Object variable : available) {
            variables.add((LabeledName) variable);
        }
        final StringBuilder tooltip = new StringBuilder();
        for (LabeledName variable : variables) {
            tooltip.append(tooltip.length() > 0 ? "\n" : "").append(variable.getDisplayName()).append(": ").append(variable.getTitle());
        }
        argumentsField.getControl().setToolTipText(tooltip.toString());
    }

    /**
     * Fills the fields that are still empty.
     */
    public void setDefaults(@Nullable final String program, @Nullable final String arguments) {
        if (programField.getTextOrEmpty().isEmpty() && program != null) {
            programField.setText(program);
        }
        if (argumentsField.getTextOrEmpty().isEmpty() && arguments != null) {
            argumentsField.setText(arguments);
        }
    }

    public void setCommand(@NotNull final CommandSpec command) {
        final SettingsStore store = new SettingsStore();
        command.save(store);
        programField.setText(store.getString("program", ""));
        argumentsField.setText(store.getString("arguments", ""));
    }

    /**
     * Stores the fields into the command.
     *
     * @param knownValues values of variables, by name; the command keeps its variables, so they
     *                    are not put in
     * @throws ValidationException2 when there is no program
     */
    public void storeCommand(@NotNull final CommandSpec command, @NotNull final Map knownValues) throws ValidationException2 {
        final String program = programField.getTextOrEmpty().trim();
        if (program.isEmpty()) {
            throw new ValidationException2(null, null, "No program", "Please enter the program.");
        }
        command.setProgram(program);
        command.setArguments(argumentsField.getTextOrEmpty());
    }

    /**
     * The variables the arguments use.
     */
    @NotNull
    public List getUsedVariables() {
        final String arguments = argumentsField.getTextOrEmpty();
        final List<LabeledName> used = new ArrayList<>();
        for (LabeledName variable : variables) {
            if (arguments.contains(variable.getDisplayName())) {
                used.add(variable);
            }
        }
        return used;
    }

    /**
     * @throws ValidationException2 when the arguments use none of the required variables
     */
    public void checkRequired(@NotNull final List<LabeledName> required, @NotNull final List used) throws ValidationException2 {
        for (LabeledName variable : required) {
            if (used.contains(variable)) {
                return;
            }
        }
        final List<String> names = new ArrayList<>();
        for (LabeledName variable : required) {
            names.add(variable.getDisplayName());
        }
        throw new ValidationException2(argumentsField.getTextOrEmpty(), null, "Missing variable",
                                       "The arguments must contain " + String.join(" or ", names) + ".");
    }

    /**
     * @param input the value checked, for the exception; null for the arguments
     * @throws ValidationException2 when the arguments use a variable that is not allowed
     */
    public void checkAllowed(@NotNull final List used, @NotNull final Set allowed, @Nullable final Object input) throws ValidationException2 {
        for (Object variable : used) {
            if (!allowed.contains(variable)) {
                throw new ValidationException2(input != null ? input : argumentsField.getTextOrEmpty(), null, "Variable not allowed",
                                               ((LabeledName) variable).getDisplayName() + " can't be used here.");
            }
        }
    }

    /**
     * Checks the program field with the dialog's other fields.
     */
    public void register(@NotNull final EditorRegistry registry) {
        registry.registerCheckingEditor(programField, this);
    }

    @Override
    public void checkEditor(@NotNull final Editor editor) throws ValidationException {
        if (editor == programField && programField.getTextOrEmpty().trim().isEmpty()) {
            throw new ValidationException("Please enter the program.");
        }
    }

    /**
     * Gives the fields' labels their mnemonics.
     */
    public void addTo(@NotNull final Settings2 settings) {
        programField.bind(settings);
        argumentsField.bind(settings);
    }
}
