/*
 * One action choice on a JIRA issue page. It is disabled only when it is selected while the page
 * holds a non-null but empty version selection. Running it records the action on the page and
 * moves the page to step 2.
 */
package talvatra;

class VersionSelectionItem extends AbstractProgressTask {
	final JiraAction item;
	final boolean selected;
	final JiraIssuePage page;

	public VersionSelectionItem(JiraIssuePage owner, JiraAction item, boolean selected) {
		super(item.getTitle());
		this.page = owner;
		this.item = item;
		this.selected = selected;
	}

	@Override
	protected boolean computeEnabled() {
		return !selected || (page.selectedVersions == null) || page.selectedVersions.size() > 0;
	}

	@Override
	protected void execute() {
		page.selectedAction = item;
		page.setStep(2);
	}

}
