package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Edits the svn:ignore patterns of a directory, one pattern a line, and the depth to which the
 * property is set; what the user accepts is read back after OK.
 */
final class IgnorePatternsDialog extends SimpleDialog {
    @NotNull
    private LineList patterns;
    @NotNull
    private Depth3 depth = Depth3.EMPTY;
    @NotNull
    private final DepthChooser depthChooser;
    private TextAreaField patternsField;

    IgnorePatternsDialog(@NotNull final LineList patterns, @NotNull final EnabledProvider enabledProvider, @NotNull final ActionContext2 context) {
        super(268437600, "suEditIgnorePatterns", context);
        this.patterns = patterns;
        this.depthChooser = new DepthChooser(enabledProvider);
        setTitle("Ignore Patterns");
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        patternsField = new TextAreaField("Patterns (one per line):", false, 400, 160, panel);
        patternsField.setText(patterns.getText());
        final Control depth = depthChooser.createControl(null, panel);
        depthChooser.setDepth(this.depth);

        final ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(panel);
        layoutHelper.add(patternsField);
        layoutHelper.addGap();
        layoutHelper.add(depth);
        return panel;
    }

    @Override
    protected void okPressed() {
        patterns = new LineList(patternsField.getText());
        depth = depthChooser.getDepth();
        super.okPressed();
    }

    /**
     * The patterns as accepted; the initial ones until OK has been pressed.
     */
    @NotNull
    public LineList getPatterns() {
        return patterns;
    }

    /**
     * The depth to which the patterns are set.
     */
    @NotNull
    public Depth3 getDepth() {
        return depth;
    }
}
