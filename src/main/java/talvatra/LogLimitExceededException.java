/*
 * Thrown by CachingLogHandler to end a log pass once the revision limit is exceeded;
 * RevisionLogTask catches it and keeps what was collected.
 */
package talvatra;

final class LogLimitExceededException extends AuthCancelledException {
}
