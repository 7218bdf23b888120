package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to the input fields (editors) of a dialog or page and is told when one of them changes.
 */
@FunctionalInterface
public interface EditorChangeListener {
    void editorChanged(@NotNull Editor editor);
}
