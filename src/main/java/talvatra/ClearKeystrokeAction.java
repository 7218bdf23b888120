/*
 * Action behind the editor's Clear button; running it empties the owning editor's keystroke field.
 */
package talvatra;

class ClearKeystrokeAction extends AbstractProgressTask {

    final ExternalToolEditor owner;

    ClearKeystrokeAction(ExternalToolEditor owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.keystrokeField.setKeyBinding((KeyBinding) null);
    }

}
