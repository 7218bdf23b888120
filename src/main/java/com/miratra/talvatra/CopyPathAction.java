package com.miratra.talvatra;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractSelectionAction2;
import talvatra.ActionContext;
import talvatra.ApplicationContext;
import talvatra.Preferences;
import talvatra.SelectionModel;

/**
 * Copies the paths of the selected files and directories to the clipboard, one path per line.
 */
final class CopyPathAction extends AbstractSelectionAction2 {

    CopyPathAction(@NotNull SelectionModel selection, @NotNull ActionContext actionContext) {
        super(selection);
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull SelectionModel selection) {
        return super.isEnabledFor(selection) && selection.getSelection().size() > 0;
    }

    @Override
    protected void execute(@NotNull Object context) {
        List<Path> paths = ((SelectionModel) context).getSelection().toPathList(true, true);
        StringBuilder text = new StringBuilder();
        for (Path path : paths) {
            if (text.length() > 0) {
                text.append(Preferences.SEPARATOR);
            }
            text.append(path);
        }
        ApplicationContext.copyToClipboard(text.toString());
    }
}
