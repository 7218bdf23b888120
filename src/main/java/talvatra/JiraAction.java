package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A workflow action that JIRA offers for an issue, such as "Resolve Issue".
 */
final class JiraAction {
    @NotNull
    private final String title;
    @NotNull
    private final ActionType type;

    JiraAction(@NotNull String title, @NotNull ActionType type) {
        this.title = title;
        this.type = type;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public ActionType getType() {
        return type;
    }
}
