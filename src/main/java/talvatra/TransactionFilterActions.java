package talvatra;

import com.miratra.talvatra.ActionIds;
import org.jetbrains.annotations.NotNull;

/**
 * The menu items that choose which further transactions the Transactions view shows: those of
 * branches and tags, and those of the additional watched URLs.
 */
public final class TransactionFilterActions {
    private TransactionFilterActions() {
    }

    public static void addTo(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext) {
        buildContext.addAction(ActionIds.TRANSACTIONS_SHOW_BRANCHES_AND_TAGS, TransactionSettingsTexts.showBranchesAndTagsLabel());
        menu.addAction(ActionIds.TRANSACTIONS_SHOW_BRANCHES_AND_TAGS);
        buildContext.addAction(ActionIds.TRANSACTIONS_SHOW_ADDITIONAL_WATCHED_URLS, TransactionSettingsTexts.showAdditionalWatchedUrlsLabel());
        menu.addAction(ActionIds.TRANSACTIONS_SHOW_ADDITIONAL_WATCHED_URLS);
    }
}
