package talvatra;

/**
 * Receiver of the cancel request of a browser, such as the window that closes then.
 */
interface CancelSink {
}
