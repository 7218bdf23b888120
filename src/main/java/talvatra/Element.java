package talvatra;

/**
 * A marked part of one line of text, such as a link, given by its character positions in the line.
 */
public interface Element {
    /**
     * The position of the first character in the line.
     */
    int getStart();

    /**
     * The position after the last character in the line.
     */
    int getEnd();
}
