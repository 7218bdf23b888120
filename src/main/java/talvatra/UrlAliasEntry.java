/*
 * Mutable name-and-URL pair handed out by getUrlAliases and taken back by setUrlAliases, where
 * toProfileEntry turns each one into a SavedRepositoryEntry in the given settings.
 */
package talvatra;

public class UrlAliasEntry {
    private String name;
    private SvnUrl url;

    public UrlAliasEntry(String name, SvnUrl svnUrl) {
        this.name = name;
        this.url = svnUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SvnUrl getUrl() {
        return this.url;
    }

    public void setUrl(SvnUrl svnUrl) {
        this.url = svnUrl;
    }

    public SavedRepositoryEntry toProfileEntry(SettingsStore settings) {
        return SavedRepositoryEntry.create(this.name, this.url, settings);
    }
}
