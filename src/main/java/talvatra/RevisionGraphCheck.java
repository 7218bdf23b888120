package talvatra;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Starts showing a revision graph: the callback gets the URL to show the graph for and whether it
 * is restricted to the directory itself.
 */
final class RevisionGraphCheck {

    private RevisionGraphCheck() {
    }

    /**
     * @param directoryOnly whether the target is a directory, for which the user may restrict
     *                      the graph to the directory itself
     */
    public static void showGraph(boolean directoryOnly, @NotNull SvnUrl startUrl, @NotNull LogSession2 session,
                                 SvnUrl endUrl, @NotNull BiConsumer<SvnUrl, Boolean> callback,
                                 @NotNull ActionContext2 context) {
        new GraphAction(session, startUrl, endUrl, directoryOnly, context, callback).openInCurrentWindow();
    }
}
