/*
 * Defines the revision graph's action ids and builds its menus. The static block creates each
 * ActionId once. The constructor adds the general, main, coloring, context, file and window menus
 * to the menu store in that order, then calls build. The file menu extends the inherited one with
 * merge arrows, merge sources and merge clear. The window menu adds a Branches entry after the
 * inherited items.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

public final class PropertyService extends AbstractCommandSet {
	public static final ActionId export;
	public static final ActionId windowBranches;
	public static final ActionId coloringDefault;
	public static final ActionId coloringMerge;
	public static final ActionId joinSameLocations;
	public static final ActionId showDeadTagsAndBranches;
	public static final ActionId mergeArrows;
	public static final ActionId mergeSources;
	public static final ActionId mergeClear;

	public PropertyService(Context context) {
		// All six pages are built against the same actionList and context; build runs last, after
		// every menu has been added.
		this.menuStore.add(this.createGeneralPage(this.actionList, context));
		this.menuStore.add(this.buildMainMenu(this.actionList, context));
		this.menuStore.add(this.createColoringPage(this.actionList, context));
		this.menuStore.add(this.buildContextMenu(this.actionList, context));
		this.menuStore.add(this.buildFileMenu(this.actionList, context));
		this.menuStore.add(this.buildWindowMenu(this.actionList, context));
		this.menuStore.build();
	}

	@Override
	@NotNull
	protected MenuModel2 buildFileMenu(MenuBuildContext menuContext, Context context) {
		MenuModel2 fileMenu = super.buildFileMenu(menuContext, context);
		fileMenu.addSeparator();
		// Only merge arrows gets an explicit icon, label and help text here; the other two merge
		// actions are added without them.
		fileMenu.addAction(mergeArrows, context, menuContext)
				.setIconLabels(Icons.getMergeArrowsIcon(),
						RevisionGraphLabels.getMergeArrowsLabel(),
						RevisionGraphLabels.getMergeArrowsHelp());
		fileMenu.addAction(mergeSources, context, menuContext);
		fileMenu.addSeparator();
		// The separator sets merge clear apart from the two merge display actions above it.
		fileMenu.addAction(mergeClear, context, menuContext);
		if (fileMenu == null) {
			throwNull(0);
		}

		return fileMenu;
	}

	@Override
	protected void addWindowItems(MenuModel2 menuModel, MenuBuildContext menuContext, Context context) {
		super.addWindowItems(menuModel, menuContext, context);
		// Branches is appended after the inherited window items because super runs first.
		menuModel.addAction(windowBranches, "Branches", menuContext);
	}

	private MenuModel2 createGeneralPage(MenuBuildContext ctx, Context refresh) {
		MenuModel2 first_page = new MenuModel2(RevisionGraphLabels.getGraphName());
		first_page.addAction(export, refresh, ctx);
		first_page.addSeparator();
		// The shared window file items follow the export action and its separator.
		WindowActions.addFileMenuItems(first_page, ctx, refresh);
		return first_page;
	}

	private MenuModel2 createColoringPage(MenuBuildContext ctx, Context refresh) {
		MenuModel2 remove_subbranch_page = new MenuModel2(MenuNames.getView());
		remove_subbranch_page.addAction(coloringDefault, refresh, ctx);
		remove_subbranch_page.addAction(coloringMerge, refresh, ctx);
		remove_subbranch_page.addSeparator();
		remove_subbranch_page.addAction(showDeadTagsAndBranches, refresh, ctx);
		remove_subbranch_page.addAction(joinSameLocations, refresh, ctx);
		remove_subbranch_page.addSeparator();
		// The base class's subdirectory option closes the view page after the second separator.
		this.addSubdirectoryOption(remove_subbranch_page, ctx, refresh);
		return remove_subbranch_page;
	}

	private static void throwNull(int index) {
		// Only the file menu's null-return check calls this, so the index is ignored.
		String message = String.format("@NotNull method must not return null");
		throw new IllegalStateException(message);
	}

	static {
		// Each id is created once when the class loads, from its string key.
		export = ActionId.of("export");
		windowBranches = ActionId.of("window-branches");
		coloringDefault = ActionId.of("coloring-default");
		coloringMerge = ActionId.of("coloring-merge");
		joinSameLocations = ActionId.of("join-same-locations");
		showDeadTagsAndBranches = ActionId.of("show-dead-tags-and-branches");
		mergeArrows = ActionId.of("merge-arrows");
		mergeSources = ActionId.of("merge-sources");
		mergeClear = ActionId.of("merge-clear");
	}
}
