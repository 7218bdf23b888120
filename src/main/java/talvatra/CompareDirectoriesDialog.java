/*
 * Lets the user review and swap the two directories to compare, and choose a depth and a recursive
 * option. The left and right nodes are package-visible so that SwapAction can exchange them and
 * then call updateFields to refresh the two text fields. onOk copies the checkbox and depth
 * chooser values into fields before it delegates to the base dialog. isRecursive and getOptions
 * therefore return the user's choice only after confirmation; before that they return false and
 * null.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CompareDirectoriesDialog
extends BaseDialog {
    /**
     * Depth selector built from the enabled provider; its control is created and placed in
     * createDialogArea.
     */
    private final DepthChooser pathChooser;
    private LabelEditor leftField;
    private LabelEditor rightField;
    private CheckBoxControl recursiveCheck;
    SvnNode leftNode;
    SvnNode rightNode;
    /**
     * Set only in onOk; false and null until the dialog is confirmed.
     */
    private boolean recursive;
    private Depth3 options;

    public CompareDirectoriesDialog(@NotNull SvnNode svnNode, @NotNull SvnNode svnNode2, @NotNull EnabledProvider enabledProvider, @NotNull ActionContext2 actionContext2) {
        if (svnNode == null) {
            CompareDirectoriesDialog.$$$reportNull$$$0(0);
        }
        if (svnNode2 == null) {
            CompareDirectoriesDialog.$$$reportNull$$$0(1);
        }
        if (enabledProvider == null) {
            CompareDirectoriesDialog.$$$reportNull$$$0(2);
        }
        if (actionContext2 == null) {
            CompareDirectoriesDialog.$$$reportNull$$$0(3);
        }
        // 2160, the settings key and the default texts go to BaseDialog unchanged; the title and
        // description are then set from CompareStrings.
        super(2160, "suRepositoryBrowserCompareUrls", "Compare directories", "Configure how directories should be compared", actionContext2);
        this.leftNode = svnNode;
        this.rightNode = svnNode2;
        this.pathChooser = new DepthChooser(enabledProvider);
        this.setTitle(CompareStrings.getTitle());
        this.getDescriptionLabel().setText(CompareStrings.getDescription());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        if (composite == null) {
            CompareDirectoriesDialog.$$$reportNull$$$0(4);
        }
        Composite container = CompositeUtils.createComposite(composite);
        LayoutInsets controlLayout = new LayoutInsets();
        this.leftField = LabelEditor.create("Left Directory", container);
        this.leftField.setColumns(30);
        this.rightField = LabelEditor.create("Right Directory", container);
        this.rightField.setColumns(30);
        // Must come after both fields are created, because updateFields writes into both of them.
        this.updateFields();
        Button button = ImageBuilder.createButton(this.createSwapButton(), container);
        Control control = this.pathChooser.createControl(controlLayout, container);
        this.recursiveCheck = new CheckBoxControl(CompareStrings.getRecursiveLabel(), container);
        this.leftField.bind(this.settings);
        this.rightField.bind(this.settings);
        this.settings.add(button);
        this.recursiveCheck.bind(this.settings);
        this.pathChooser.setLayoutData(this.settings);
        // One addRow followed by eleven addGap calls, the sixth of them sized by Spacing's
        // padding. The add calls below place controls by index into this grid, with spans such as
        // 1 by 5 for the depth control and the check box.
        GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(container);
        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap(Spacing.getInstance().getPadding());
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addGap();
        gridLayoutHelper.add(this.leftField, 0, 0);
        gridLayoutHelper.add(this.rightField, 2, 0);
        gridLayoutHelper.add(button, 0, 4, 3, 1, GridAlignment.CENTER, GridAlignment.FILL);
        gridLayoutHelper.add(control, 4, 0, 1, 5);
        gridLayoutHelper.add(this.recursiveCheck, 6, 0, 1, 5);
        // A null container would throw IllegalStateException through the @NotNull return check.
        if (container == null) {
            CompareDirectoriesDialog.$$$reportNull$$$0(5);
        }
        return container;
    }

    @Override
    protected void onOk() {
        // Reads the controls into fields so that the getters return the confirmed values without
        // touching the widgets.
        this.recursive = this.recursiveCheck.isChecked();
        this.options = this.pathChooser.getDepth();
        super.onOk();
    }

    public boolean isRecursive() {
        return this.recursive;
    }

    public Depth3 getOptions() {
        return this.options;
    }

    public SvnNode getLeftNode() {
        return this.leftNode;
    }

    public SvnNode getRightNode() {
        return this.rightNode;
    }

    /**
     * The swap action changes this dialog's node fields directly; it is named Swap before
     * ImageBuilder turns it into a button.
     */
    private AbstractProgressTask createSwapButton() {
        AbstractProgressTask swapAction = new SwapAction(this);
        swapAction.setName("Swap");
        return swapAction;
    }

    /**
     * Called once the fields exist and again after every swap, so each field shows its current
     * node's text.
     */
    final void updateFields() {
        this.leftField.setText(this.leftNode.getText());
        this.rightField.setText(this.rightNode.getText());
    }

    /**
     * Code 5 (null return from createDialogArea) throws IllegalStateException. Codes 0 to 3 report
     * their own index, and code 4 (composite) reports argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        String string3 = switch (n) {
            default -> "Argument %s for @NotNull parameter must not be null";
            case 5 -> "@NotNull method must not return null";
        };
        int n2 = switch (n) {
            default -> 1;
            case 5 -> 0;
        };
        Object[] objectArray2 = new Object[n2];
        switch (n) {
            case 1: {
                objectArray2[0] = "1";
                break;
            }
            case 2: {
                objectArray2[0] = "2";
                break;
            }
            case 3: {
                objectArray2[0] = "3";
                break;
            }
            case 5: {
                break;
            }
            default: {
                objectArray2[0] = "0";
            }
        }
        String string2 = String.format(string3, objectArray2);
        RuntimeException runtimeException = switch (n) {
            default -> new IllegalArgumentException(string2);
            case 5 -> new IllegalStateException(string2);
        };
        throw runtimeException;
    }
}
