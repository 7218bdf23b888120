package talvatra;

/**
 * A node shown in a repository browser, located by its URL.
 */
public interface BrowserNode {
    SvnUrl getUrl();
}
