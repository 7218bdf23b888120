package talvatra;

/**
 * Opens files and links with the program or browser the system associates with them.
 */
public interface FileOpener {
}
