package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The action ids of the annotate window and its navigation and context menus.
 */
public final class AnnotateActions {
    public static final ActionId COPY_AUTHOR = ActionId.of("annotate-copy-author");
    public static final ActionId SHOW_FILE_CHANGES = ActionId.of("annotate-show-file-changes");
    public static final ActionId SHOW_REVISION_CHANGES = ActionId.of("annotate-show-revision-changes");
    public static final ActionId FIRST_REVISION = ActionId.of("annotate-first-revision");
    public static final ActionId PREVIOUS_REVISION = ActionId.of("annotate-previous-revision");
    public static final ActionId NEXT_REVISION = ActionId.of("annotate-next-revision");
    public static final ActionId LAST_REVISION = ActionId.of("annotate-last-revision");
    public static final ActionId PRECEDING_LINE = ActionId.of("annotate-preceding-line");

    private final MenuModelImpl actions = new MenuModelImpl();
    private final MenuModel2 navigationMenu;
    private final MenuModel2 contextMenu;

    public AnnotateActions(@NotNull final Context context) {
        navigationMenu = new MenuModel2(AnnotateStrings.getName());
        navigationMenu.addAction(FIRST_REVISION, context, actions);
        navigationMenu.addAction(PREVIOUS_REVISION, context, actions);
        navigationMenu.addAction(NEXT_REVISION, context, actions);
        navigationMenu.addAction(LAST_REVISION, context, actions);
        navigationMenu.addSeparator();
        navigationMenu.addAction(PRECEDING_LINE, context, actions);

        contextMenu = new MenuModel2(AnnotateStrings.getName());
        contextMenu.addAction(SHOW_REVISION_CHANGES, context, actions);
        contextMenu.addAction(SHOW_FILE_CHANGES, context, actions);
        contextMenu.addSeparator();
        contextMenu.addAction(COPY_AUTHOR, context, actions);
    }

    /**
     * The actions of the annotate window's menus.
     */
    @NotNull
    public MenuModel getActions() {
        return actions;
    }

    /**
     * The menu that moves between revisions and lines.
     */
    @NotNull
    public MenuModel2 getNavigationMenu() {
        return navigationMenu;
    }

    /**
     * The context menu of an annotated line.
     */
    @NotNull
    public MenuModel2 getContextMenu() {
        return contextMenu;
    }
}
