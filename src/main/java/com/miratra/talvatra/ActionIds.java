package com.miratra.talvatra;

import talvatra.ActionId;

/**
 * Fixed action ids for the exit and window entries; the strings are the keys these ids are created
 * from, so renaming one changes its id.
 */
public final class ActionIds {
    public static final ActionId exitId = ActionId.of("exit");
    public static final ActionId windowNewId = ActionId.of("window-new");
    public static final ActionId windowRepositoryBrowserId = ActionId.of("window-repository-browser");
    public static final ActionId windowShowTransactionWindowId = ActionId.of("window-show-transaction-window");
}
