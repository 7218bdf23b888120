package talvatra;

/**
 * A spacer of a grid layout: a column or row that only keeps the gap of its layout free.
 */
public final class LayoutSpacer {
}
