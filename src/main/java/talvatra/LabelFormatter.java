/*
 * Builds the side titles for a compare window by adding the configured left or right label in
 * parentheses after the item's name; a name "a.txt" with right label "work" gives "a.txt (work)".
 */
package talvatra;

final class LabelFormatter {

  public String formatLeftName(final FileCompareEntry entry) {
    return entry.getItem().getName() + " (" + leftLabel + ")";
  }

  public String formatRightName(final FileCompareEntry entry) {
    return entry.getItem().getName() + " (" + rightLabel + ")";
  }

  public LabelFormatter(final String leftLabel, final String rightLabel) {
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  private final String leftLabel;
  private final String rightLabel;
}
