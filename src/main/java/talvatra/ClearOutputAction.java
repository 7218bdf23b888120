package talvatra;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Clear Output: removes the output of the command runs from the window's Output view.
 */
public final class ClearOutputAction extends AbstractProgressTask {
    @NotNull
    private final SelectableTree output;

    public ClearOutputAction(@NotNull SelectableTree output) {
        super(ClearOutputTexts.getClearOutputTitle());
        setDescription(ClearOutputTexts.getClearOutputDescription());
        this.output = output;
    }

    @Override
    protected void execute() {
        final TreeNode3 root = output.getRoot();
        for (Object run : new ArrayList<>(root.getChildren())) {
            root.removeNode((TreeNode3) run);
        }
    }
}
