package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the links of a bug report's texts: "file" shows the folder of the files sent with the
 * report, "email" starts a mail to the product's address, and "send" sends the report.
 */
final class BugReportClickHandler extends LinkActions {
    @NotNull
    private final AbstractBugReport report;
    @NotNull
    private final BugReportSender sender;
    @NotNull
    private final FileErrorHandler files;

    BugReportClickHandler(@NotNull final AbstractBugReport report, @NotNull final BugReportSender sender, @NotNull final FileErrorHandler files) {
        this.report = report;
        this.sender = sender;
        this.files = files;
    }

    @Override
    public void activate(@NotNull final String link, @Nullable final Object context) {
        switch (link) {
            case "file" -> {
                // the folder is only opened when the walk finds a file to send in it
                final boolean[] found = {false};
                files.walk(report.reportDirectory, file -> found[0] = true);
                if (found[0]) {
                    BrowserLauncher.open(report.reportDirectory.toUri().toString());
                }
            }
            case "email" -> BrowserLauncher.open("mailto:" + report.productName);
            case "send" -> sender.run();
            default -> super.activate(link, context);
        }
    }
}
