/*
 * A numeric column labeled with the file count label, whose sort key is each RevisionNode's path
 * count.
 */
package talvatra;

final class RevisionSortKey extends AbstractLongColumn {
    public RevisionSortKey() {
        super(LogStrings2.fileCountLabel());
    }

    protected long getRevisionValue(RevisionNode revision) {
        return revision.getPathCount();
    }

    @Override
    protected long getSortKey(Object item) {
        return this.getRevisionValue((RevisionNode)item);
    }
}
