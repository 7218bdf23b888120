/*
 * Mutable holder for the URL and copy-from URL read from a working-copy item; both stay null
 * unless set.
 */
package talvatra;

class WorkingCopyInfo {

    private SvnUrl url;
    private SvnUrl copyFromUrl;

    final SvnUrl getUrl() {
        return url;
    }

    final void setUrl(SvnUrl url) {
        this.url = url;
    }

    final void setCopyFromUrl(SvnUrl copyFromUrl) {
        this.copyFromUrl = copyFromUrl;
    }
}
