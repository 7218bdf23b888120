package talvatra;

/**
 * What the application knows about the drives of the machine, e.g. which are network drives.
 */
public interface DriveInfo {
}
