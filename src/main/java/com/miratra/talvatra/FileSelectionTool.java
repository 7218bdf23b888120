package com.miratra.talvatra;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

import talvatra.ExternalTool;
import talvatra.LabeledName;

/**
 * The variables an external tool's command line may use for the selected file.
 */
public final class FileSelectionTool {

    private FileSelectionTool() {
    }

    @NotNull
    public static LinkedHashSet<LabeledName> getDefaultKeys() {
        final LinkedHashSet<LabeledName> keys = new LinkedHashSet<>();
        keys.add(ExternalTool.FILE_PATH_KEY);
        keys.add(ExternalTool.FILE_URI_KEY);
        keys.add(ExternalTool.ENCODING_KEY);
        return keys;
    }
}
