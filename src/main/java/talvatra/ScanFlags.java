package talvatra;

/**
 * Options of one status collection: whether the nodes it finds changed are marked dirty, so that
 * they are matched to the change sets afterwards.
 */
final class ScanFlags {
    private static final ScanFlags MARK_DIRTY = new ScanFlags(true);
    private static final ScanFlags KEEP_DIRTY = new ScanFlags(false);

    private final boolean markDirty;

    private ScanFlags(final boolean markDirty) {
        this.markDirty = markDirty;
    }

    public static ScanFlags of(final boolean markDirty) {
        return markDirty ? MARK_DIRTY : KEEP_DIRTY;
    }

    public boolean isMarkDirty() {
        return markDirty;
    }
}
