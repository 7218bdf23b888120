package talvatra;

/**
 * Element equality within and across the two sides of a comparison, by index.
 */
public interface DiffComparator {
    int getLeftSize();

    int getRightSize();

    boolean isEqualAcross(int leftIndex, int rightIndex);

    boolean isLeftEqual(int i, int j);

    boolean isRightEqual(int i, int j);
}
