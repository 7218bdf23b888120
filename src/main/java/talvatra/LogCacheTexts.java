/*
 * Holds the fixed English texts of the log cache dialogs and actions as static methods. Most
 * methods return literals unchanged. manageTitle, rebuildActionLabel and the title built from its
 * neighbouring label pass their text through Strings.localize. A few methods use a URL, the
 * mandatory flag or Product.getName to build the text.
 */
package talvatra;

public final class LogCacheTexts {

    public static String title() {
        return "Log Cache";
    }

    /**
     * When mandatory is true, the text tells the user that the cache has to be created now;
     * otherwise the cache is offered as an optional speed-up.
     */
    public static String cacheMissingText(boolean mandatory) {
        return mandatory ? "No cached log information could be found. The log cache has to be initialized now." : "Could not find cached log information. Using a cache will speed up all log-based operations of TalvaTra.";
    }

    /**
     * Built from five sentence parts. Every part after the first starts with a space, so the parts
     * join into one paragraph.
     */
    public static String largeRepositoryWarning() {
        StringBuilder builder = new StringBuilder();
        builder.append("Warning! This repository seems to be quite large.");
        builder.append(" This can cause troubles with the initial creation (log) of the cache.");
        builder.append(" If there will be no progress, restart TalvaTra and let TalvaTra clean up the cache.");
        builder.append(" Then, for the next cache initialization choose to create the cache only");
        builder.append(" for your current project\'s URL, but not the whole repository.");
        return builder.toString();
    }

    public static String partialCacheNote() {
        StringBuilder builder = new StringBuilder();
        builder.append("Note! Creating a cache only for a part instead of the whole repository is in general NOT RECOMMENDED.");
        builder.append(" Choose this option only, if the repository is large.");
        return builder.toString();
    }

    /**
     * Uses the URL's raw form; a null url throws NullPointerException.
     */
    public static String removeQuestion(SvnUrl url) {
        return "Do you want to remove the cached information for " + url.getRawUrl() + "?";
    }

    public static String emptyCacheInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("The cached information is empty.");
        builder.append(" This can happen after quitting TalvaTra immediately after choosing to create the");
        builder.append(" cache or because the initial cache creation has failed due to a large repository.");
        builder.append(" In the latter case, it will be better to remove the cache.");
        return builder.toString();
    }

    public static String rebuildQuestion(SvnUrl url) {
        return "Do you want to rebuild the log cache for " + url.getRawUrl() + "?";
    }

    public static String invalidCacheInfo() {
        return "The currently cached log information is invalid (probably the repository has been replaced on the server).";
    }

    public static String createCacheTitle() {
        return "Create Cache";
    }

    public static String rebuildButton() {
        return "Rebuild";
    }

    public static String wholeRepoLabel() {
        return "Create cache for whole repository at";
    }

    public static String moduleLabel() {
        return "Create cache only for module at";
    }

    public static String skipLabel() {
        return "Skip cache and perform logs directly";
    }

    /**
     * Localized, unlike manageCachesTitle, which returns the same words as a literal. The
     * no-caches message uses this title and the management dialog uses the other.
     */
    public static String manageTitle() {
        return Strings.localize("Manage Log Caches");
    }

    public static String rebuildTitle() {
        return "Rebuild Log Cache";
    }

    public static String rebuildDescription() {
        return "Rebuild the local Log Cache";
    }

    public static String rebuildHelp() {
        return "Rebuilding a Log Cache can be necessary after log information, e.g. the Commit Message, of certain revisions has been changed in the Repository.";
    }

    public static String revisionsLabel() {
        return "Revisions";
    }

    public static String locationPrompt() {
        return "Select for which location the Log Cache shall be created.";
    }

    public static String noCachesText() {
        return "There are currently no Log Caches.";
    }

    /**
     * Localizes the text of the label method that follows, instead of a separate literal.
     */
    public static String obfuscateTitle() {
        return Strings.localize(obfuscateLabel());
    }

    public static String obfuscateLabel() {
        return "Obfuscate Log Cache";
    }

    public static String cacheLabel() {
        return "Cache";
    }

    public static String outputFileLabel() {
        return "Output File";
    }

    public static String mapFileLabel() {
        return "Map File";
    }

    public static String obfuscateHint() {
        return "Create a Log Cache copy without confidential information";
    }

    /**
     * The name is fetched from Product.getName on every call, so it is not part of the literal.
     */
    public static String obfuscateSendHint() {
        return "If requested, obfuscated Log Caches can be sent to " + Product.getName() + " to trace Log Cache-related problems.";
    }

    public static String outputFileHint() {
        return "The Output File contains the obfuscated Log Cache and should be sent to " + Product.getName() + ".";
    }

    public static String mapFileHint() {
        return "The Map File contains the mapping from real repository path to obfuscated path. Use this file to manually map the problematic paths (according to your problem) to obfuscated paths and include the obfuscated ones in the email; DON'T include the map file itself in the email, but keep it for further correspondence.";
    }

    /**
     * Also serves as the header and column-state key of the root column, read once when
     * CacheRootColumn loads.
     */
    public static String rootUrlLabel() {
        return "Root URL";
    }

    public static String logTypeLabel() {
        return "Log Type";
    }

    /**
     * One text serves as the Delete action name, the confirmation dialog's title and its confirm
     * button.
     */
    public static String deleteLabel() {
        return "Delete";
    }

    public static String deleteConfirmation() {
        return "You are about to delete at least one local Log Cache, do you want to proceed?";
    }

    public static String deleteHint() {
        return "Deleting a Log Cache should only be necessary when planning to replace one Log Cache for one URL by several caches for child URLs or vice versa or to force TalvaTra to perform logs directly against the repository.";
    }

    public static String manageCachesTitle() {
        return "Manage Log Caches";
    }

    /**
     * Localized, unlike rebuildButton, which returns the same word as a literal.
     */
    public static String rebuildActionLabel() {
        return Strings.localize("Rebuild");
    }

}
