/*
 * Settings panel for editing the date pattern, the time pattern and the verbose-date option.
 * createControl must run first, because it builds the fields that setTheme, loadFrom and saveTo
 * use. loadFrom records the stored values as a baseline and fills the fields. saveTo writes the
 * field values back to the preferences and reports whether any of them differs from that baseline.
 */
package talvatra;

import java.util.Date;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateFormatPanel {
  private DateFormatField dateFormatField;
  private DateFormatField timeFormatField;
  private CheckBoxControl showVerbose;
  /**
   * Baseline from the last loadFrom, compared in saveTo; before any load these are null and false.
   */
  private String savedDatePattern;
  private String savedTimePattern;
  private boolean savedShowVerbose;

  public Control createControl(@NotNull String modeDescription, @Nullable String hint, @Nullable Spacing theme, @NotNull Composite parent) {
    Composite panel = CompositeUtils.createComposite(parent);
    Date now = new Date();
    String invalidValue = "<invalid format>";
    DateFormatExample dateExample = new DateFormatExample("Example", now, "<invalid format>", false, panel);
    this.dateFormatField = new DateFormatField("Date Format" + modeDescription, dateExample, false, panel);
    DateFormatExample timeExample = new DateFormatExample("Example", now, "<invalid format>", true, panel);
    this.timeFormatField = new DateFormatField("Time Format" + modeDescription, timeExample, true, panel);
    this.showVerbose = new CheckBoxControl("Show verbose date for last days, e.g. Yesterday", panel);
    // The hint label is created only when a hint is given; its size argument is 400 times the
    // panel's scale.
    Control hintControl = hint != null ? LabelFactory.create(hint, ApplicationContext.getInstance().getHintFont(), 400 * AntialiasUtil.getScale(panel), panel) : null;
    GridLayoutHelper layout = GridLayoutHelper.create(panel);
    layout.addColumn();
    layout.addColumnGap();
    layout.addFillColumn();
    layout.addColumn();
    layout.addColumnGap();
    // Date widgets sit in column 0 and time widgets in column 4 of the same row, with a gap row
    // between the pairs.
    layout.add(this.dateFormatField, layout.currentRow(), 0);
    layout.add(this.timeFormatField, layout.currentRow(), 4);
    layout.addGap();
    layout.add(dateExample, layout.currentRow(), 0);
    layout.add(timeExample, layout.currentRow(), 4);
    layout.addGap();
    layout.add(this.showVerbose, layout.currentRow(), 2, 1, 5);
    if (hintControl != null) {
      layout.addGap();
      layout.add(hintControl, layout.currentRow(), 0, 1, 7);
    }

    return panel;
  }

  public void setTheme(Settings2 source) {
    this.dateFormatField.setTheme(source);
    this.timeFormatField.setTheme(source);
    this.showVerbose.bind(source);
  }

  public void loadFrom(DateFormatPreferences source) {
    this.savedDatePattern = source.getDatePattern();
    this.savedTimePattern = source.getTimePattern();
    this.savedShowVerbose = source.isShowTimeForLastDays();
    this.dateFormatField.setPattern(this.savedDatePattern);
    this.timeFormatField.setPattern(this.savedTimePattern);
    this.showVerbose.setChecked(this.savedShowVerbose);
  }

  public boolean saveTo(DateFormatPreferences target) throws ValidationException2 {
    String datePattern = this.dateFormatField.getPattern();
    String timePattern = this.timeFormatField.getPattern();
    boolean showVerboseValue = this.showVerbose.isChecked();
    target.setDatePattern(datePattern);
    target.setTimePattern(timePattern);
    target.setShowTimeForLastDays(showVerboseValue);
    // For example, unchanged patterns with a toggled checkbox still return true. All three values
    // are written to the target either way.
    boolean changed = !Objects.equals(datePattern, this.savedDatePattern) || !Objects.equals(timePattern, this.savedTimePattern) || showVerboseValue != this.savedShowVerbose;
    return changed;
  }
}
