/*
 * Table column label showing each tool's menu name, starred when the tool can serve the Open
 * command, as in '*Open File'.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class MenuNameLabelProvider extends LabelProvider {

    final ExternalToolsPanel owner;

    MenuNameLabelProvider(ExternalToolsPanel owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    public String getMenuName(@NotNull ExternalTool tool) {
        return tool.getMenuName();
    }

    @Override
    public String getText(@NotNull Object object) {
        return this.getMenuName((ExternalTool)object);
    }

}
