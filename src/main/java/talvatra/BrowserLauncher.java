/*
 * Opens a URL in an external browser process without blocking the caller. The static open
 * delegates to a single instance, which picks a command in this order: the configured
 * browser.command property, then the Windows rundll32 URL handler, then /usr/bin/open on macOS,
 * and otherwise the first name from a fixed list that "which" finds. The chosen command is started
 * on the instance's executor, and setExecutor replaces that executor for every later call.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.PropDesc;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class BrowserLauncher {
   private static final PropDesc browserCommandProperty = new @QPropDescS(
   key = "browser.command",
   needsRestart = false,
   desc = "The command used to open an URL in the web browser. The default depends on the used platform and installed applications."
) BrowserCommandProperty();
   private static final Logger2 log = LoggerFactory.getLogger("q.browserLauncher");
   private static final BrowserLauncher INSTANCE = new BrowserLauncher();

   /**
    * Returns true whenever a command was handed to the executor; a failure to start the process
    * happens later on the executor and is only logged, so true does not prove the browser opened.
    */
   public static boolean open(@NotNull String url) {
      return INSTANCE.openUrl(url);
   }

   /**
    * Only launches started after this call use the new executor; a launch already handed over
    * keeps the old one.
    */
   public static void setExecutor(@NotNull Executor executor) {
      INSTANCE.executor = executor;
   }

   private Executor executor;

   private BrowserLauncher() {
      this.executor = AppExecutors.DEFAULT;
   }

   /**
    * A configured command takes precedence over platform detection, even on Windows or macOS.
    */
   private boolean openUrl(@NotNull String url) {
      String browser = browserCommandProperty.getValue();
      if (browser != null) {
         this.launch(this.executor, browser, url);
         return true;
      } else if (Platform.isWindows()) {
         this.launch(this.executor, "rundll32", "url.dll,FileProtocolHandler", url);
         return true;
      } else if (Platform.isMacOs()) {
         this.launch(this.executor, "/usr/bin/open", url);
         return true;
      } else {
         // Pick the first known browser that is available on the PATH.
         String[] candidates = new String[]{"xdg-open", "chromium", "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
         int count = candidates.length;

         // Each probe runs "which" synchronously on the calling thread until one exits with status
         // 0; for example, if xdg-open is absent but chromium is present, two processes run and
         // chromium is chosen.
         for(int i = 0; i < count; ++i) {
            String candidate = candidates[i];
            if (this.runCommand("which", candidate)) {
               browser = candidate;
               break;
            }
         }

         // browser is still null here only when the property was unset and no candidate was found.
         if (browser == null) {
            log.error("Could not find web browser");
            return false;
         } else {
            this.launch(this.executor, browser, url);
            return true;
         }
      }
   }

   /**
    * The log text and working directory are computed on the caller's thread, and only the process
    * start runs on the executor. The started process is not waited on, and its output and error
    * streams go to this JVM's own streams.
    */
   private void launch(@NotNull Executor executor, String... command) {
      final String commandText = this.formatCommand(command);
      final File directory = this.getWorkingDirectory();
      log.debug("Launching command='" + commandText + "' in '" + directory + "'");
      executor.execute(new Runnable() {
         public void run() {
            try {
               ProcessBuilder builder = new ProcessBuilder(command);
               builder.directory(directory);
               builder.redirectError(Redirect.INHERIT);
               builder.redirectOutput(Redirect.INHERIT);
               builder.start();
            } catch (IOException e) {
               BrowserLauncher.log.error("Error launching command='" + commandText + "'", e);
            }

         }
      });
   }

   /**
    * Runs the command synchronously and returns true only for exit code 0. A start failure or an
    * interrupt while waiting is logged and yields false, and once the process has started the
    * finally block destroys it on every path.
    */
   private boolean runCommand(String... command) {
      String commandText = this.formatCommand(command);
      File directory = this.getWorkingDirectory();
      log.debug("Launching command='" + commandText + "' in '" + directory + "'");

      try {
         ProcessBuilder builder = new ProcessBuilder(command);
         builder.directory(directory);
         builder.redirectError(Redirect.INHERIT);
         builder.redirectOutput(Redirect.INHERIT);
         Process process = builder.start();

         boolean success;
         try {
            success = process.waitFor() == 0;
            return success;
         } catch (InterruptedException e) {
            log.error("Error launching command='" + commandText + "'", e);
         } finally {
            process.destroy();
         }
      } catch (IOException e) {
         log.error("Error launching command='" + commandText + "'", e);
      }

      return false;
   }

   /**
    * Renders arguments for logging, e.g. {"which", "firefox"} becomes ["which", "firefox"]; an
    * empty array gives [].
    */
   private String formatCommand(String[] command) {
      StringBuilder builder = new StringBuilder();
      builder.append("[");
      boolean separatorNeeded = false;
      String[] parts = command;
      int count = command.length;

      for(int i = 0; i < count; ++i) {
         String part = parts[i];
         if (separatorNeeded) {
            builder.append(", ");
         }

         builder.append('"');
         builder.append(part);
         builder.append('"');
         separatorNeeded = true;
      }

      builder.append("]");
      return builder.toString();
   }

   /**
    * Preferences.workingDirectory is read again on every call, so a change applies to the next
    * process started.
    */
   private File getWorkingDirectory() {
      return new File(Preferences.workingDirectory);
   }
}
