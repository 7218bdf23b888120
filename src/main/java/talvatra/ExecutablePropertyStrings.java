package talvatra;

/**
 * Labels for the executable-property dialog and command.
 */
public final class ExecutablePropertyStrings {
    public static String getPropertyName() {
        // Only the property name goes through Strings.localize. The other strings are returned as
        // literals.
        return Strings.localize("Executable-Property");
    }

    public static String getChangeMessage() {
        return "Change Executable-Property";
    }

    public static String getExecutableLabel() {
        return "Executable";
    }

    public static String getNonExecutableLabel() {
        return "Non-Executable";
    }
}
