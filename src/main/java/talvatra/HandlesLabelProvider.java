/*
 * Table column label that shows each tool's pattern and handled kind, such as 'All files', taken
 * from ExternalTool.getHandlesText.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class HandlesLabelProvider extends LabelProvider {

    final ExternalToolsPanel owner;

    HandlesLabelProvider(ExternalToolsPanel owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    public String getHandlesText(@NotNull ExternalTool file) {
        return file.getHandlesText();
    }

    @Override
    public String getText(@NotNull Object object) {
        return this.getHandlesText((ExternalTool)object);
    }

}
