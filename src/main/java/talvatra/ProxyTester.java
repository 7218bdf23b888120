package talvatra;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.IntConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Checks that the configured proxy can be reached and tells the user the result; after a
 * successful check the callback gets the return code of the message.
 */
public final class ProxyTester {
    private static final int TIMEOUT_MILLIS = 20 * 1000;

    @NotNull
    private final String productName;
    @NotNull
    private final SettingField proxy;
    @NotNull
    private final SettingAction password;
    @NotNull
    private final Shell shell;

    public ProxyTester(@NotNull final String productName, @NotNull final SettingField proxy, @NotNull final SettingAction password, @NotNull final Shell shell) {
        this.productName = productName;
        this.proxy = proxy;
        this.password = password;
        this.shell = shell;
    }

    public void test(@NotNull final IntConsumer onSuccess) {
        if (!proxy.isEnabled()) {
            show(SWT.ICON_WARNING, productName + " is not set to use a proxy.");
            return;
        }
        final String host = proxy.getHost();
        final int port = proxy.getPort();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MILLIS);
        } catch (IOException e) {
            show(SWT.ICON_ERROR, "The proxy " + host + ":" + port + " could not be reached: " + e.getMessage());
            return;
        }
        if (!proxy.getUser().isEmpty() && !password.isAvailable()) {
            show(SWT.ICON_WARNING, "The proxy " + host + ":" + port + " was reached, but no password is available for user " + proxy.getUser() + ".");
            return;
        }
        onSuccess.accept(show(SWT.ICON_INFORMATION, "The proxy " + host + ":" + port + " was reached."));
    }

    private int show(final int icon, @NotNull final String message) {
        final MessageBox box = new MessageBox(shell, icon | SWT.OK);
        box.setText(Strings.localize("Proxy"));
        box.setMessage(message);
        return box.open();
    }
}
