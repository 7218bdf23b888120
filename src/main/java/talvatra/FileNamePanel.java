package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Stands in for the file name preferences page, which no settings of the program back: it shows a
 * disabled note and stores nothing.
 */
final class FileNamePanel extends PlaceholderSettingsPage {
    public FileNamePanel(@NotNull ActionContext2 owner) {
    }

    @Override
    @NotNull
    public String getTitle() {
        return "File Names";
    }
}
