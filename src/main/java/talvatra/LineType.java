package talvatra;

/**
 * What a row of a laid out comparison shows: a line of the text, or a meta row (such as a block of
 * hidden lines) attached below a line.
 */
public enum LineType {
    text,
    meta
}
