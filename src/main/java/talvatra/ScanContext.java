package talvatra;

/**
 * Context of one state scan, handed to each scanner of the scan.
 */
public interface ScanContext {
}
