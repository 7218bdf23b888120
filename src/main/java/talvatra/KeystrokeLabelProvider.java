/*
 * Table column label that shows each tool's keyboard shortcut by its display text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class KeystrokeLabelProvider extends LabelProvider {

    final ExternalToolsPanel owner;

    KeystrokeLabelProvider(ExternalToolsPanel owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    public String getKeystrokeText(@NotNull ExternalTool file) {
        KeyBinding keystroke = file.getKeystroke();
        // A tool without a shortcut yields null rather than empty text.
        return keystroke != null ? keystroke.getDisplayText() : null;
    }

    @Override
    public String getText(@NotNull Object object) {
        return this.getKeystrokeText((ExternalTool)object);
    }

}
