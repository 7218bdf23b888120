package talvatra;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.talvatra.TalvaTraLauncher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the project window as the README does, with the licence server and the update check
 * pointed at this machine, and works its first start by the buttons a user presses.
 */
class LauncherTest {

    @TempDir
    Path temp;

    /**
     * The bodies posted to the report server, a listener on this machine that the setting names.
     */
    private static final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

    @BeforeAll
    static void startReportServer() throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", exchange -> {
            received.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        System.setProperty("report.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    void firstStartLeadsThroughFoundationToTheWindowAndTheNextStartOpensItDirectly() throws Exception {
        System.setProperty("talvatra.settings", temp.resolve("settings").toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");

        final Thread program = start();
        final Display display = awaitDisplay(program);
        final Shell setup = await(display, () -> findShell(display, "Set Up TalvaTra"));
        ui(display, () -> {
            final Button agree = find(setup, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
            agree.setSelection(true);
            agree.notifyListeners(SWT.Selection, new Event());
            return press(setup, "Next >");
        });
        // The trial request is refused here; after one retry the dialog offers the Foundation edition.
        final Shell refused = await(display, () -> findShell(display, b -> hasButton(b, "Retry")));
        ui(display, () -> press(refused, "Retry"));
        final Shell offer = await(display, () -> findShell(display, b -> hasButton(b, "Use Foundation Edition")));
        ui(display, () -> press(offer, "Use Foundation Edition"));
        // On to the crash-report page, whose Back button leads to the licence page; the user opts in.
        await(display, () -> find(setup, Button.class, b -> "< Back".equals(b.getText()) && b.isEnabled()));
        ui(display, () -> {
            final Button footprints = find(setup, Button.class, b -> "Send crash footprints".equals(b.getText()) && b.isVisible());
            footprints.setSelection(true);
            return press(setup, "Next >");
        });
        await(display, () -> find(setup, Button.class, b -> "Finish".equals(b.getText())));
        ui(display, () -> press(setup, "Finish"));

        exitFromWindow(display, program);
        assertTrue(Files.exists(temp.resolve("settings").resolve("license")), "the wizard wrote the (empty) licence file");
        assertTrue(Files.readString(temp.resolve("settings").resolve("preferences.yml")).contains("\"sendStacktraces\":\"true\""),
                "the crash-footprint choice is stored");

        // The next start opens the project window directly. Its command server still answers in this
        // process, which an ended program's would not: the port file goes, so nothing is handed over.
        Files.delete(temp.resolve("settings").resolve("port"));
        final Thread second = start();
        final Display again = awaitDisplay(second);
        assertTrue(ui(again, () -> findShell(again, "Set Up TalvaTra") == null));
        exitFromWindow(again, second);
    }

    /**
     * Help > Register refuses a file that is no licence and keeps the Foundation edition; Help > Report
     * Bug, offered once a description is given, sends the report (without a Reply To too) to the report
     * server named by the setting, as the dialog after an uncaught error sends the run's log.
     */
    @Test
    void helpMenuRefusesAJunkLicenceAndSendsABugReport() throws Exception {
        final Path settings = Files.createDirectories(temp.resolve("help-settings"));
        Files.createFile(settings.resolve("license"));
        final Path junk = Files.writeString(temp.resolve("junk.license"), "not a licence");
        System.setProperty("talvatra.settings", settings.toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");
        final Thread program = start();
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));

        ui(display, () -> help(window, "Register"));
        final Shell register = await(display, () -> findShell(display, s -> hasButton(s, "Browse...")));
        final Combo path = ui(display, () -> find(register, Combo.class, c -> true));
        ui(display, () -> {
            path.setText(junk.toString());
            return null;
        });
        assertTrue(ui(display, () -> find(register, Button.class, b -> "Register".equals(b.getText())).isEnabled()));
        // The refusal is the platform's message box, which waits for the user; a timer closes it.
        final AtomicBoolean refused = new AtomicBoolean();
        display.asyncExec(() -> {
            display.timerExec(2000, () -> {
                refused.set(path.getText().isEmpty());
                closeMessageBox(display);
            });
            press(register, "Register");
        });
        await(display, refused::get);
        assertTrue(ui(display, () -> !register.isDisposed()), "the dialog stays open");
        assertEquals(0, Files.size(settings.resolve("license")), "the Foundation edition's empty licence file stays");
        ui(display, () -> press(register, "Cancel"));

        ui(display, () -> help(window, "Report Bug"));
        final Shell report = await(display, () -> findShell(display, s -> find(s, Button.class, b -> b.getText().startsWith("Report")) != null));
        assertFalse(ui(display, () -> find(report, Button.class, b -> b.getText().startsWith("Report")).isEnabled()), "no description");
        // The description opens at the height the dialog asks for (100 pixels), not one line.
        assertTrue(ui(display, () -> find(report, Text.class, t -> (t.getStyle() & SWT.MULTI) != 0).getSize().y >= 100));
        // Reply To stays empty.
        ui(display, () -> {
            find(report, Text.class, t -> (t.getStyle() & SWT.MULTI) != 0).setText("The window froze after Refresh.");
            find(report, Button.class, b -> b.getText().startsWith("Report")).notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final byte[] zip = received.poll(30, TimeUnit.SECONDS);
        assertNotNull(zip, "the report reached the report server");
        final String header = new String(entry(zip, "header.txt"), StandardCharsets.UTF_8);
        assertTrue(header.contains("email=" + System.lineSeparator()) && header.contains("The window froze after Refresh."), header);
        assertNotNull(entry(zip, "bug.txt"), "the run's log");
        await(display, () -> report.isDisposed());

        // An error no handler caught offers the same dialog, whose bug.txt is the run's log with the error.
        display.asyncExec(() -> {
            throw new IllegalStateException("crash for the report");
        });
        final Shell crash = await(display, () -> findShell(display, s -> find(s, Button.class, b -> b.getText().startsWith("Report")) != null));
        ui(display, () -> {
            find(crash, Text.class, t -> (t.getStyle() & SWT.MULTI) != 0).setText("Nothing special.");
            find(crash, Button.class, b -> b.getText().startsWith("Report")).notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final byte[] crashZip = received.poll(30, TimeUnit.SECONDS);
        assertNotNull(crashZip, "the crash report reached the report server");
        assertTrue(new String(entry(crashZip, "bug.txt"), StandardCharsets.UTF_8).contains("crash for the report"));
        exitFromWindow(display, program);
    }

    private static Object help(Shell window, String part) {
        for (MenuItem menu : window.getMenuBar().getItems()) {
            if (menu.getText().contains("Help")) {
                menu.getMenu().notifyListeners(SWT.Show, new Event());
                for (MenuItem item : menu.getMenu().getItems()) {
                    if (item.getText().replace("&", "").equals(part)) {
                        item.notifyListeners(SWT.Selection, new Event());
                        return null;
                    }
                }
            }
        }
        throw new AssertionError("no Help > " + part);
    }

    /**
     * Ends the open message box (SWT offers no call for it) as closing its window does.
     */
    static void closeMessageBox(Display display) {
        try {
            final java.lang.reflect.Method modal = Display.class.getDeclaredMethod("getModalDialog");
            modal.setAccessible(true);
            final java.lang.reflect.Field handle = org.eclipse.swt.widgets.MessageBox.class.getDeclaredField("handle");
            handle.setAccessible(true);
            org.eclipse.swt.internal.gtk3.GTK3.gtk_widget_destroy(handle.getLong(modal.invoke(display)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] entry(byte[] zip, String name) throws java.io.IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (name.equals(e.getName())) {
                    return in.readAllBytes();
                }
            }
        }
        return null;
    }

    static void exitFromWindow(Display display, Thread program) throws Exception {
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        assertFalse(ui(display, () -> findShell(display, "Set Up TalvaTra") != null));
        final MenuItem exit = ui(display, () -> {
            final MenuItem project = window.getMenuBar().getItem(0);
            assertTrue(project.getText().contains("Project"));
            assertNotNull(find(window, org.eclipse.swt.widgets.ToolBar.class, t -> t.getItemCount() > 0), "the toolbar");
            return item(project.getMenu(), "xit");
        });
        ui(display, () -> {
            exit.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        program.join(TimeUnit.SECONDS.toMillis(30));
        assertFalse(program.isAlive(), "Project > Exit ends the program");
    }

    /**
     * A settings directory of its own under temp, in the Foundation edition (the empty licence file
     * the wizard writes), with the program's outside hosts pointed at this machine.
     */
    static Path foundationSettings(Path temp) throws java.io.IOException {
        final Path settings = Files.createDirectories(temp.resolve("settings"));
        Files.createFile(settings.resolve("license"));
        System.setProperty("talvatra.settings", settings.toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");
        return settings;
    }

    /**
     * Selects the files table's row as a click does and gives the Modify menu's item once the
     * selection enables it (the menu takes the selection's actions as it opens).
     */
    static MenuItem modifyItem(Display display, Shell window, org.eclipse.swt.widgets.TableItem row, String name) throws Exception {
        final MenuItem found = ui(display, () -> {
            row.getParent().setFocus();
            row.getParent().setSelection(row);
            final Event event = new Event();
            event.item = row;
            row.getParent().notifyListeners(SWT.Selection, event);
            return item(item(window.getMenuBar(), "Modify").getMenu(), name);
        });
        assertTrue(await(display, () -> item(found.getParent(), name).getEnabled()));
        return found;
    }

    static Thread start(String... args) {
        final Thread program = new Thread(() -> {
            try {
                TalvaTraLauncher.main(args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "launcher");
        program.setDaemon(true);
        program.start();
        return program;
    }

    static Display awaitDisplay(Thread program) throws Exception {
        final long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            final Display display = Display.findDisplay(program);
            if (display != null) {
                return display;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no display");
    }

    static <T> T await(Display display, Callable<T> probe) throws Exception {
        final long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            final T found = ui(display, probe);
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out; shells: " + ui(display, () -> describe(display.getShells())));
    }

    /**
     * Runs the call on the display thread. While a native message box runs its own loop, SWT can
     * drop the idle hook that runs such calls (a race under load), so the call is posted again as
     * a no-op every 200 ms until it has run, which sets the hook anew.
     */
    static <T> T ui(Display display, Callable<T> call) {
        final java.util.concurrent.CompletableFuture<T> result = new java.util.concurrent.CompletableFuture<>();
        display.asyncExec(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        while (true) {
            try {
                return result.get(200, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                display.asyncExec(() -> { });
            } catch (java.util.concurrent.ExecutionException e) {
                throw new IllegalStateException(e.getCause());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String describe(Shell[] shells) {
        final StringBuilder text = new StringBuilder();
        for (Shell shell : shells) {
            text.append('[').append(shell.getText()).append(" visible=").append(shell.isVisible());
            find(shell, Button.class, b -> {
                text.append(" '").append(b.getText()).append('\'');
                return false;
            });
            text.append(describe(shell.getShells())).append(']');
        }
        return text.toString();
    }

    static Shell findShell(Display display, String title) {
        return findShell(display, s -> title.equals(s.getText()));
    }

    static Shell findShell(Display display, java.util.function.Predicate<Shell> test) {
        return findShell(display.getShells(), test);
    }

    static Shell findShell(Shell[] shells, java.util.function.Predicate<Shell> test) {
        for (Shell shell : shells) {
            if (shell.isDisposed()) {
                continue;
            }
            if (shell.isVisible() && test.test(shell)) {
                return shell;
            }
            final Shell child = findShell(shell.getShells(), test);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static boolean hasButton(Shell shell, String text) {
        return find(shell, Button.class, b -> text.equals(label(b)) && b.isVisible()) != null;
    }

    static String label(Button button) {
        return button.getText().replace("&", "");
    }

    static Object press(Shell shell, String text) {
        final Button button = find(shell, Button.class, b -> text.equals(label(b)));
        assertNotNull(button, text);
        button.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    static MenuItem item(Menu menu, String part) {
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            if (item.getText().contains(part)) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + part);
    }

    /**
     * The files table's row of the named file while its state starts with the given text.
     */
    static org.eclipse.swt.widgets.TableItem fileRow(Shell window, String name, String state) {
        final org.eclipse.swt.widgets.Table table = find(window, org.eclipse.swt.widgets.Table.class, t -> t.getColumnCount() > 2);
        if (table == null) {
            return null;
        }
        for (org.eclipse.swt.widgets.TableItem item : table.getItems()) {
            if (item.getData() instanceof FileNode2 file && file.getName().equals(name) && item.getText(2).startsWith(state)) {
                return item;
            }
        }
        return null;
    }

    static <T extends Control> T find(Control control, Class<T> type, java.util.function.Predicate<T> test) {
        if (control.isDisposed()) {
            return null;
        }
        if (type.isInstance(control) && test.test(type.cast(control))) {
            return type.cast(control);
        }
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                final T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
