/*
 * Application preferences backed by a settings store rooted at preferences.yml, split into typed
 * sections that each wrap a named child of that store. The constructor builds every section,
 * repairs spell-check dictionary paths, creates and persists a user id and a machine id when none
 * are stored, records the previously stored version before writing the current build's, and
 * finally derives the date formats. Crash-report consent is kept as a nullable flag whose absence
 * marks a first run, and the proxy password is created lazily. Most getters simply expose the
 * sections built here.
 */
package talvatra;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;
import java.util.Random;
import java.util.Set;

import com.miratra.sc.application.Application;
import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Toolbar extends BaseCache implements Toggleable2, CrashSettings, PreferenceSettings, DisplayContext {
    private final PassphraseStore secretStore;
    private final ProjectSettings2 actionSettings;
    private final DateFormatPreferences dateFormatSettings;
    private final CacheSettings debugSettings;
    private final ViewSettings viewSettings;
    private final LastSourcesStore patchUrlSettings;
    private final TextComponentSettings textComponentSettings;
    private final RemindTimer licenseSettings;
    private final ProjectStartupSettings projectSettings;
    private final SettingField proxySettings;
    private final UsageTimestamps shellSettings;
    private final ConfigurationRegistry spellCheckSettings;
    private final StartupSettings startupSettings;
    private final ProjectSettings3 transactionSettings;
    private final GeneralSettings uiSettings;
    private final UpdateCheckSettings updateSettings;
    private final AdvancedSettings windowSettings;
    private final CheckoutSettings checkoutSettings;
    private final IgnoreBinaryMimeOptions compareSettings;
    private final MaxFilesToOpenPreference maxFilesToOpen;
    private final MergeOptions mergeOptions;
    private final KeymapStore keymapStore;
    private final String userId;
    private final String machineId;
    /**
     * Holds the version stored before this run, or "0" when none was stored; the store itself is
     * overwritten with the current build's version.
     */
    private final String version;
    private final DateFormatSettings2 dateFormats;
    @Nullable
    private Passphrase proxyPassword;
    private Boolean skip85CompatibilityCheck;
    /**
     * Null means no choice has been stored yet; isFirstRun relies on that, and isSendStacktraces
     * treats it as false.
     */
    @Nullable
    private Boolean sendStacktraces;

    /**
     * Places the preferences file as preferences.yml directly inside parentPath; the resolver set
     * up in the constructor uses that directory.
     */
    public static Toolbar create(@NotNull Path parentPath, StoreFormat environment, @NotNull Set extraKeys, @NotNull Application application, @NotNull PassphraseStore secretStore) {
        return new Toolbar(
            parentPath.resolve("preferences.yml"),
            environment,
            extraKeys,
            application,
            secretStore
        );
    }

    private Toolbar(Path path, StoreFormat parent, Set extraKeys, Application application, PassphraseStore secretStore) {
        super(path, parent, "settings.xml", extraKeys);
        this.secretStore = secretStore;
        // Installed before any section is built, so values read through the store can have
        // placeholders resolved against the installation path and the preferences directory, which
        // is passed for both remaining arguments.
        SettingsAccess.setResolver(store, new PlaceholderPathResolver(com.miratra.sc.application.ApplicationContext.create(application.getInstallationPath(), path.getParent(), path.getParent())));
        actionSettings = new ProjectSettings2(store.getChild("action"));
        dateFormatSettings = new DateFormatPreferences(store.getChild("dateFormat"));
        debugSettings = new CacheSettings(store.getChild("debugSettings"));
        viewSettings = new ViewSettings(store.getChild("defaultViewSettings"));
        patchUrlSettings = new LastSourcesStore(store.getChild("globalPatchUrlsSettings"));
        textComponentSettings = new TextComponentSettings(store.getChild("globalTextComponentSettings"));
        licenseSettings = new RemindTimer(store.getChild("license"));
        projectSettings = new ProjectStartupSettings(store.getChild("project"));
        proxySettings = new SettingField(store.getChild("proxySettings"));
        shellSettings = new UsageTimestamps(store.getChild("shellIntegration"));
        SettingsStore environmentSection = store.getChild("spellCheck");
        // The active dictionary comes from the activeDictionary child of the spell-check section
        // and is null when that child is absent.
        spellCheckSettings = new ConfigurationRegistry(
            environmentSection,
            application,
            getActiveDictionary(environmentSection, "activeDictionary")
        );
        // Runs right after the registry exists, so every dictionary path is corrected before any
        // getter hands the registry out.
        correctDictionaryPaths(spellCheckSettings, application);
        startupSettings = new StartupSettings(store.getChild("startup"));
        transactionSettings = new ProjectSettings3(store.getChild("transactionSettings"));
        uiSettings = new GeneralSettings(store.getChild("uiSettings"));
        updateSettings = new UpdateCheckSettings(store.getChild("updateCheck"));
        windowSettings = new AdvancedSettings(store.getChild("windowSettings"));
        checkoutSettings = new CheckoutSettings(store.getChild("checkout"));
        compareSettings = new IgnoreBinaryMimeOptions(store.getChild("compare"));
        maxFilesToOpen = new MaxFilesToOpenPreference(store.getChild("open"));
        mergeOptions = new MergeOptions(store.getChild("merge"));
        keymapStore = new KeymapStore(store.getChild("keymap"));
        // May stay null here; getProxyPassword then creates one on its first call.
        proxyPassword = secretStore.findPassphrase(store, "proxyPassword");
        String userId = this.store.getString("uid", null);
        if(userId == null)
        {
            // Created only when no uid is stored and then written back, so it stays the same
            // across runs; it is an x followed by the decimal digits of a random long, passed
            // through StringUtil.pad.
            userId = "x" + StringUtil.pad(String.valueOf(Math.abs((new Random()).nextLong())), 11, 0, '0');
            this.store.setString("uid", userId);
        }
        this.userId = userId;
        // Reads the stored flag with false as default; the field can still become null later
        // through setSkip85CompatibilityCheck.
        skip85CompatibilityCheck = this.store.getBoolean("skip85CompatibilityCheck", false);
        sendStacktraces = SettingsAccess.readBoolean("sendStacktraces", this.store);
        String machineId = this.store.getString("machineId", null);
        if(machineId == null)
        {
            // Taken modulo 0xffffffff, then written in hex and persisted; for example 4294967296
            // leaves 1, stored as "1".
            machineId = Long.toHexString(Math.abs((new Random()).nextLong()) % 0xffffffffL);
            this.store.setString("machineId", machineId);
        }
        this.machineId = machineId;
        // Must read before the next line overwrites the key, otherwise the previous version would
        // be lost.
        version = (String) ColorFallback.orDefault(this.store.getString("version", null), "0");
        this.store.setString("version", BuildInfo.getInstance().getMessage());
        // Comes last because it reads dateFormatSettings, built earlier.
        dateFormats = createDateFormats();
    }

    @Override
    public boolean isSendStacktraces() {
        // Unset or false both count as not sending.
        return Boolean.TRUE.equals(sendStacktraces);
    }

    @Override
    public void setEnabled(boolean sendStacktraces) {
        this.sendStacktraces = sendStacktraces;
        store.setBoolean("sendStacktraces", sendStacktraces);
    }

    @Override
    public boolean isEnabled() {
        return isSendStacktraces();
    }

    @Override
    public String getMachineId() {
        return machineId;
    }

    /**
     * The crash report choices, which these preferences hold themselves.
     */
    @NotNull
    public CrashSettings getCrashReportingSettings() {
        return this;
    }

    @NotNull
    public CheckoutSettings getCheckoutSettings() {
        return checkoutSettings;
    }

    @NotNull
    public IgnoreBinaryMimeOptions getIgnoreBinaryMimeOptions() {
        return compareSettings;
    }

    @NotNull
    public MaxFilesToOpenPreference getMaxFilesToOpenPreference() {
        return maxFilesToOpen;
    }

    @NotNull
    public MergeOptions getMergeOptionsStore() {
        return mergeOptions;
    }

    @NotNull
    public KeymapStore getKeymapStore() {
        return keymapStore;
    }

    @NotNull
    public DateFormatPreferences getDateFormatSettings() {
        return dateFormatSettings;
    }

    @NotNull
    public DateFormatSettings2 getDateFormats() {
        return dateFormats;
    }

    @NotNull
    public TextComponentSettings getTextComponentSettings() {
        return textComponentSettings;
    }

    @NotNull
    public ViewSettings getViewSettings() {
        return viewSettings;
    }

    @NotNull
    public ProjectSettings3 getTransactionSettings() {
        return transactionSettings;
    }

    @NotNull
    public ConfigurationRegistry getSpellCheckSettings() {
        return spellCheckSettings;
    }

    @NotNull
    public UsageTimestamps getShellSettings() {
        return shellSettings;
    }

    public String getUid() {
        return userId;
    }

    public boolean isSkip85CompatibilityCheck() {
        // Replaces a null left by setSkip85CompatibilityCheck(null) so the unboxing on return
        // cannot fail.
        if (skip85CompatibilityCheck == null) {
            skip85CompatibilityCheck = Boolean.FALSE;
        }
        return skip85CompatibilityCheck;
    }

    public void setSkip85CompatibilityCheck(Boolean skip85CompatibilityCheck) {
        this.skip85CompatibilityCheck = skip85CompatibilityCheck;
        // A null argument is stored as false in the settings, while the field keeps null until the
        // getter replaces it.
        store.setBoolean("skip85CompatibilityCheck", Boolean.TRUE.equals(skip85CompatibilityCheck));
    }

    @NotNull
    public StartupSettings getStartupSettings() {
        return startupSettings;
    }

    @NotNull
    public ProjectStartupSettings getProjectSettings() {
        return projectSettings;
    }

    @NotNull
    public GeneralSettings getUiSettings() {
        return uiSettings;
    }

    @NotNull
    public RemindTimer getLicenseSettings() {
        return licenseSettings;
    }

    @NotNull
    public ProjectSettings2 getActionSettings() {
        return actionSettings;
    }

    @NotNull
    public UpdateCheckSettings getUpdateSettings() {
        return updateSettings;
    }

    @NotNull
    public AdvancedSettings getWindowSettings() {
        return windowSettings;
    }

    @NotNull
    public SettingField getProxySettings() {
        return proxySettings;
    }

    public Passphrase getProxyPassword()
    {
        // Created on first request when none was found at construction, then kept for later calls.
        if(proxyPassword == null)
            proxyPassword = DelegatingPassphrase.create("proxyPassword", store, secretStore);
        return proxyPassword;
    }

    @NotNull
    public CacheSettings getDebugSettings() {
        return debugSettings;
    }

    /**
     * The cache settings are the debug section's.
     */
    @Override
    public SettingsCache getSettingsCache() {
        return debugSettings;
    }

    @Override
    public int getCacheLimit() {
        // Falls back to 1000 when no cacheLimit is stored.
        return store.getInt("cacheLimit", 1000);
    }

    public Toggleable2 asSettings() {
        return this;
    }

    public boolean isFirstRun() {
        // True until a crash-report choice is stored, either through setEnabled or as read at
        // construction.
        return sendStacktraces == null;
    }

    /**
     * The dictionary stored in the child section under the key, or null when none is stored.
     */
    @Nullable
    private static SpellDictionary getActiveDictionary(@NotNull SettingsStore section, @NotNull String key) {
        SettingsStore dictionarySection = section.findChild(key);
        return dictionarySection != null ? SpellDictionary.read(dictionarySection) : null;
    }

    // Re-bases dictionary paths that point below the installation placeholder onto the current installation.
    private void correctDictionaryPaths(ConfigurationRegistry spellCheck, Application application) {
        Path installationPath = application.getInstallationPath();
        // The trailing separator makes a match end at a path boundary, so the remainder is a
        // relative path.
        String s = "${talvatra.installation}" + File.separatorChar;
        for (SpellDictionary dictionary : (List<SpellDictionary>) spellCheck.getDictionaries()) {
            Path dictionaryPath = dictionary.getFile();
            String s1 = PathNames.toDisplayString(dictionaryPath);
            // lastIndexOf uses the last placeholder. On Unix,
            // ".../${talvatra.installation}/dict/en.dic" keeps "dict/en.dic", which is resolved
            // against the current installation path.
            int k = s1.lastIndexOf(s);
            // Paths without the placeholder are left as they are.
            if (k >= 0) {
                String s2 = s1.substring(k + s.length());
                try {
                    dictionary.setFile(installationPath.resolve(s2));
                } catch (InvalidPathException invalidpathexception) {
                    // An unresolvable remainder is logged and the dictionary keeps its old file;
                    // the loop goes on with the next dictionary.
                    LoggerFactory.getLogger("preferences").warn("Failed to correct spellcheck dictionary: " + dictionaryPath);
                }
            }
        }

    }

    private DateFormatSettings2 createDateFormats() {
        DateFormat dateFormat = dateFormatSettings.getDateTimeFormat();
        DateFormat dateFormat1 = dateFormatSettings.getDateFormat();
        DateFormat dateFormat2 = dateFormatSettings.getTimeFormat();
        String s = dateFormatSettings.getDateTimePattern();
        // The time format is passed before the date format, so DateFormatSettings keeps the time
        // format in relativeFormat and the date format in timeFormat, which its getDateFormat
        // returns.
        return new DateFormatSettings(this, dateFormat, dateFormat2, dateFormat1, s);
    }
}
