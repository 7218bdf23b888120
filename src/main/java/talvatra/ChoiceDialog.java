package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message dialog that offers two choices and cancel: the first choice returns 8, the second 4 and
 * cancel -1.
 */
public class ChoiceDialog extends MessageDialog {
    public static final int FIRST_CHOICE = 8;
    public static final int SECOND_CHOICE = 4;

    private final String firstLabel;
    private final String secondLabel;
    private final boolean preferFirst;

    /**
     * @param preferFirst whether the first choice is the default button, else the second
     * @param danger      whether the dialog shows the danger icon instead of the question icon
     */
    public ChoiceDialog(@Nullable String title, String message, String subtitle, String description,
                        String firstLabel, String secondLabel, boolean preferFirst, boolean danger,
                        @NotNull ActionContext2 context) {
        super(danger ? DANGER_ICON : QUESTION, title, message, subtitle, description, context);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.preferFirst = preferFirst;
    }

    @Override
    protected Button createButtons(@NotNull DialogButtonBar builder, @NotNull Settings2 session) {
        final Button first = addButton(firstLabel, FIRST_CHOICE, ButtonRole.AFFIRMATION, builder, session);
        final Button second = addButton(secondLabel, SECOND_CHOICE, ButtonRole.AFFIRMATION, builder, session);
        addButton(Strings.cancelLabel(), -1, ButtonRole.CANCEL, builder, null);
        return preferFirst ? first : second;
    }
}
