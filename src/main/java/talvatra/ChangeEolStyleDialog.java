/*
 * Dialog that lets the user pick one EOL style and a force/recursive flag for the selected paths.
 * The constructor receives the style to preselect. createDialogArea builds five grouped choices
 * plus a check box and selects the matching choice. okPressed copies the choice into selectedStyle
 * and recursive before delegating to the base dialog, so getSelectedStyle and isRecursive return
 * null and false until OK is pressed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChangeEolStyleDialog extends BaseDialog {
    private final EolStyle eolStyle;

    private ComboWidget lfButton;
    private ComboWidget crlfButton;
    private ComboWidget crButton;
    private ComboWidget nativeButton;
    private CheckBoxControl recursiveCheckbox;

    private EolStyle selectedStyle;
    private boolean recursive;

    public ChangeEolStyleDialog(@NotNull EolStyle eolStyle, @NotNull ActionContext2 ctx) {
        // The numeric argument is passed to BaseDialog unchanged.
        super(268437616, "suChangeEolStyle", EolStyleStrings.getChangeDescriptionTitle(), EolStyleStrings.getEolStyleDescription(), ctx);
        this.eolStyle = eolStyle;

        setTitle(EolStyleStrings.getChangeTitle());
    }

    @Override
    protected
    @NotNull
    Control createDialogArea(@NotNull Composite composite) {
        final Composite panel = CompositeUtils.createComposite(composite);

        ButtonGroup group = new ButtonGroup();

        nativeButton = new ComboWidget(EolStyleStrings.getNativeOption(), group, panel);
        lfButton = new ComboWidget(EolStyleStrings.getLfOption(), group, panel);
        // crlfButton carries the CR label and crButton the CRLF label. The if-chain below and
        // okPressed pair them the same way (crlfButton with EolStyle.CR, crButton with
        // EolStyle.CRLF), so a preselected style reads back unchanged.
        crlfButton = new ComboWidget(EolStyleStrings.getCrOption(), group, panel);
        crButton = new ComboWidget(EolStyleStrings.getCrLfOption(), group, panel);
        ComboWidget asIsButton = new ComboWidget(EolStyleStrings.getAsIsOption(), group, panel);
        recursiveCheckbox = new CheckBoxControl(EolStyleStrings.getForceOption(), panel);

        // A style other than these five makes the dialog throw CacheException2 instead of opening
        // with nothing selected.
        if (eolStyle == EolStyle.NATIVE) {
            nativeButton.select();
        } else if (eolStyle == EolStyle.LF) {
            lfButton.select();
        } else if (eolStyle == EolStyle.CR) {
            crlfButton.select();
        } else if (eolStyle == EolStyle.CRLF) {
            crButton.select();
        } else if (eolStyle == EolStyle.AS_IS) {
            asIsButton.select();
        } else {
            throw new CacheException2();
        }

        // Every choice and the check box report to the same changeListener, which is not declared
        // in this class. The listeners are attached only after the initial select call.
        nativeButton.addListener(changeListener);
        lfButton.addListener(changeListener);
        crlfButton.addListener(changeListener);
        crButton.addListener(changeListener);
        asIsButton.addListener(changeListener);
        recursiveCheckbox.addListener(changeListener);

        // Stacks the controls in one column, with equal gaps between the style choices and a
        // larger gap before the check box.
        ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(panel);

        layoutHelper.add(nativeButton);
        layoutHelper.addGap();

        layoutHelper.add(lfButton);
        layoutHelper.addGap();

        layoutHelper.add(crlfButton);
        layoutHelper.addGap();

        layoutHelper.add(crButton);
        layoutHelper.addGap();

        layoutHelper.add(asIsButton);
        layoutHelper.addLargeGap();

        layoutHelper.add(recursiveCheckbox);

        return panel;
    }


    @Override
    protected void okPressed() {
        // The first selected style button wins. When none of the four is selected the result falls
        // back to AS_IS, which covers asIsButton, since that button is only a local and cannot be
        // queried here.
        if (nativeButton.isSelected()) {
            selectedStyle = EolStyle.NATIVE;
        } else if (lfButton.isSelected()) {
            selectedStyle = EolStyle.LF;
        } else if (crlfButton.isSelected()) {
            selectedStyle = EolStyle.CR;
        } else if (crButton.isSelected()) {
            selectedStyle = EolStyle.CRLF;
        } else {
            selectedStyle = EolStyle.AS_IS;
        }

        recursive = recursiveCheckbox.isChecked();

        super.okPressed();
    }

    public EolStyle getSelectedStyle() {
        return selectedStyle;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
