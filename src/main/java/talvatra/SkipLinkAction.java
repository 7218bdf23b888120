/*
 * Task handed to the skip-page dialog: it collapses the owner wizard's commit options and hides
 * the skip link.
 */
package talvatra;

import org.eclipse.swt.widgets.Link;

class SkipLinkAction extends BaseTask2 {
    final Link link;
    final SkipPagePanel owner;

    SkipLinkAction(final SkipPagePanel owner, final Link link) {
        super();

        this.owner = owner;
        this.link = link;
    }

    @Override
    protected void run() {
        owner.wizard.createCommitOptions().collapseAll();
        link.setVisible(false);
    }
}
