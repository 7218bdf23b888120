package talvatra;

/**
 * Tracks updates in one revision holder and uses a given revision holder to
 * update another one.
 */
class RevisionLink implements OfflineListener {
  private final RevisionHolder source;
  private final RevisionHolder target;
  private final boolean copyUnset;

  /**
   * copyUnset keeps a target range of HEAD when the source range is null.
   */
  protected RevisionLink(RevisionHolder source, RevisionHolder target, boolean copyUnset) {
    this.source = source;
    this.target = target;
    this.copyUnset = copyUnset;
  }

  /**
   * The holder argument is ignored, and syncing always runs from source to target.
   */
  public void sync(RevisionHolder holder) {
    try {
      target.setRevision(source.getRevision());
      Revision3 sourceRange = source.getRange();
      if (sourceRange == null && target.getRange() == Revision3.HEAD && copyUnset) {
        sourceRange = Revision3.HEAD;
      }
      target.setRange(sourceRange);
    } catch (ValidationException e) {
      // ignore an invalid source revision
    }
  }

  @Override
  public void notifyChanged(Object context) {
    sync((RevisionHolder) context);
  }
}
