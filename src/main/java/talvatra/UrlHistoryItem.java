/*
 * Menu item for one remembered URL. Its name is the raw URL, and running it copies that URL into
 * the owning RelocateDialog's URL field, where checkEditor then validates it like typed text.
 */
package talvatra;

final class UrlHistoryItem extends AbstractProgressTask {

    private final SvnUrl entry;
    final RelocateDialog owner;

    UrlHistoryItem(RelocateDialog owner, SvnUrl url) {
        this.owner = owner;
        this.entry = url;
        this.setName(url.getRawUrl());
    }

    @Override
    protected void execute() {
        this.owner.urlField.setText(this.entry.getRawUrl());
    }
}
