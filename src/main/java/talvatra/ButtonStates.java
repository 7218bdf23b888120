package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Button states that depend on the edition of the program.
 */
final class ButtonStates {

    private ButtonStates() {
    }

    /**
     * The state, or, where the full edition is not available, a disabled state named with the Pro
     * prefix that runs nothing.
     */
    @NotNull
    public static AbstractProgressTask withProSettings(@NotNull final AbstractProgressTask state, @NotNull final Edition edition) {
        if (edition.isAvailable()) {
            return state;
        }
        final AbstractProgressTask proOnly = new AbstractProgressTask(WidgetFactory.addProPrefix(state.getName())) {
            @Override
            protected void execute() {
            }

            @Override
            protected boolean computeEnabled() {
                return false;
            }
        };
        proOnly.setDescription(state.getDescription());
        proOnly.setImage(state.getImage());
        proOnly.updateState();
        return proOnly;
    }
}
