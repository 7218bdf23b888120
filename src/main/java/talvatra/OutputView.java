/*
 * Owns the output tree, its controller and its model, which OutputTab fills in when its tab is
 * built. Methods that use them must run after that. fillMenu extends a caller's menu with an
 * action from the tree, and createViewer joins the controller, the tree and the model's processing
 * callback into a session.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * Presents the programs output.
 */
public final class OutputView {
	final LogEnvironment context;
	final Host settings;
	CopyableTreeView dockingWindow;
	WorkingCopyTree outputController;
	TreeLogContext outputModel;

	public OutputView(LogEnvironment context, Host settings) {
		this.context = context;
		this.settings = settings;
	}

	public TreeLogContext getOutputModel() {
		return this.outputModel;
	}

	/**
	 * Set by OutputTab.createControl; initializeActions needs it set first.
	 */
	MenuBuilder toolbar;

	public void fillMenu(@NotNull final MenuContributor menu) {
		// Created once, outside the contributor, so every menu fill adds this same action object
		// after the caller's entries.
		final AbstractProgressTask clearOutput = this.dockingWindow.createCopyAction();
		dockingWindow.setMenuContributor(new MenuContributor() {
			public void fillMenu(MenuSink tb) {
				menu.fillMenu(tb);
				tb.add(clearOutput);
			}
		});
	}

	public void setContent(AbstractProgressTask content) {
		dockingWindow.setDefaultAction(content);
	}

	public AbstractProgressTask getSelectedItem() {
		return outputController.getSelectedItem();
	}

	public CopyCallback createViewer(SinkSource callback) {
		return TreeLogSession.create(this.outputController, this.dockingWindow, callback, this.outputModel.createProcessingCallback());
	}

	public void onClose() { /* nothing to do */ }

	public void hideOutput() {
		outputController.setVisible(false);
	}

	public Tab createTab(ViewModeProvider tabInfo) {
		// The same ViewModeProvider is used both for the tab and for the model that OutputTab
		// creates.
		return new OutputTab(this, "output", "Output", tabInfo, tabInfo);
	}

	public void initializeActions(PanelContext ctx) {
		toolbar.fill(tb -> {
			tb.add(ctx.getAction(ActionIds.CLEAR_OUTPUT));
			tb.addSeparator(false);
			tb.add(ctx.getAction(ActionIds.OUTPUT_SETTINGS));
		});
	}
}
