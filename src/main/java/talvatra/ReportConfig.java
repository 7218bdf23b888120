package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * How bug and crash reports are made and where they are sent.
 */
public interface ReportConfig {
    /**
     * Whether user names and paths are left out of reports.
     */
    boolean isAnonymized();

    /**
     * Where reports are uploaded in the background.
     */
    @NotNull
    Executor getExecutor();

    /**
     * The address crash reports are sent to.
     */
    @NotNull
    String getCrashUrl();

    /**
     * The address reports without a crash file (footprints) are sent to.
     */
    @NotNull
    String getFootprintUrl();

    /**
     * The running build, as named in reports.
     */
    @NotNull
    Build getBuildInfo();

    /**
     * The identification of a build.
     */
    interface Build {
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
