package talvatra;

/**
 * Texts of the output window.
 */
final class OutputLabels {
    private OutputLabels() {
    }

    /**
     * The label of the check box that closes the window once all commands have succeeded.
     */
    static String closeText() {
        return Strings.localize("Close on success");
    }

    /**
     * The check box label while the window counts down to closing itself.
     */
    static String countdownText(int seconds) {
        return Strings.localize("Closing in " + seconds + " s");
    }

    static String menuTitle() {
        return Strings.localize("Output");
    }
}
