package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * How bug and crash reports are made and where they are sent: to the report server that the
 * preference "report.server" names (host and port, like "license.server" for licences).
 */
public final class ReportConfig {
    private static final String reportServer = Preferences.getString("report.server", "www.report-server.example");

    @NotNull
    private final Executor executor;

    /**
     * @param executor where reports are uploaded in the background
     */
    public ReportConfig(@NotNull Executor executor) {
        this.executor = executor;
    }

    /**
     * Whether stack frames of code not loaded by the program are left out of reports; footprints
     * promise to hold no sensitive information, so they always are.
     */
    public boolean isAnonymized() {
        return true;
    }

    /**
     * Where reports are uploaded in the background.
     */
    @NotNull
    public Executor getExecutor() {
        return executor;
    }

    /**
     * The address crash and bug reports (with their files) are sent to.
     */
    @NotNull
    public String getCrashUrl() {
        return "http://" + reportServer + "/crash";
    }

    /**
     * The address reports without a crash file (footprints) are sent to.
     */
    @NotNull
    public String getFootprintUrl() {
        return "http://" + reportServer + "/footprint";
    }

    /**
     * The running build, as named in reports.
     */
    @NotNull
    public Build getBuildInfo() {
        final BuildInfo build = BuildInfo.getInstance();
        return new Build() {
            @Override
            @NotNull
            public String getVersion() {
                return build.getMessage();
            }

            @Override
            @NotNull
            public String getBuildNumber() {
                return String.valueOf(build.getRevisionNumber());
            }

            @Override
            public String getBuildId() {
                return build.getBuildTag();
            }
        };
    }

    /**
     * The identification of a build.
     */
    public interface Build {
        @NotNull
        String getVersion();

        @NotNull
        String getBuildNumber();

        /**
         * The unique id of the build, or null.
         */
        String getBuildId();
    }
}
