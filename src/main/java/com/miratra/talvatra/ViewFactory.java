/*
 * Supplies three progress tasks built from the owning MainApplication. They are an ActionItem over
 * its action context, an EditPropertiesCommand over its reload target, and an optional frame-aware
 * task that may be null.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.EditPropertiesCommand;
import talvatra.FrameAwareTask;
import talvatra.AbstractProgressTask;

class ViewFactory implements ContextHolder {
    final MainApplication owner;

    ViewFactory(MainApplication repositoryInfo) {
        owner = repositoryInfo;
    }

    @Override
    @NotNull
    public AbstractProgressTask getSource() {
        // Each call builds a new task from the owner's current action context.
        return new ActionItem(ViewFactory.this.owner.getActionContext());
    }

    @Override
    @NotNull
    public AbstractProgressTask getTarget() {
        return new EditPropertiesCommand(ViewFactory.this.owner.getReloadTarget());
    }

    @Override
    @Nullable
    public AbstractProgressTask getExtra() {
        return FrameAwareTask.createIfEnabled(ViewFactory.this.owner);
    }
}
