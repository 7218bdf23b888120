package talvatra;

/**
 * Step of the export dialog that runs once a file chooser has closed.
 */
abstract class XsltCallbackBase implements Runnable {
}
