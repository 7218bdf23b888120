package talvatra;

/**
 * The two sides of a comparison as sequences of elements, compared by equals.
 */
public interface IntSequence {
    int getLeftCount();

    int getRightCount();

    Object getLeftElement(int index);

    Object getRightElement(int index);
}
