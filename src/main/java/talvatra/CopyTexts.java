package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the copy dialogs: from the repository to the working copy, from the working copy to the
 * repository, and within the repository.
 */
public final class CopyTexts {

    private CopyTexts() {
    }

    @NotNull
    public static String getCopyActionLabel() {
        return "Copy";
    }

    @NotNull
    public static String getCopyLabel() {
        return "Copy:";
    }

    @NotNull
    public static String getToLabel() {
        return "To:";
    }

    @NotNull
    public static String getContentsIntoLabel() {
        return "Contents into:";
    }

    @NotNull
    public static String getCopyFromLabel() {
        return "Copy from";
    }

    @NotNull
    public static String getDirectoryLabel() {
        return "Directory";
    }

    @NotNull
    public static String getCopyFromRepositoryName() {
        return "Copy from Repository";
    }

    @NotNull
    public static String getCopyFromRepositoryTitle() {
        return Strings.withEllipsis(getCopyFromRepositoryName());
    }

    @NotNull
    public static String getCopyFromRepositoryHelp() {
        return "Copies a file or directory from the repository into the working copy.";
    }

    @NotNull
    public static String getCopyFromWorkingCopyHint() {
        return "Copy from repository into working copy";
    }

    @NotNull
    public static String getCopyToRepositoryName() {
        return "Copy to Repository";
    }

    @NotNull
    public static String getCopyToRepositoryTitle() {
        return Strings.withEllipsis(getCopyToRepositoryName());
    }

    @NotNull
    public static String getCopyToRepositoryHelp() {
        return "Copies the working copy, with its local changes, into the repository.";
    }

    @NotNull
    public static String getCopyToRepositoryHint() {
        return "Copy working copy to repository";
    }

    @NotNull
    public static String getCopyWithinRepositoryName() {
        return "Copy within Repository";
    }

    @NotNull
    public static String getCopyWithinRepositoryTitle() {
        return Strings.withEllipsis(getCopyWithinRepositoryName());
    }

    @NotNull
    public static String getCopyLocalName() {
        return "Local working copy";
    }

    @NotNull
    public static String getIntoDirectoryLabel() {
        return "Into directory:";
    }

    @NotNull
    public static String getIntoLocalLabel() {
        return "Into local directory";
    }

    @NotNull
    public static String getWithNameLabel() {
        return "With name:";
    }

    @NotNull
    public static String getWithNameLabelAlt() {
        return getWithNameLabel();
    }

    @NotNull
    public static String getRepositoryLabel() {
        return "Repository";
    }

    @NotNull
    public static String getRepositoryLabelAlt() {
        return getRepositoryLabel();
    }

    @NotNull
    public static String getSourceRevisionLabel() {
        return "Revision:";
    }

    @NotNull
    public static String getSourceRevisionLabelAlt() {
        return getSourceRevisionLabel();
    }

    @NotNull
    public static String getExternalsRevisionsLabel() {
        return "Fix revisions of externals:";
    }

    @NotNull
    public static String getLeaveAsIsLabel() {
        return "Leave as is";
    }

    @NotNull
    public static String getFixAllLabel() {
        return "Fix all";
    }

    @NotNull
    public static String getFixExceptBelowLabel() {
        return "Fix all, except those below the working copy";
    }
}
