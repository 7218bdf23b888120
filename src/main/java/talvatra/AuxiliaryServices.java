package talvatra;

/**
 * Further services a host context hands on to the commands run in it.
 */
public interface AuxiliaryServices {
}
