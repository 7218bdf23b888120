package talvatra;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Clear Output: removes the output of the command runs from the Output window, if it is
 * open.
 */
public final class ClearOutputAction extends AbstractProgressTask {
    @NotNull
    private final Supplier<SelectableTree> output;

    public ClearOutputAction(@NotNull Supplier<SelectableTree> output) {
        super(ClearOutputTexts.getClearOutputTitle());
        setDescription(ClearOutputTexts.getClearOutputDescription());
        this.output = output;
    }

    @Override
    protected void execute() {
        final SelectableTree tree = output.get();
        if (tree == null) {
            return;
        }
        final TreeNode3 root = tree.getRoot();
        for (Object run : new ArrayList<>(root.getChildren())) {
            root.removeNode((TreeNode3) run);
        }
    }
}
