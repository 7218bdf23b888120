/*
 * Keeps a message editor filled from a TextSource until the user edits it. Each change event from
 * a registered model re-reads the supplier, and the target is overwritten only while it still
 * holds the last supplied text; refresh overwrites it unconditionally and resets that baseline.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class DynamicTextBinder implements EditorChangeListener {
  private final MessageEditorBase target;
  private final TextSource supplier;
  private String lastValue;
  
  public DynamicTextBinder(MessageEditorBase target, TextSource supplier) {
    this.target = target;
    this.supplier = supplier;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    final String old = target.getTextOrNull();
    final String value = supplier.getText();
    // Example: the last supplied text was "x"; if the user changed the target to "y", the new text
    // is not written, but lastValue still moves on.
    if (Objects.equals(old, lastValue)) target.setText(value);
    lastValue = value;
  }
  
  public void refresh() {
    lastValue = supplier.getText();
    target.setText(lastValue);
  }
  
  public void attachTo(RevisionTextModel model) {
    model.init();
    model.addListener(this);
  }
  
  public void register(ScanPanelModel model) {
    model.addListener(this);
  }
}
