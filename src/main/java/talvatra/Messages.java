package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the lock confirmation, the history limits, the refresh settings and the watched
 * locations.
 */
public final class Messages {

    private Messages() {
    }

    @NotNull
    public static String dialogTitle() {
        return Strings.localize("Lock File");
    }

    @NotNull
    public static String headerText() {
        return Strings.localize("The file requires a lock before it can be edited.");
    }

    @NotNull
    public static String commentLabel() {
        return Strings.localize("Lock comment:");
    }

    @NotNull
    public static String stealLabel() {
        return Strings.localize("Steal the lock if another user holds it");
    }

    @NotNull
    public static String keepLabel() {
        return Strings.localize("Keep the lock after committing");
    }

    @NotNull
    public static String lockAndOpen() {
        return Strings.localize("Lock and Open");
    }

    @NotNull
    public static String openReadOnly() {
        return Strings.localize("Open Read-Only");
    }

    @NotNull
    public static String dayCountLabel() {
        return Strings.localize("Show revisions of the last");
    }

    @NotNull
    public static String dayCountSuffix() {
        return Strings.localize("days");
    }

    @NotNull
    public static String revisionLimitLabel() {
        return Strings.localize("Show at most");
    }

    @NotNull
    public static String revisionLimitSuffix() {
        return Strings.localize("revisions");
    }

    @NotNull
    public static String refreshTitle() {
        return Strings.localize("Refresh");
    }

    @NotNull
    public static String pathLabel() {
        return Strings.localize("Path");
    }

    @NotNull
    public static String pathOptionLabel() {
        return Strings.localize("Include the path in the refresh");
    }

    @NotNull
    public static String locationLabel() {
        return Strings.localize("Location:");
    }

    @NotNull
    public static String revisionLabel() {
        return Strings.localize("Revision:");
    }

    @NotNull
    public static String periodLabel() {
        return Strings.localize("Refresh every");
    }

    @NotNull
    public static String periodUnit() {
        return Strings.localize("minutes");
    }

    @NotNull
    public static String layoutLabel() {
        return Strings.localize("Show:");
    }

    @NotNull
    public static String authorLabel() {
        return Strings.localize("Author");
    }

    @NotNull
    public static String fileCountLabel() {
        return Strings.localize("Number of files");
    }

    @NotNull
    public static String timeLabel() {
        return Strings.localize("Time");
    }

    @NotNull
    public static String trunkBranchTagLabel() {
        return Strings.localize("Trunk, branch or tag:");
    }

    @NotNull
    public static String nameRequiredMessage() {
        return Strings.localize("Please enter a name.");
    }

    @NotNull
    public static String rootChooserTitle() {
        return Strings.localize("Select the root of the watched location");
    }

    @NotNull
    public static String nameLabel() {
        return Strings.localize("Name:");
    }

    @NotNull
    public static String nameColumnTitle() {
        return Strings.localize("Name");
    }

    @NotNull
    public static String rootColumnTitle() {
        return Strings.localize("Root");
    }

    @NotNull
    public static String rangeColumnTitle() {
        return Strings.localize("Revisions");
    }
}
