/*
 * Table column label that shows each external tool's command by its display text, for the tools
 * table on the external tools settings page.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CommandLabelProvider extends LabelProvider {

    final ExternalToolsPanel owner;

    CommandLabelProvider(ExternalToolsPanel owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    public String getCommandText(@NotNull ExternalTool file) {
        return file.getCommand().getDisplayText();
    }

    @Override
    public String getText(@NotNull Object object) {
        // Rows must be ExternalTool objects, or the cast fails.
        return this.getCommandText((ExternalTool)object);
    }

}
