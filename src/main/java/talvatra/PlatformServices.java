package talvatra;

/**
 * The platform specific services a compare panel uses.
 */
public interface PlatformServices {
}
