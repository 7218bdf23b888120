package talvatra;

/**
 * How an option widget presents its choices; DEFAULT leaves the choice to the widget.
 */
public enum Style {
    DEFAULT
}
