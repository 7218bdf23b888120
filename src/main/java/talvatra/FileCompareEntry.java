/*
 * Holds one compared file: its key, the two revisions, and both sides' sources, encodings and
 * whitespace setting once setContent has filled them in. The table columns read its presence flags
 * and status, FileCompareTask loads its sides, and FileListFactory turns it into compare input
 * through createCompareInput. Until setContent runs, both sides are null, so the entry counts as
 * having neither side.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class FileCompareEntry {

  public FileKey getItem() {
    return this.item;
  }

  public boolean hasLeft() {
    // A side counts as present only when both its source and that source's file are non-null;
    // StateColumn2 builds its labels and ranks on these two flags.
    return this.left != null && this.left.getFile() != null;
  }

  public boolean hasRight() {
    return this.right != null && this.right.getFile() != null;
  }

  public CompareInput createCompareInput(final ActionContext2 sink) {
    // A missing side is passed on as null contents instead of failing. Both sides share the
    // ignore-whitespace flag and a SizeLimit of 524288.
    return CompareInput.create(this.leftStyle, this.rightStyle,
        this.left != null ? com.miratra.util.io.FileContents.of(this.left.getFile()) : null,
        this.right != null ? com.miratra.util.io.FileContents.of(this.right.getFile()) : null,
        this.ignoreWhitespace, new com.miratra.util.io.SizeLimit(524288), sink);
  }

  @Override
  public String toString() {
    // The revisions come first and are separated by a slash, followed by Describer's text for this
    // entry.
    return this.leftRevision + "/" + this.rightRevision + Describer.describe(this);
  }

  public CompareSource getLeft() {
    return this.left;
  }

  public CompareSource getRight() {
    return this.right;
  }

  public ChangeKind3 getStatus() {
    return this.status;
  }

  public void setStatus(final ChangeKind3 status) {
    this.status = status;
  }

  public PathRevision getLeftRevision() {
    return this.leftRevision;
  }

  public PathRevision getRightRevision() {
    return this.rightRevision;
  }

  /**
   * Replaces both sides together. The whitespace flag is a boxed Boolean and can be null.
   */
  public void setContent(final CompareSource left, final EncodedIo leftStyle, final CompareSource right, final EncodedIo rightStyle, final Boolean ignoreWhitespace) {
    this.left = left;
    this.leftStyle = leftStyle;
    this.right = right;
    this.rightStyle = rightStyle;
    this.ignoreWhitespace = ignoreWhitespace;
  }

  public ResultPair createContentPair() {
    // Each side gives its file, or null when its source is absent, matching the null handling in
    // createCompareInput.
    return new ResultPair(this.left != null ? this.left.getFile() : null, this.right != null ? this.right.getFile() : null);
  }

  public FileCompareEntry(@NotNull final FileKey item, final PathRevision leftRevision, final PathRevision rightRevision) {
    this.item = item;
    this.leftRevision = leftRevision;
    this.rightRevision = rightRevision;
  }

  private ChangeKind3 status;
  private CompareSource left;
  private EncodedIo leftStyle;
  private CompareSource right;
  private EncodedIo rightStyle;
  private Boolean ignoreWhitespace;
  private final PathRevision leftRevision;
  private final FileKey item;
  private final PathRevision rightRevision;
}
