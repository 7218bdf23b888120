package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The project side of a commit message editor: gives the tokenizer that splits the message into
 * the words its spell check looks at.
 */
public interface Project {
    /**
     * Null when no dictionary is set, so the message is not spell checked.
     */
    @Nullable
    MessageTokenizer getTokenizer();
}
