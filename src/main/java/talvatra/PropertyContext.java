package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What a property editor works on: the property it edits, with the input field that holds it.
 */
public interface PropertyContext {
    /**
     * The edited property as the dialog sees it.
     */
    interface Target {
        @NotNull
        Editor getEditor();
    }

    @NotNull
    Target getPropertyTarget();
}
