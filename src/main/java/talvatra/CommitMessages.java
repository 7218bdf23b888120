/*
 * Supplies the fixed English texts of the commit feature as static methods returning literals. A
 * few reuse commitTitle or add an ellipsis through Strings.withEllipsis. CommitAction takes its
 * tag-commit dialog texts and its left-out-entries reminder texts from here.
 */
package talvatra;

public final class CommitMessages {

    /**
     * Built from commitTitle, so it follows any change to that text.
     */
    public static String localizedCommit() {
        return Strings.withEllipsis(commitTitle());
    }

    /**
     * commitCaption and tagCommitTitle both delegate to commitTitle, so changing commitTitle
     * changes them too.
     */
    public static String commitCaption() {
        return commitTitle();
    }

    public static String commitTooltip() {
        return "Commit local changes to repository.";
    }

    public static String tagCommitTitle() {
        return commitTitle();
    }
    
    /**
     * localizedCommit, commitCaption and tagCommitTitle build on this text. commitHeader returns
     * the same word as its own literal and won't follow a change here.
     */
    public static String commitTitle() {
        return "Commit";
    }

    public static String configurationLabel() {
        return "Configuration";
    }
    
    /**
     * Configuration, Detect Moves, Files and Locks each have a label method paired with a
     * description or message method next to it.
     */
    public static String scanDescription() {
        return "Decide whether and how the selected directory/ies should be scanned.";
    }
    
    public static String detectMovesLabel() {
        return "Detect Moves";
    }
    
    public static String detectMovesMessage() {
        return "Possible renamed, moved or copied files were detected. The history of the selected files will be connected. Please review the suggestions.";
    }
    
    public static String filesLabel() {
        return "Files";
    }

    public static String reviewDescription() {
        return "Review the entries and provide the commit message. Only the selected entries will be committed.";
    }
    
    public static String locksLabel() {
        return "Locks";
    }
    
    public static String locksDescription() {
        return "Decide what to do with locked files after commit.";
    }

    /**
     * The ellipsis is added by Strings.withEllipsis, as in localizedCommit and getFromLogLabel,
     * not written into the literal.
     */
    public static String collectingMessage() {
        return Strings.withEllipsis("Collecting committable files");
    }
    
    /**
     * tagCommitTitle, this question, tagCommitHint and tagCommitContinue are the texts of the
     * dialog CommitAction.createDialog opens when isEntryLocked accepts the commit's parent URL.
     */
    public static String tagCommitQuestion() {
        return "Do you want to commit changes to a tag?";
    }
    
    public static String tagCommitHint() {
        return "Usually tags should be considered as read-only and changes only commited to the trunk or to branches.";
    }

    public static String tagCommitContinue() {
        return "Continue";
    }

    /**
     * Forms a set with noMessageQuestion and noMessageWarning: the title, question and explanation
     * for going on without a commit message.
     */
    public static String reminderTitle() {
        return "Commit Message Reminder";
    }

    public static String noMessageQuestion() {
        return "Do you want to proceed without entering a commit message?";
    }

    public static String noMessageWarning() {
        return "It is recommended to enter a commit message to better keep track of the changes.";
    }

    /**
     * continueLabel, continueChoice, continueCaption, continueAction and tagCommitContinue each
     * return their own "Continue" literal, so any one can change without the others.
     */
    public static String continueLabel() {
        return "Continue";
    }

    public static String clearHistoryLabel() {
        return "Clear Message History";
    }

    public static String getFromLogLabel() {
        return Strings.withEllipsis("Get from Log");
    }

    public static String noSelectionMessage() {
        return "No files or directories have been selected for the commit.";
    }

    public static String keepLocksLabel() {
        return "Keep locks for committed files";
    }

    public static String selectAllLabel() {
        return "Select All";
    }

    public static String deselectAllLabel() {
        return "Deselect All";
    }

    public static String unlockCommittedLabel() {
        return "Unlock committed files";
    }

    public static String commitMessageLabel() {
        return "Commit Message";
    }

    public static String issueIdLabel() {
        return "Issue-ID";
    }

    public static String skipChangeSetsLabel() {
        return "Skip files assigned to Change Sets";
    }

    public static String skipChangelistEntriesLabel() {
        return "Skip files assigned to changelists";
    }

    public static String detectMovesToggleDescription() {
        return "Detect renamed, moved or copied files and connect their history.";
    }

    public static String revisionLabel() {
        return "Revision";
    }

    public static String caseChangedQuestion() {
        return "Case-changed files have been detected, continue?";
    }

    /**
     * A single string joined from literals with +. The double newline puts a blank line between
     * its two paragraphs.
     */
    public static String caseChangedWarning() {
        return "To commit case-changed files it is necessary to undo the case change before. " +
                "TalvaTra can automatically do this for you what in most cases does no harm.\n\n" +
                "However in some case (like for Java files) this can break consistency between file name " +
                "and file content. Such problems should be fixed before the commit.";
    }

    public static String continueChoice() {
        return "Continue";
    }


    /**
     * CommitAction.promptForMoves shows this question under commitTitle, with selectedAllWarning
     * as the detail text.
     */
    public static String modifiedRemainingQuestion() {
        return "There are more modified files or directories. Do you want to continue without committing them?";
    }

    /**
     * Calls getDisplayPath on the path, so it needs a non-null one. CommitAction passes the path
     * of the first left-out candidate.
     */
    public static String selectedAllWarning(RepoPath2 path) {
        return "You have selected all visible committable files, however e.g. '" + path.getDisplayPath() +
                "' which has not been selected is also committable.";
    }

    public static String continueCaption() {
        return "Continue";
    }

    /**
     * Question paired with switchedWarning and continueAction for committing switched entries.
     */
    public static String switchedQuestion() {
        return "Do you want to commit switched entries?";
    }

    public static String switchedWarning() {
        return "You are about to commit files/directories which are switched, i.e. possibly belong to different branches. " +
                "Usually, this is not recommended.";
    }
    
    public static String continueAction() {
        return "Continue";
    }

    public static String descendExternalsLabel() {
        return "Descend into externals";
    }

    /**
     * nothingToCommit is the short form; noCommittableMessage states that no committable files or
     * directories were found.
     */
    public static String nothingToCommit() {
        return "Nothing to commit.";
    }

    public static String noCommittableMessage() {
        return "No committable files or directories have been found.";
    }

    public static String localPathLabel() {
        return "Local Path";
    }

    public static String urlLabel() {
        return "URL";
    }

    /**
     * Label followed by its two choices: individualMessagesLabel and oneMessageLabel.
     */
    public static String commitWorkingCopiesLabel() {
        return "Commit selected working copies with";
    }
    
    public static String individualMessagesLabel() {
        return "Individual commit messages";
    }
    
    public static String oneMessageLabel() {
        return "One commit message";
    }

    public static String selectRepositoryMessage() {
        return "Please select at least one repository to commit to.";
    }

    public static String repositoriesLabel() {
        return "Repositories";
    }

    /**
     * Explains the repository choice that repositoriesLabel and selectRepositoryMessage belong to.
     */
    public static String externalsMessage() {
        return "Some committable entries belong to different repositories (externals). " +
                "Select to which repositories you actually want to commit and whether to use " +
                "one unique or individual commit messages.";
    }

    public static String pathLabel() {
        return "Path";
    }

    public static String commitHeader() {
        return "Commit";
    }

    public static String differencesLabel() {
        return "Differences";
    }

    public static String showDifferencesLabel() {
        return "Show Differences";
    }
}
