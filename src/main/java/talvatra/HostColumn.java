/*
 * Fills a table column with each row's login name: toText casts the row object to ServerConfig and
 * returns its getLoginName() value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class HostColumn extends TextColumn {
    final SshTunnelsPanel owner;

    HostColumn(SshTunnelsPanel tunnelsPanel, String s) {
        super(s);
        this.owner = tunnelsPanel;
    }

    protected String getHost(@NotNull ServerConfig serverConfig) {
        return serverConfig.getLoginName();
    }

    @Override
    protected String toText(@NotNull Object object) {
        return this.getHost((ServerConfig) object);
    }
}
