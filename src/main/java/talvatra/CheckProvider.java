package talvatra;

/**
 * The checked state of the rows of a table with check boxes, kept by the table's owner.
 *
 * @param <T> the type of the rows
 */
abstract class CheckProvider<T> {

    protected abstract boolean isChecked(T row);

    protected abstract void setChecked(T row, boolean checked);
}
