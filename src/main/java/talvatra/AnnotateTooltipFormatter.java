/*
 * Builds the text shown for annotate revisions. formatLine produces a one-line summary, and
 * fillTooltip writes a styled, multi-part tooltip into a Menu2. Both use the same date format and
 * share revisionLabel, which defers to the subclass's formatShort unless the revision is null or
 * marked earlier. The reversed flag moves the revision label after the date in the one-line form.
 * The tooltip adds a file path only when the revision's root differs from the current root, and
 * adds merge and replaced-line notes when the row carries them.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnnotateTooltipFormatter implements RevisionTextFormatter {
  private static final boolean tooltipEnabled = Preferences.getBoolean("annotate.tooltipEnabled", true);
  /**
   * Read once when the class loads, so later property changes do not affect it.
   */
  private static final int MAX_MESSAGE_LENGTH = new @QPropDescI(key = "annotate.maxComboboxMessageLength", min = 10, max = 10000, def = 250, desc = "In the *Annotate* window, commit messages are displayed in the combobox in the upper part of the window. This property limits the length of the displayed commit messages, i.e. all commit messages that are longer than this property's value will be truncated.") AnnotateDefaults()
      .getValue();
  private final DateFormat dateFormat;
  private final boolean reversed;
  private final FileKey currentRoot;

  protected AnnotateTooltipFormatter(@NotNull DateFormat dateFormat, boolean reversed, @Nullable FileKey currentRoot) {
    this.dateFormat = dateFormat;
    this.reversed = reversed;
    this.currentRoot = currentRoot;
  }

  @Override
  public String formatLine(@NotNull AnnotateRevision revision) {
    StringBuilder s = new StringBuilder();
    // Field order depends on reversed: label, date, author, message normally, or date, label,
    // author, message when reversed. A missing date or author is skipped together with its
    // separator.
    if (!this.reversed) {
      s.append(this.revisionLabel(revision));
      s.append(" - ");
    }

    Date date = revision.getDate();
    if (date != null) {
      s.append(this.dateFormat.format(date));
      s.append(" - ");
    }

    if (this.reversed) {
      s.append(this.revisionLabel(revision));
      s.append(" - ");
    }

    String authorName = revision.getAuthor();
    if (authorName != null) {
      s.append(authorName);
      s.append(" - ");
    }

    String message = revision.getMessage();
    if (message == null) {
      s.append("---");
    } else {
      // start marks where the message begins, so the loop below cleans only message characters and
      // leaves the label, date and author alone.
      int start = s.length();
      // With the default limit of 250, a 300-character message keeps its first 250 characters
      // followed by three dots.
      if (message.length() > MAX_MESSAGE_LENGTH) {
        s.append(message, 0, MAX_MESSAGE_LENGTH);
        s.append("...");
      } else {
        s.append(message);
      }

      // replace control characters so the message stays on one line
      for(int i = start; i < s.length(); ++i) {
        // Each replace swaps one character for one character, so the length and the loop index
        // stay valid.
        if (s.charAt(i) < ' ') {
          s.replace(i, i + 1, " ");
        }
      }
    }

    return s.toString();
  }

  public void fillTooltip(AnnotateRow row, Menu2 menu) {
    AnnotateRevision revision = row.getRevision();
    // Nothing is written when the row has no revision or the annotate.tooltipEnabled preference is
    // off.
    if (revision != null && tooltipEnabled) {
      menu.setBold(true);
      menu.append(this.revisionLabel(revision));
      menu.setBold(false);
      Date date = revision.getDate();
      if (date != null) {
        menu.append(" - ");
        menu.append(this.dateFormat.format(date));
      }

      String authorName = revision.getAuthor();
      if (authorName != null) {
        menu.append(" - ");
        menu.append(authorName);
      }

      menu.addLineBreaks(2);
      if (this.isForeignRoot(revision)) {
        menu.append("File path: ");
        menu.setBold(true);
        // isForeignRoot returned true, so the root is known to be non-null here.
        menu.append(PathUtil.getDisplayPath((FileKey)Preconditions.checkNotNull(revision.getRoot())));
        menu.setBold(false);
        menu.addLineBreaks(2);
      }

      AnnotateRevision mergedRevision = row.getMergedRevision();
      if (mergedRevision != null) {
        menu.setBold(true);
        menu.append("(M)");
        menu.setBold(false);
        menu.append(" merged through ");
        menu.setBold(true);
        menu.append(this.revisionLabel(mergedRevision));
        menu.setBold(false);
        Date mergeDate = mergedRevision.getDate();
        if (mergeDate != null) {
          menu.append(" - ");
          menu.append(this.dateFormat.format(mergeDate));
        }

        String mergedAuthor = mergedRevision.getAuthor();
        if (mergedAuthor != null) {
          menu.append(" - ");
          menu.append(mergedAuthor);
        }

        menu.addLineBreaks(2);
      }

      LineOrigin line = row.getLineOrigin();
      if (line != null && line.isReplacement()) {
        LineOrigin replacedLine = line.getReplacedLine();
        if (replacedLine != null) {
          menu.setBold(true);
          menu.append("(~)");
          menu.setBold(false);
          menu.append(" line replaces an older line at " + this.revisionLabel(replacedLine.getRevision()) + ".");
          menu.addLineBreaks(2);
        }
      }

      String message = StringUtil.trimToNull(revision.getMessage());
      if (message != null) {
        menu.append(StringUtil.toDisplayText(message));
      }

    }
  }

  private String revisionLabel(AnnotateRevision revision) {
    // A null revision, or one flagged as earlier, shows the literal Earlier instead of the
    // subclass's short form.
    return revision != null && !revision.isEarlier() ? this.formatShort(revision) : "Earlier";
  }

  public boolean isForeignRoot(@NotNull AnnotateRevision revision) {
    FileKey root = revision.getRoot();
    // Returns false when either root is unknown, so the file path appears only for two known roots
    // that differ.
    return root != null && this.currentRoot != null && !Objects.equals(root, this.currentRoot);
  }
}
