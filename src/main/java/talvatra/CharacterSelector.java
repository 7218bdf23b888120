/*
 * Multi-line text editor for an IgnorePatterns value: getValue parses the text using the separator
 * character given at construction, and setValue writes the patterns joined by that same character.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

public final class CharacterSelector extends MultiLineTextEditor {
  private final char character;

  public CharacterSelector(char character, Composite parent) {
    super(null, true, 300, 120, parent);
    this.character = character;
  }

  public IgnorePatterns getValue() {
    return new IgnorePatterns(getText(), character);
  }

  public void setValue(IgnorePatterns value) {
    setText(value.join(character));
  }
}
