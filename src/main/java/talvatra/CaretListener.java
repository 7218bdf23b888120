/*
 * Callback receiving a caret move with its line offset, column and text offset.
 */
package talvatra;

public interface CaretListener {
    void caretMoved(int lineOffset, int caretColumn, int offset);
}
