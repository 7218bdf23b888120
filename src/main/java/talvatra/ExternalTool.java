/*
 * Holds one external tool setting: a name, an optional keyboard shortcut, a comma-separated file
 * pattern, whether it handles files, directories or both, whether the Open command may use it, and
 * the command line to run. read and write move these fields through a SettingsStore under fixed
 * keys. setFilePattern rebuilds the transient filter that matches consults, and it is the only
 * place the pattern is assigned, so the two stay in step. The static launch methods fill a
 * variable map from paths, encodings and titles and return a Command that runs the tool's command
 * with it only when executed.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExternalTool {

    /**
     * Each key's name is the variable map key used by launch and resolvePath; its display name is
     * what the default argument lines contain.
     */
    public static final LabeledName FILE_PATH_KEY = new LabeledName("filePath", "File or Directory Path");
    public static final LabeledName FILE_URI_KEY = new LabeledName("fileUri", "File or Directory URI");
    public static final LabeledName ENCODING_KEY = new LabeledName("encoding", "Encoding");
    /**
     * Variable names for the two sides of a comparison; isLaunchable looks for their display forms
     * in the command text.
     */
    private static final String LEFT_FILE = "leftFile";
    private static final String RIGHT_FILE = "rightFile";
    private String name;
    private String filePattern;
    /**
     * null means the tool handles files and directories; TRUE only files, FALSE only directories.
     */
    @Nullable
    private Boolean forFiles;
    @Nullable
    private CommandSpec command;
    /**
     * Not persisted; built from the pattern by setFilePattern and still null on a tool whose
     * pattern was never set, which makes matches return false.
     */
    private transient Predicate filter;
    private boolean useForOpen;
    @Nullable
    private KeyBinding keystroke;

    public static ExternalTool createWithCommand(String name, String commandPath, String commandArgs, boolean useForOpen, @Nullable Boolean forFiles) {
        ExternalTool result = create(name, useForOpen, forFiles);
        result.getCommand().setProgram(commandPath);
        result.getCommand().setArguments(commandArgs);
        return result;
    }

    public static ExternalTool createDefault() {
        ExternalTool result = create("Open File", true, Boolean.TRUE);
        result.setDefaultOpenCommand();
        return result;
    }

    @Nullable
    public static Path resolvePath(Map map) {
        String path = (String) map.get(FILE_PATH_KEY.getName());
        return path == null ? null : WriterUtils.toPath(PathNames.toPath(path));
    }

    @Nullable
    public static ExternalTool read(SettingsStore store) {
        // A stored entry without a name counts as absent, so the result is null rather than a
        // half-filled tool.
        String name = store.getString("name", null);
        if (name == null) {
            return null;
        } else {
            ExternalTool result = new ExternalTool();
            result.name = name;
            result.keystroke = KeyBinding.read("keystroke", store);
            result.useForOpen = store.getBoolean("useForOpen", true);
            // The setter maps a missing pattern to '*' and builds the filter; assigning the field
            // directly would leave the filter null and matches always false.
            result.setFilePattern(store.getString("filePattern", null));
            result.command = CommandSpec.read("fileStarter", store);
            result.forFiles = SettingsAccess.readBoolean("forFilesNotDirectories", store);
            return result;
        }
    }

    public void write(SettingsStore store) {
        store.setString("name", this.name);
        KeyBinding.write("keystroke", this.keystroke, store);
        store.setBoolean("useForOpen", this.useForOpen);
        store.setString("filePattern", this.filePattern);
        // getCommand creates a default command when none exists, so a command section is always
        // written.
        this.getCommand().save(store.getChild("fileStarter"));
        SettingsAccess.writeBoolean("forFilesNotDirectories", this.forFiles, store);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public KeyBinding getKeystroke() {
        return this.keystroke;
    }

    public void setKeystroke(@Nullable KeyBinding keystroke) {
        this.keystroke = keystroke;
    }

    public String getFilePattern() {
        return this.filePattern;
    }

    public void setFilePattern(@Nullable String filePattern) {
        if (filePattern == null) {
            filePattern = "*";
        }

        this.filePattern = filePattern;
        this.filter = new IgnorePatterns(filePattern, ',');
    }

    public CommandSpec getCommand() {
        if (this.command == null) {
            // A fresh command's arguments default to the file path variable's display name.
            this.command = new CommandSpec();
            this.command.setArguments(FILE_PATH_KEY.getDisplayName());
        }

        return this.command;
    }

    @Nullable
    public Boolean getForFiles() {
        return this.forFiles;
    }

    public void setForFiles(@Nullable Boolean forFiles) {
        this.forFiles = forFiles;
    }

    public boolean isUseForOpen() {
        return this.useForOpen;
    }

    public void setUseForOpen(boolean useForOpen) {
        this.useForOpen = useForOpen;
    }

    /**
     * True only when the filter accepts uri, a command exists and the kind fits: forFiles null
     * accepts both, TRUE needs isFile true, FALSE needs it false. It reads the field, not
     * getCommand, so a tool whose command was never created never matches.
     */
    public boolean matches(String uri, boolean isFile) {
        if (this.filter != null && this.filter.test(uri)) {
            if (this.command == null) {
                return false;
            } else {
                return this.forFiles == null || this.forFiles == isFile;
            }
        } else {
            return false;
        }
    }

    /**
     * A leading star marks tools usable by Open: useForOpen true with name 'Open File' gives
     * '*Open File'.
     */
    public String getMenuName() {
        StringBuilder result = new StringBuilder();
        if (this.useForOpen) {
            result.append("*");
        }

        result.append(this.name);
        return result.toString();
    }

    /**
     * Pattern '*' reads as All, and a set forFiles adds a kind: '*' with TRUE gives 'All files';
     * '*.png' with null gives '*.png'.
     */
    public String getHandlesText() {
        StringBuilder result = new StringBuilder();
        if ("*".equals(this.filePattern)) {
            result.append("All");
        } else {
            result.append(this.filePattern);
        }

        if (this.forFiles != null) {
            result.append(' ');
            result.append(this.forFiles ? "files" : "directories");
        }

        return result.toString();
    }

    /**
     * Picks the platform's opener; every branch passes the file path variable, on Windows after a
     * fixed handler prefix.
     */
    private void setDefaultOpenCommand() {
        CommandSpec command = this.getCommand();
        if (Platform.isWindows()) {
            command.setProgram("rundll32.exe");
            command.setArguments("URL.DLL,FileProtocolHandler " + FILE_PATH_KEY.getDisplayName());
        } else if (Platform.isMacOs()) {
            command.setProgram("/usr/bin/open");
            command.setArguments(FILE_PATH_KEY.getDisplayName());
        } else {
            command.setProgram("xdg-open");
            command.setArguments(FILE_PATH_KEY.getDisplayName());
        }

    }

    /**
     * Shared by the factories; the pattern goes through setFilePattern so the filter exists.
     */
    private static ExternalTool create(String name, boolean useForOpen, @Nullable Boolean forFiles) {
        ExternalTool result = new ExternalTool();
        result.setName(name);
        result.setUseForOpen(useForOpen);
        result.setFilePattern("*");
        result.setForFiles(forFiles);
        return result;
    }


    /**
     * A command line of a tool, ready to run.
     */
    public interface Command {
        void execute();
    }

    /**
     * Whether the tool compares two files in one run: its arguments name the left and the right
     * file.
     */
    public boolean isLaunchable() {
        // Both display forms must appear in the command's display text; a command naming only the
        // left file is not counted.
        final String commandLine = getCommand().getDisplayText();
        return hasProgram() && commandLine.contains(DisplayNames.toDisplayName(LEFT_FILE)) && commandLine.contains(DisplayNames.toDisplayName(RIGHT_FILE));
    }

    /**
     * Whether the tool shows one file or directory per run, so a comparison runs it once per side.
     */
    public boolean isDirectoryTool() {
        // Any tool with a program that lacks either side variable counts, including one naming
        // neither.
        return hasProgram() && !isLaunchable();
    }

    /**
     * The command that compares the left and the right file, against the base file when there is
     * one; the arguments name them as ${leftFile}, ${leftEncoding}, ${leftTitle} and so on.
     */
    @NotNull
    public static Command launch(@NotNull ExternalTool tool, @NotNull Path left, @Nullable String leftEncoding, @NotNull String leftTitle,
                                 @NotNull Path right, @Nullable String rightEncoding, @NotNull String rightTitle, @Nullable Path base,
                                 @Nullable String baseEncoding, @Nullable String baseTitle, @NotNull ActionContext2 context) {
        // All nine variables are set, absent values as empty strings, so a null encoding, title or
        // base reaches the command as ''.
        final Map<String, String> variables = new HashMap<>();
        putVariable(variables, LEFT_FILE, left.toString());
        putVariable(variables, "leftEncoding", leftEncoding);
        putVariable(variables, "leftTitle", leftTitle);
        putVariable(variables, RIGHT_FILE, right.toString());
        putVariable(variables, "rightEncoding", rightEncoding);
        putVariable(variables, "rightTitle", rightTitle);
        putVariable(variables, "baseFile", base != null ? base.toString() : null);
        putVariable(variables, "baseEncoding", baseEncoding);
        putVariable(variables, "baseTitle", baseTitle);
        // Nothing runs now; the lambda keeps the map and calls the command's launch only when
        // execute is called.
        return () -> tool.getCommand().launch(variables, false, tool.getName(), null, null, context);
    }

    /**
     * The command that runs the tool on the one file or directory, named as ${filePath}.
     */
    @NotNull
    public static Command launch(@NotNull ExternalTool tool, @NotNull Path path, @NotNull ActionContext2 context) {
        final Map<String, String> variables = new HashMap<>();
        putVariable(variables, FILE_PATH_KEY.getName(), path.toString());
        putVariable(variables, FILE_URI_KEY.getName(), path.toUri().toString());
        return () -> tool.getCommand().launch(variables, false, tool.getName(), null, null, context);
    }

    private boolean hasProgram() {
        // Blank or whitespace-only command text counts as no program; reading the field never
        // creates a command.
        return this.command != null && !this.command.getDisplayText().trim().isEmpty();
    }

    private static void putVariable(@NotNull Map<String, String> variables, @NotNull String name, @Nullable String value) {
        variables.put(name, value != null ? value : "");
    }
}
