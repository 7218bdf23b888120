/*
 * Task attached to each PreferencesPage by PreferencesPage.open. handleOption clears
 * PreferencesPage.activeOwner, which lets a new page open. execute reloads the status and,
 * depending on the flags the page's saveSettings left, stores the proxy settings and saves
 * everything.
 */
package talvatra;

class PreferencesPageCloser extends AbstractTask {
    final PreferencesServices services;
    final PreferencesPage page;

    PreferencesPageCloser(PreferencesServices services, PreferencesPage page) {
        this.services = services;
        this.page = page;
    }

    @Override
    public void handleOption(int option) {
        // Cleared before the base handling runs, so the single-page guard is released even if the
        // base call throws.
        PreferencesPage.activeOwner = null;
        super.handleOption(option);
    }

    @Override
    protected void execute() {
        services.reloadStatus();
        if (page.useSystemTheme) {
            services.getProxySettings().store();
        }
        if (page.needsRestart) {
            services.saveAll();
        }
    }
}
