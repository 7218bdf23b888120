package talvatra;

/**
 * How a variable is shown in a menu: its title together with its display name.
 */
public interface NameStyle {
    String format(String title, String displayName);
}
