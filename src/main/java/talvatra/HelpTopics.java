package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Help topics of the watched repository location dialogs.
 */
public final class HelpTopics {
    private HelpTopics() {
    }

    @NotNull
    public static String addTopic() {
        return "TransactionLocationAdd";
    }

    @NotNull
    public static String editTopic() {
        return "TransactionLocationEdit";
    }
}
