package talvatra;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.eclipse.swt.widgets.Display;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * A repository that svnserve serves on this machine with a password: the program's prompts answer from the saved
 * realm profile, as after a restart, and a refused password is asked for again (no window here, so nobody answers).
 */
class AuthenticationTest {

    @TempDir
    Path temp;

    /**
     * The password store answers on the UI thread, as in the program: this thread is it, the work runs beside it.
     */
    @Test
    void aSavedPasswordChecksOutAndARefusedOneIsAskedForAgain() throws Exception {
        final Display display = Display.getDefault();
        final CompletableFuture<Void> work = CompletableFuture.runAsync(() -> {
            try {
                checkOutWithTheSavedPassword();
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        });
        while (!work.isDone()) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        work.join();
    }

    /**
     * Change Master Password on a store read from disk, as after a start: the stored password is written again under
     * the new master password, which opens the store on the next start where the old one does not.
     */
    @Test
    void aChangedMasterPasswordReadsTheStoredPasswordBack() throws Exception {
        Display.getDefault();
        final Path file = temp.resolve("passwords");
        final PasswordStore first = PasswordStore.create(file);
        first.setMasterPassword("old");
        final StoredPassphrase saved = first.newPhrase();
        saved.setText("secret");
        saved.setStored(true);
        first.save(new HashSet());

        PasswordStore.load(file).changePassword("old", "new");

        final PasswordStore next = PasswordStore.load(file);
        final StoredPassphrase phrase = next.create(saved.getId());
        assertFalse(next.verifyPassword("old"));
        next.tryUnlock("new", CredentialStore.NON_INTERACTIVE);
        assertEquals("secret", phrase.getText());
    }

    private void checkOutWithTheSavedPassword() throws Exception {
        SvnFixture.workingCopy(temp);
        Files.writeString(temp.resolve("repo/conf/svnserve.conf"),
                "[general]\nanon-access = none\nauth-access = write\npassword-db = passwd\nrealm = test\n");
        Files.writeString(temp.resolve("repo/conf/passwd"), "[users]\nalice = secret\n");
        final int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        final Process server = new ProcessBuilder("svnserve", "--foreground", "-d", "--listen-host", "127.0.0.1",
                "--listen-port", String.valueOf(port), "-r", temp.toString()).inheritIO().start();
        try {
            awaitPort(port);
            final RepositoryConfiguration config = RepositoryConfiguration.create(temp, null, new HashSet(),
                    PasswordStoreHandle.create(temp.resolve("passwords")));
            final AuthRealm saved = new AuthRealm("<svn://127.0.0.1:" + port + "> test", config.getCredentialsContext());
            saved.setUsername("alice");
            saved.addUsername("alice");
            saved.getPassword().setText("secret");
            saved.setAccepted(true);
            config.saveProfile(saved);
            final SvnSession session = new SvnSession(DefaultSettings.DEFAULT, ClientSettings.create(),
                    RepositoryAuthnCallback.create(config, new AuthnSettings(), null, TunnelAgentFactory.DEFAULT), new OfflineMode(false));
            final SvnUrl url = SvnUrl.parse("svn://127.0.0.1:" + port + "/repo");
            final CommandRun run = new CommandRun();

            final Path checkout = temp.resolve("checkout");
            new CheckOutCommand(new WorkingCopyPair(url, url), null, checkout, Depth3.INFINITY, false)
                    .perform(session, run, run, ErrorHandler.NONE, CancelToken.NONE);
            assertEquals("before\n", Files.readString(checkout.resolve("changed.txt")));

            saved.getPassword().setText("wrong");
            final Path refused = temp.resolve("refused");
            assertThrows(Exception.class, () -> new CheckOutCommand(new WorkingCopyPair(url, url), null, refused, Depth3.INFINITY, false)
                    .perform(session, run, run, ErrorHandler.NONE, CancelToken.NONE));
            assertFalse(Files.exists(refused.resolve("changed.txt")));
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    private static void awaitPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
    }
}
