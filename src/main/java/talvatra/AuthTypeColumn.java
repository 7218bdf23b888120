/*
 * Supplies the text of one table column: toText casts each row object to ServerConfig and shows
 * the string that its describe() method returns.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class AuthTypeColumn extends TextColumn {
    final SshTunnelsPanel owner;

    AuthTypeColumn(SshTunnelsPanel tunnelsPanel, String s) {
        super(s);
        this.owner = tunnelsPanel;
    }

    protected String getAuthType(@NotNull ServerConfig serverConfig) {
        return serverConfig.describe();
    }

    @Override
    protected String toText(@NotNull Object object) {
        // A row object that is not a ServerConfig makes this cast throw ClassCastException.
        return this.getAuthType((ServerConfig) object);
    }
}
