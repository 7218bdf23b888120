package talvatra;

/**
 * The network settings (proxy, SSH) the program's repository connections use.
 */
public interface ConnectionSettings {
}
