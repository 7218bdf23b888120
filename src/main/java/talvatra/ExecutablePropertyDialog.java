/*
 * Two-choice dialog, executable or non-executable, preselected from the state found on the paths.
 * okPressed copies whether the executable choice is selected into executableState, which
 * isExecutable returns. Before OK, isExecutable returns false.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * @noinspection HardCodedStringLiteral
 */
final class ExecutablePropertyDialog extends SimpleDialog {
    private final Boolean executable;

    private ComboWidget executableButton;

    private boolean executableState;

    public ExecutablePropertyDialog(Boolean executable, @NotNull ActionContext2 ctx) {
        super(268437600, "suChangeExecutableProperty", ctx);

        this.executable = executable;

        setTitle(ExecutablePropertyStrings.getChangeMessage());
    }

    @Override
    protected
    @NotNull
    Control createDialogArea(@NotNull Composite composite) {
        final Composite panel = CompositeUtils.createComposite(composite);

        ButtonGroup group = new ButtonGroup();

        executableButton = new ComboWidget(ExecutablePropertyStrings.getExecutableLabel(), group, panel);
        ComboWidget nonExecutableButton = new ComboWidget(ExecutablePropertyStrings.getNonExecutableLabel(), group, panel);

        // A null state, which the query returns when the paths disagree or are too many,
        // preselects non-executable, just like FALSE.
        if (executable != null && executable) {
            executableButton.select();
        } else {
            nonExecutableButton.select();
        }

        executableButton.addListener(changeListener);
        nonExecutableButton.addListener(changeListener);

        ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(panel);

        layoutHelper.add(executableButton);
        layoutHelper.addGap();

        layoutHelper.add(nonExecutableButton);

        return panel;
    }

    @Override
    protected void okPressed() {
        // Only executableButton is queried, so any outcome other than that button being selected
        // counts as non-executable.
        executableState = executableButton.isSelected();
        super.okPressed();
    }

    public boolean isExecutable() {
        return executableState;
    }
}
