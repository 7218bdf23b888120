package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.Project2;
import talvatra.ProjectsListener;
import talvatra.SelectionModel2;
import talvatra.SvnTreeController;

/**
 * Refreshes the owner's title on project changes; the tree is refreshed only if the changed
 * project is the selected one.
 */
class ContextListener implements ProjectsListener {

	final SelectionModel2 repository;
	final SvnTreeController context;
	final ContextStatusController owner;

	ContextListener(ContextStatusController owner, SelectionModel2 repository, SvnTreeController context) {
		this.owner = owner;
		this.repository = repository;
		this.context = context;
	}

	@Override
    public void onProjectChanged(@NotNull Project2 project) {
		if (this.repository.getSelectedWorkingCopy() != project) {
			return;
		}
		this.owner.refreshStatus();
		this.context.getTreeController().refresh();
	}

	@Override
    public void onProjectsChanged() {
		this.owner.refreshStatus();
	}
}
