/*
 * Holds the user's external tools, persisted as a "tools" list in tools.yml inside the cache
 * directory, and answers which tool opens a given file. The constructor reads each stored entry
 * into an ExternalTool and removes entries that cannot be read from the store. If the file had no
 * tools list at all, it builds platform-specific defaults and saves them through replaceTools.
 * After construction, replaceTools is the only method that changes the list, and it updates memory
 * and storage together. Callers see the list only through unmodifiable views.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

public final class ToolRegistry extends BaseCache implements ToolLookup {
   private final List tools;
   private final SettingsList toolsStore;

   public static ToolRegistry create(@NotNull Path cacheDir, SettingsContext settings, @NotNull Set types, com.miratra.sc.application.ApplicationContext testDataLocations) {
      Path file = cacheDir.resolve("tools.yml");
      return new ToolRegistry(file, settings, types, testDataLocations);
   }

   private ToolRegistry(Path file, SettingsContext settings, Set types, com.miratra.sc.application.ApplicationContext testDataLocations) {
      super(file, settings, types);
      this.tools = new ArrayList();
      // no stored tools section yet: the defaults get created below
      boolean nullSettings = this.store.findList("tools") == null;
      this.toolsStore = this.store.getList("tools");
      Iterator iterator = this.toolsStore.getEntries().iterator();

      while (iterator.hasNext()) {
         SettingsStore node = (SettingsStore) iterator.next();
         ExternalTool readTool = ExternalTool.read(node);
         if (readTool != null) {
            this.tools.add(readTool);
         } else {
            // An entry that ExternalTool.read cannot turn into a tool is removed from the stored
            // list and skipped, and reading goes on with the rest.
            this.toolsStore.remove(node);
         }
      }

      // Defaults are added only when no tools section existed; an existing but empty section stays
      // empty.
      if (nullSettings) {
         this.addDefaultTools(testDataLocations.getInstallationDirectory());
      }

   }

   @Nullable
   @Override
   public ExternalTool findTool(String fileName, boolean isLocalFile) {
      // The name is normalized before matching. Tools are tried in list order and the first one
      // that is marked for Open and matches wins, so list order sets priority.
      fileName = FileNameUtil.normalize(fileName);
      Iterator iterator = this.tools.iterator();

      while (iterator.hasNext()) {
         ExternalTool tool = (ExternalTool) iterator.next();
         if (tool.isUseForOpen() && tool.matches(fileName, isLocalFile)) {
            return tool;
         }
      }

      return null;
   }

   @Override
   public Iterator iterator() {
      return Collections.unmodifiableList(this.tools).iterator();
   }

   public List getTools() {
      return Collections.unmodifiableList(this.tools);
   }

   /**
    * Swaps the in-memory contents and rewrites the stored tools list from the same tools, with
    * each tool writing its own node.
    */
   public void replaceTools(List tools) {
      Lists.replaceContents(this.tools, tools);
      this.toolsStore.write(tools, (tool, node) -> ((ExternalTool) tool).write(node));
   }

   /**
    * Always starts with ExternalTool.createDefault and then adds commands for the current
    * platform; on a platform that is not Windows, macOS or Linux, only the default is saved.
    * folder is used only on macOS, to find a bundled open-terminal.sh.
    */
   private void addDefaultTools(@Nullable Path folder) {
      List tools = new ArrayList();
      tools.add(ExternalTool.createDefault());
      if (Platform.isWindows()) {
         tools.add(ExternalTool.createWithCommand("Open in Explorer", "explorer.exe", "/e, " + ExternalTool.FILE_PATH_KEY.getDisplayName(), true, false));
         tools.add(ExternalTool.createWithCommand("Open in Terminal", "cmd.exe", "/c start pushd " + ExternalTool.FILE_PATH_KEY.getDisplayName(), true, false));
         tools.add(ExternalTool.createWithCommand("Reveal in Explorer", "explorer.exe", "/select, " + ExternalTool.FILE_PATH_KEY.getDisplayName(), true, null));
      } else if (Platform.isMacOs()) {
         tools.add(ExternalTool.createWithCommand("Reveal in Finder", "/usr/bin/open", "--reveal " + ExternalTool.FILE_PATH_KEY.getDisplayName(), true, null));
         String openTerminalPath = null;
         // The bundled script is used only when the installation folder is known and the file
         // exists there as a regular file; otherwise Terminal is opened through /usr/bin/open.
         if (folder != null) {
            Path openTerminalFile = folder.resolve("Contents/MacOS/open-terminal.sh");
            if (Files.isRegularFile(openTerminalFile)) {
               openTerminalPath = PathNames.toPathString(openTerminalFile);
            }
         }

         if (openTerminalPath != null) {
            tools.add(ExternalTool.createWithCommand("Open in Terminal", openTerminalPath, ExternalTool.FILE_PATH_KEY.getDisplayName(), true, false));
         } else {
            tools.add(ExternalTool.createWithCommand("Open in Terminal", "/usr/bin/open", "-b com.apple.Terminal " + ExternalTool.FILE_PATH_KEY.getDisplayName(), true, false));
         }
      } else if (Platform.isLinux()) {
         // The && chain stops at the first file manager whose executable exists, so at most one
         // reveal tool is added. The order is Dolphin, Nemo, Deepin, PCManFM-Qt, PCManFM, and
         // finally Nautilus.
         if (!this.addToolIfFileExists(tools, "/usr/bin/dolphin", "Reveal in Dolphin", "--select -- " + ExternalTool.FILE_URI_KEY.getDisplayName(), (Boolean) null) && !this.addToolIfFileExists(tools, "/usr/bin/nemo", "Reveal in Nemo", ExternalTool.FILE_URI_KEY.getDisplayName(), (Boolean) null) && !this.addToolIfFileExists(tools, "/usr/bin/dde-file-manager", "Reveal in Deepin File Manager", "--show-item " + ExternalTool.FILE_URI_KEY.getDisplayName(), (Boolean) null) && !this.addToolIfFileExists(tools, "/usr/bin/pcmanfm-qt", "Reveal in PCManFm", ExternalTool.FILE_PATH_KEY.getDisplayName(), (Boolean) null) && !this.addToolIfFileExists(tools, "/usr/bin/pcmanfm", "Reveal in PCManFm", ExternalTool.FILE_PATH_KEY.getDisplayName(), (Boolean) null)) {
            this.addToolIfFileExists(tools, "/usr/bin/nautilus", "Reveal in Files (Nautilus)", ExternalTool.FILE_URI_KEY.getDisplayName(), (Boolean) null);
         }

         String openTerminal = "Open Terminal";
         // The same first-found rule picks one terminal: GNOME, MATE, Xfce, Deepin, elementary,
         // and then Konsole, the only one given --workdir instead of --working-directory.
         if (!this.addToolIfFileExists(tools, "/usr/bin/gnome-terminal", "Open Terminal", "--working-directory " + ExternalTool.FILE_PATH_KEY.getDisplayName(), false) && !this.addToolIfFileExists(tools, "/usr/bin/mate-terminal", "Open Terminal", "--working-directory " + ExternalTool.FILE_PATH_KEY.getDisplayName(), false) && !this.addToolIfFileExists(tools, "/usr/bin/xfce4-terminal", "Open Terminal", "--working-directory " + ExternalTool.FILE_PATH_KEY.getDisplayName(), false) && !this.addToolIfFileExists(tools, "/usr/bin/deepin-terminal", "Open Terminal", "--working-directory " + ExternalTool.FILE_PATH_KEY.getDisplayName(), false) && !this.addToolIfFileExists(tools, "/usr/bin/io.elementary.terminal", "Open Terminal", "--working-directory " + ExternalTool.FILE_PATH_KEY.getDisplayName(), false)) {
            this.addToolIfFileExists(tools, "/usr/bin/konsole", "Open Terminal", "--workdir " + ExternalTool.FILE_PATH_KEY.getDisplayName(), false);
         }
      }

      // Saving through replaceTools writes the defaults into the store as well, so they are stored
      // like any other tools.
      this.replaceTools(tools);
   }

   /**
    * Adds the tool only if the executable path is a regular file and reports whether it did, which
    * lets the callers chain alternatives.
    */
   private boolean addToolIfFileExists(List target, String executable, String title, String arguments, @Nullable Boolean openOption) {
      if (Files.isRegularFile(PathNames.toPath(executable))) {
         target.add(ExternalTool.createWithCommand(title, executable, arguments, true, openOption));
         return true;
      } else {
         return false;
      }
   }
}
