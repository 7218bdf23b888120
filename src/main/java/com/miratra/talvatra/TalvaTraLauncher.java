package com.miratra.talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.AppDirectories;
import com.miratra.sc.application.ApplicationContext;
import com.miratra.sc.application.ApplicationLauncher;

import talvatra.BugDialogFactory;
import talvatra.BugReportDialog;
import talvatra.BugReporter;
import talvatra.BuildInfo;
import talvatra.LayoutSetupStep;
import talvatra.LicenseCheckAdapter;
import talvatra.LicenseFileInstaller;
import talvatra.PassphraseProvider;
import talvatra.Preferences;
import talvatra.Product;
import talvatra.ReportConfig;
import talvatra.Toolbar;

/**
 * Entry class of the project window program: reads the launch configuration, loads Subversion,
 * hands a second start over to the running program, runs the setup wizard on the first start and
 * then opens the project window.
 */
public final class TalvaTraLauncher extends ApplicationLauncher {

    private final MainApplication application;
    /**
     * Whether the setup wizard's First Steps asked to set up a local repository.
     */
    private boolean setUpRepository;

    private TalvaTraLauncher(@NotNull MainApplication application) {
        super(application, application, 0);
        this.application = application;
    }

    public static void main(String[] args) throws IOException {
        Preferences.load("talvatra");
        Product.init("TalvaTra", "TalvaTra", "support@vendor.example", "sales@vendor.example", "TalvaTra", "Example Vendor");

        final Path settings = Files.createDirectories(AppDirectories.getSettingsDir());
        final ApplicationContext context = ApplicationContext.create(MainApplication.getInstallationDirectory(), settings, settings);
        // A second start only asks the running program to open a window for the path, and ends.
        if (talvatra.CommandServer.sendCommand(false, args.length > 0 ? args[0] : null, false, false, context)) {
            return;
        }

        final Display display = Display.getDefault();
        final MainApplication application = new MainApplication(context);
        final TalvaTraLauncher launcher = new TalvaTraLauncher(application);
        // Bug reports and crash footprints (sent only when the user opted in) go to the report server.
        BugReporter.setReportSettings(application.getPreferences().getCrashReportingSettings());
        final ReportConfig reportConfig = new ReportConfig(application.getBackgroundExecutor());
        BugReporter.setReportConfig(reportConfig);
        launcher.loadProperties();
        launcher.applyVmOptions();
        // Without the bundled binary package JavaHL loads from java.library.path.
        SuSubversionBinaryLoader.loadSubversionBinaries(settings.resolve("temp"));

        // The first start (no licence file yet) runs the setup wizard; it ends with a licence file,
        // an empty one for the Foundation edition.
        if (!Files.exists(application.getLicenseManager().getLicenseFile()) && !launcher.runSetup(display)) {
            return;
        }
        // Without a usable licence the licence data stays empty, which is the Foundation edition.
        application.getLicenseManager().getLicenseStatus();
        // A path given to the first start opens the window on the project holding it.
        application.open(args.length > 0 ? Path.of(args[0]) : null);
        // The setup wizard's First Steps asked to set up a local repository: the window does it now.
        if (launcher.setUpRepository) {
            application.getLastView().menuFactory.getComponent(ActionIds.REPOSITORY_PROFILES).run();
        }
        // An error that no handler caught goes to the bug reporter, which offers to send it; the
        // program goes on.
        final BugDialogFactory crashDialog = (bugFile, warning, parent) -> new BugReportDialog(settings, BugReporter.getInstance().getPath(), Product.getSupportContact(),
                Product.getName(), true, reportConfig.getCrashUrl(), BugReporter.getInstance(), reportConfig.getExecutor(), parent);
        while (application.isRunning()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (RuntimeException | Error e) {
                talvatra.LoggerFactory.getLogger("talvatra").error(e.getMessage(), e);
                BugReporter.getInstance().reportCrash(e, reportConfig.getCrashUrl(), crashDialog,
                        talvatra.ApplicationContext.getInstance().getDialogDisplayer());
            }
        }
        display.dispose();
    }

    /**
     * Shows the setup wizard (edition and licence, crash reports, first steps) until it closes;
     * false when it was cancelled, which ends the program.
     */
    private boolean runSetup(@NotNull Display display) {
        final Toolbar preferences = application.getPreferences();
        final talvatra.ActionContext2 parent = talvatra.ApplicationContext.getInstance().getDialogDisplayer();
        final LayoutSetupStep setup = new LayoutSetupStep(false,
                new LicenseFileInstaller(application.getLicenseManager(), new LicenseCheckAdapter(application.getLicenseManager())),
                BuildInfo.getInstance(), preferences.getProxySettings(), new PassphraseProvider(preferences.getProxyPassword(), parent),
                preferences.getCrashReportingSettings(), application, application.getBackgroundExecutor(), parent);
        setup.open();
        while (setup.getCurrentPage() != null && !display.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        setUpRepository = setup.isProxyOk();
        // Finishing the wizard writes the licence file; cancelling leaves none.
        return Files.exists(application.getLicenseManager().getLicenseFile());
    }
}
