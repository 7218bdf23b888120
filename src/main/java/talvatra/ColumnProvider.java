/*
 * Base class for the column item reporters, with static factories for six column kinds. By default
 * an entry is accepted when the selection's list holds at least one item, and the items reported
 * are that list itself. Subclasses supply describeItem, and some replace hasChildren or
 * getChildren.
 */
package talvatra;

public abstract class ColumnProvider extends ItemReporter {

    public static ItemReporter createAuthorColumn() {
        return new AuthorColumn2();
    }

    public static ItemReporter createBranchColumn() {
        return new BranchColumn();
    }

    public static ItemReporter createLabelColumn() {
        return new LabelColumn();
    }

    public static ItemReporter createPathColumn() {
        return new PathColumn();
    }

    public static ItemReporter createIdColumn() {
        return new IdColumn();
    }

    public static ItemReporter createRevisionColumn() {
        return new RevisionColumn();
    }

    /**
     * The package-private constructor limits subclasses to this package.
     */
    ColumnProvider() {}

    /**
     * The entry is ignored; only the selection's size decides.
     */
    protected boolean hasChildren(RevisionRangeProvider entry, RevisionSelection selection) {
        return selection.getSelection().size() > 0;
    }

    protected Iterable getChildren(RevisionSelection selection) {
        return selection.getSelection();
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return this.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return this.getChildren((RevisionSelection) obj);
    }

}
