package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of the menus and of the menu items every window shares; '&' marks the mnemonic.
 */
public final class MenuNames {

    private MenuNames() {
    }

    @NotNull
    public static String getFile() {
        return "&File";
    }

    @NotNull
    public static String getEdit() {
        return "&Edit";
    }

    @NotNull
    public static String getView() {
        return "&View";
    }

    @NotNull
    public static String getProject() {
        return "&Project";
    }

    @NotNull
    public static String getModify() {
        return "&Modify";
    }

    @NotNull
    public static String getQuery() {
        return "&Query";
    }

    @NotNull
    public static String getChangeSet() {
        return "&Change Set";
    }

    @NotNull
    public static String getGoTo() {
        return "&Go To";
    }

    @NotNull
    public static String getTagBranch() {
        return "&Tag/Branch";
    }

    @NotNull
    public static String getLocks() {
        return "&Locks";
    }

    @NotNull
    public static String getProperties() {
        return "P&roperties";
    }

    @NotNull
    public static String getTools() {
        return "T&ools";
    }

    @NotNull
    public static String getWindow() {
        return "&Window";
    }

    @NotNull
    public static String getHelp() {
        return "&Help";
    }

    @NotNull
    public static String getExit() {
        return "E&xit";
    }

    @NotNull
    public static String getNewProjectWindow() {
        return "&New Project Window";
    }

    @NotNull
    public static String getNewProjectWindowDescription() {
        return "Open another project window";
    }
}
