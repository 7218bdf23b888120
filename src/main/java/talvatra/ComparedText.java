package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One text of a line comparison (old side, new side or combined): per line its text, root line,
 * line on the old and on the new side (-1 where it has none) and meta data.
 */
public interface ComparedText {
    int size();

    int getRootLine(int line);

    int getOldLine(int line);

    int getNewLine(int line);

    int getOldLineCount();

    int getNewLineCount();

    @NotNull
    String getLine(int line);

    @NotNull
    Object[] getMeta(int line);
}
