package talvatra;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Edit > Clear Output: removes the output of the command runs from the window's Output view and
 * from the Output window, if it is open.
 */
public final class ClearOutputAction extends AbstractProgressTask {
    @NotNull
    private final SelectableTree output;
    @NotNull
    private final Supplier<SelectableTree> outputWindow;

    public ClearOutputAction(@NotNull SelectableTree output, @NotNull Supplier<SelectableTree> outputWindow) {
        super(ClearOutputTexts.getClearOutputTitle());
        setDescription(ClearOutputTexts.getClearOutputDescription());
        this.output = output;
        this.outputWindow = outputWindow;
    }

    @Override
    protected void execute() {
        clear(output);
        final SelectableTree window = outputWindow.get();
        if (window != null) {
            clear(window);
        }
    }

    private static void clear(@NotNull SelectableTree tree) {
        final TreeNode3 root = tree.getRoot();
        for (Object run : new ArrayList<>(root.getChildren())) {
            root.removeNode((TreeNode3) run);
        }
    }
}
