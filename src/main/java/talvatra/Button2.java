package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog button's action: pressing it closes the dialog with the button's id as the result.
 */
public class Button2 extends AbstractProgressTask {
    @NotNull
    private final ViewHost dialog;
    private final int id;

    public Button2(@NotNull ViewHost dialog, @NotNull String label, int id) {
        super(label);
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    protected final void execute() {
        onPressed();
    }

    /**
     * Closes the dialog with the button's id; subclasses do their work first.
     */
    protected void onPressed() {
        dialog.buttonPressed(id);
    }
}
