/*
 * Builds an SWT panel that shows a licence's holder details, edition and dates as a grid of
 * labelled rows, with gaps between them. The constructor's flag decides whether every row uses an
 * editable or a plain label editor. An optional progress task adds a centred button under the
 * rows.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseInfoPanel {

  /**
   * Style 1 is DateFormat.LONG. This single static instance formats every date row of every panel.
   */
  public static final DateFormat dateFormat = DateFormat.getDateInstance(1);
  private final LicenseData license;
  private final boolean professional;

  public LicenseInfoPanel(@NotNull LicenseData license, boolean professional) {
    if (license == null) {
      throwNullArgument(0);
    }
    this.license = license;
    this.professional = professional;
  }

  public Control createPanel(AbstractProgressTask progressTask, @NotNull Composite parent) {
    if (parent == null) {
      throwNullArgument(1);
    }
    Composite composite = CompositeUtils.createComposite(parent);
    GridLayoutHelper layout = GridLayoutHelper.create(composite);

    // The value read here, before any gaps are added, is passed unchanged as fieldSpacing to every
    // row.
    int fieldSpacing = layout.currentRow();
    layout.addGap();
    layout.addGap();
    addTextRow(AboutStrings.getNameLabel(), this.license.getName(), fieldSpacing, layout, composite);
    layout.addGap();
    addTextRow(AboutStrings.getAddressLabel(), this.license.getAddress(), fieldSpacing, layout, composite);
    layout.addGap();
    addTextRow(AboutStrings.getEmailLabel(), this.license.getEmail(), fieldSpacing, layout, composite);
    layout.addGap();
    // The user count row appears only for a professional, non-demo licence with a non-zero count.
    if ((this.license.isProfessional()) && (!this.license.isDemo()) && (this.license.getUserCount() != 0)) {
      addTextRow(AboutStrings.getUserCountLabel(), String.valueOf(this.license.getUserCount()), fieldSpacing, layout, composite);
      layout.addGap();
    }
    addTextRow(AboutStrings.getEditionLabel(), this.license.getEditionName(true), fieldSpacing, layout, composite);
    layout.addGap();
    Date freeUntil = this.license.getUpdatesUntil();
    Date betaUntil = this.license.getDemoUntil();
    // A free-updates date takes precedence, and when it is set the demo date is not shown at all.
    // A lifetime licence shows "Life-long" instead of the date. The support row appears only
    // together with a free-updates row.
    if (freeUntil != null) {
      String freeUntilString = this.license.isLifetime() ? "Life-long" : dateFormat.format(freeUntil);
      addTextRow(AboutStrings.getFreeUpdatesLabel(), freeUntilString, fieldSpacing, layout, composite);

      Date supportUntil = this.license.getSupportUntil();
      if (supportUntil != null) {
        layout.addGap();
        addDateRow("Support Until", supportUntil, fieldSpacing, layout, composite);
      }
    } else if (betaUntil != null) {
      addDateRow(AboutStrings.getDemoUntilLabel(), betaUntil, fieldSpacing, layout, composite);
    }
    Date validUntil = this.license.getValidUntil();
    if (validUntil != null) {
      layout.addGap();
      addDateRow(AboutStrings.getValidUntilLabel(), validUntil, fieldSpacing, layout, composite);
    }
    // Without a task, no button is added and the panel ends after its last text row.
    if (progressTask != null) {
      layout.addGap();
      layout.add(ImageBuilder.createButton(progressTask, composite), layout.currentRow(), 0, 1, 3, GridAlignment.CENTER, GridAlignment.END);
    }
    return composite;
  }

  private void addDateRow(String label, Date until, int fieldSpacing, GridLayoutHelper layout, Composite parent) {
    String date = dateFormat.format(until);
    addTextRow(label, date, fieldSpacing, layout, parent);
  }

  private void addTextRow(String label, @Nullable String text, int fieldSpacing, GridLayoutHelper layout, Composite parent) {
    // The choice uses the constructor flag, not license.isProfessional(), so a panel can be
    // editable for any licence.
    LabelEditor le = this.professional ? LabelEditor.createEditable(label, parent) : LabelEditor.create(label, parent);
    le.setText(text);
    layout.add(le, layout.currentRow(), fieldSpacing);
  }

  // Synthetic methods

  private static void throwNullArgument(int i) {
    // Maps the caller's index to the name used in the message. Index 1, used for parent, gives
    // "1"; any other index, such as 0 for license, gives "0".
    Object[] args = new Object[1];

    switch (i) {
      default:
        args[0] = "0";
        break;
      case 1:
        args[0] = "1";
    }

    String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(msg);
  }
}
