package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a styled text the editing keys of a plain text field: the platform's select-all key and
 * deleting the word before or after the caret.
 */
public final class StyledTextHelper {

    public StyledTextHelper(@NotNull final StyledText text) {
        text.setKeyBinding(SWT.MOD1 | 'a', ST.SELECT_ALL);
        text.setKeyBinding(SWT.MOD1 | SWT.BS, ST.DELETE_WORD_PREVIOUS);
        text.setKeyBinding(SWT.MOD1 | SWT.DEL, ST.DELETE_WORD_NEXT);
    }
}
