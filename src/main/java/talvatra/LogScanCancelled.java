/*
 * Thrown to stop a log scan once no revision filter accepts any more revisions.
 */
package talvatra;

final class LogScanCancelled extends ScanCancelledException {
}
