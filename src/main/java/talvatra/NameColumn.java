/*
 * Fills a table column with each row's server: toText casts the row object to ServerConfig and
 * returns getServer(), the same text the wildcard filter matches.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class NameColumn extends TextColumn {
    final SshTunnelsPanel owner;

    NameColumn(SshTunnelsPanel tunnelsPanel, String serverLabel) {
        super(serverLabel);
        this.owner = tunnelsPanel;
    }

    protected String getName(@NotNull ServerConfig serverConfig) {
        return serverConfig.getServer();
    }

    @Override
    protected String toText(@NotNull Object object) {
        return this.getName((ServerConfig) object);
    }
}
