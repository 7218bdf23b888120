/*
 * Lets a dialog pick a Depth3 either from a four-item combo box or from a single recurse checkbox,
 * stacked in one panel that shows one page at a time. createControl must run before the other
 * instance methods, since it builds the panel and both widgets that getDepth, setDepth, setEnabled
 * and setLayoutData use. setDepth chooses the page from the EnabledProvider's check, and getDepth
 * reads whichever page is on top.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DepthChooser {
  private final List listeners = new ArrayList();
  private final String comboboxIdBase;
  private final String checkboxIdBase;
  /**
   * Returned by getDepth while the checkbox page shows and the box is checked; uncheckedDepth is
   * returned when it is not.
   */
  private final Depth3 checkedDepth;
  private final Depth3 uncheckedDepth;
  private final EnabledProvider enabledProvider;
  private ComboBoxControl depthCombo;
  private CheckBoxControl recurseCheckbox;
  private StackPanel panel;
  private Control comboControl;
  private Control checkboxControl;

  public DepthChooser(EnabledProvider enabledProvider) {
    // With these defaults a checked box means INFINITY and an unchecked one EMPTY. The label
    // strings also serve as the id bases for the widget names.
    this(DepthLabels.getDepthLabel(), DepthLabels.getRecurseLabel(), Depth3.INFINITY, Depth3.EMPTY, enabledProvider);
  }

  public DepthChooser(String comboboxIdBase, String checkboxIdBase, Depth3 checkedDepth, Depth3 uncheckedDepth, EnabledProvider enabledProvider) {
    this.comboboxIdBase = comboboxIdBase;
    this.checkboxIdBase = checkboxIdBase;
    this.checkedDepth = checkedDepth;
    this.uncheckedDepth = uncheckedDepth;
    this.enabledProvider = enabledProvider;
  }

  private boolean isComboSelected() {
    return panel.getTopControl() == comboControl;
  }

  public Depth3 getDepth() {
    if (isComboSelected()) {
      return (Depth3) depthCombo.getSelection();
    } else {
      // Example: after setDepth(Depth3.FILES) on the checkbox page the box is unchecked, so this
      // returns uncheckedDepth, EMPTY by default, rather than FILES.
      return recurseCheckbox.isChecked() ? checkedDepth : uncheckedDepth;
    }
  }

  public void setEnabled(boolean enabled) {
    depthCombo.setEnabled(enabled);
    recurseCheckbox.setEnabled(enabled);
  }

  public void setDepth(Depth3 depth) {
    // The check is read on every call, so the visible page can switch between calls if the
    // provider's answer changes.
    if (enabledProvider.getEnabledCheck().isEnabled()) {
      depthCombo.setSelection(depth);
      panel.showPage(comboControl);
    } else {
      // Compared by reference, so only the exact checkedDepth instance checks the box; any other
      // depth leaves it unchecked.
      recurseCheckbox.setChecked(depth == checkedDepth);
      panel.showPage(checkboxControl);
    }
  }

  public void addDepthListener(DepthListener depthListener) {
    listeners.add(depthListener);
  }

  /**
   * Tells a dialog's change listener of each depth picked; the chooser's panel is the changed editor.
   */
  public void addListener(@NotNull EditorChangeListener listener) {
    final Editor editor = () -> panel;
    addDepthListener(() -> listener.editorChanged(editor));
  }

  public Control createControl(@Nullable LayoutInsets insetsF, @NotNull Composite composite) {
    if (composite == null) {
      throwNotNull(0);
    }
    panel = new StackPanel(composite);
    comboControl = createCombo(insetsF, panel);
    checkboxControl = createCheckbox(panel);
    return panel;
  }

  public void setLayoutData(Settings2 layoutData) {
    // The combo box has no text of its own, so only the checkbox takes a mnemonic.
    recurseCheckbox.bind(layoutData);
  }

  private Control createCombo(LayoutInsets insetsF, Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);
    depthCombo = new DepthCombo(this, comboboxIdBase, composite);
    // The widget name is the id base plus -combobox; createCheckbox adds -checkbox the same way.
    Editor.setName(depthCombo.getControl(), comboboxIdBase + "-combobox");
    depthCombo.setItems(Arrays.asList(Depth3.EMPTY, Depth3.FILES, Depth3.IMMEDIATES, Depth3.INFINITY));
    depthCombo.setSelection(Depth3.INFINITY);
    // This selection listener is the only caller of fireDepthChanged here, so toggling the
    // checkbox does not notify depth listeners.
    depthCombo.addSelectionListener(x -> fireDepthChanged());
    LayoutBuilder.create(composite).add(insetsF, depthCombo.getControl());
    return composite;
  }

  private Control createCheckbox(Composite composite) {
    Composite composite2 = CompositeUtils.createComposite(composite);
    recurseCheckbox = new CheckBoxControl(checkboxIdBase, composite2);
    Editor.setName(recurseCheckbox, checkboxIdBase + "-checkbox");
    LayoutBuilder.create(composite2).add(recurseCheckbox.getControl());
    return composite2;
  }

  private void fireDepthChanged() {
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DepthListener depthListener = (DepthListener) iterator.next();
      depthListener.depthChanged();
    }
  }

  private static void throwNotNull(int i) {
    String s = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"});
    throw new IllegalArgumentException(s);
  }
}
