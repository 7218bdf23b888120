/*
 * Callback that is handed a JavaHL status reporter to drive.
 */
package talvatra;

import org.apache.subversion.javahl.ISVNReporter;

public interface ReporterDriver {
    void driveReporter(ISVNReporter reporter);
}
