package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the services a commit needs; the NotNull getters throw IllegalStateException instead of
 * returning null.
 */
public final class CommitContext implements Project, CommitEnvironment {
  private final ProjectSettings session;
  private final CommitSettings3 repositoryInfo;
  private final RefreshSettings config;
  private final ClientInfo clientInfo;
  private final BranchLookup branchLookup;
  private final ConfigurationRegistry urlResolver;
  private final EnabledCheck notifier;
  private final UiStateConfig credentials;
  private final IgnoreBinaryMimeOptions fileProvider;
  private final MaxFilesToOpenPreference settingsStore;
  private final com.miratra.talvatra.ServiceLocator preferences;
  private final AcceleratorConfig propertyStore;
  private final SettingsChangeRegistry policy;
  private final Settings4 layout;
  private final HistorySourceRegistry statusListener;
  private final Edition transactions;
  private final ProgressMonitor progressMonitor;
  private final com.miratra.sc.application.ApplicationContext appPaths;
  private final ShortcutKeymap environment;


  public CommitContext(ProjectSettings session, CommitSettings3 repositoryInfo, RefreshSettings config,
                       ClientInfo clientInfo, BranchLookup branchLookup,
                       ConfigurationRegistry urlResolver, EnabledCheck notifier,
                       UiStateConfig credentials, IgnoreBinaryMimeOptions fileProvider,
                       MaxFilesToOpenPreference settingsStore, com.miratra.talvatra.ServiceLocator preferences,
                       AcceleratorConfig propertyStore, SettingsChangeRegistry policy,
                       Settings4 layout,
                       HistorySourceRegistry statusListener,
                       Edition transactions, ProgressMonitor progressMonitor,
                       com.miratra.sc.application.ApplicationContext appPaths, ShortcutKeymap environment) {
    this.session = session;
    this.repositoryInfo = repositoryInfo;
    this.config = config;
    this.clientInfo = clientInfo;
    this.branchLookup = branchLookup;
    this.urlResolver = urlResolver;
    this.notifier = notifier;
    this.credentials = credentials;
    this.fileProvider = fileProvider;
    this.settingsStore = settingsStore;
    this.preferences = preferences;
    this.propertyStore = propertyStore;
    this.policy = policy;
    this.layout = layout;
    this.statusListener = statusListener;
    this.transactions = transactions;
    this.progressMonitor = progressMonitor;
    this.appPaths = appPaths;
    this.environment = environment;
  }


  @Override
  @NotNull
  public WorkingCopySettings getWorkingCopy3() {
    WorkingCopySettings workingCopySettings = session.getActionSettings().getWorkingCopySettings();
    if (workingCopySettings == null) {
      // Throws, so the return below is never reached with null; the index argument is not part of
      // the message.
      throwNullReturn(0);
    }
    return workingCopySettings;
  }


  @Override
  @NotNull
  public CommitOptions createCommitOptions() {
    // A new adapter is built on every call, so callers do not share one options object.
    return new SettingsAdapter(session.getActionSettings().getCommitSettings(),
                               repositoryInfo,
                               statusListener,
                               clientInfo.getEditorFont(),
                               transactions);
  }


  @Override
  @NotNull
  public com.miratra.util.io.ReaderFactory getReaderFactory() {
    // The encoding lookup is passed null.
    EncodedIo encodedIo = session.getTextFileSettings().create(null);
    if (encodedIo == null) {
      throwNullReturn(1);
    }
    return encodedIo;
  }


  @NotNull
  @Override
  public RefreshSettings getSettings() {
    RefreshSettings config = this.config;
    if (config == null) {
      throwNullReturn(2);
    }
    return config;
  }


  @NotNull
  @Override
  public CompareContext getRepositoryContext() {
    // This check can never be true; the method always returns this.
    if (this == null) {
      throwNullReturn(3);
    }
    return this;
  }


  @Override
  public ClientInfo getHistory() {
    return clientInfo;
  }


  @Override
  public ProgressMonitor getProgressMonitor() {
    return progressMonitor;
  }


  @Override
  public BranchLookup getBranches() {
    return branchLookup;
  }


  @Override
  @NotNull
  public EncodedIoFactory getEnvironmentFactory() {
    EncodingPreference preference = session.getTextFileSettings();
    if (preference == null) {
      throwNullReturn(4);
    }
    return preference;
  }


  @NotNull
  @Override
  public BooleanStore getPreferences4() {
    BooleanStore result = credentials.getPreferences4();
    if (result == null) {
      throwNullReturn(5);
    }
    return result;
  }


  @Override
  @NotNull
  public IgnoreBinaryMimeOptions getPristineStore() {
    IgnoreBinaryMimeOptions ignoreBinaryMimeOptions = fileProvider;
    if (ignoreBinaryMimeOptions == null) {
      throwNullReturn(6);
    }
    return ignoreBinaryMimeOptions;
  }


  /**
   * Returns a fresh options object each time, the same as createCommitOptions.
   */
  @Override
  public CommitContext2 getCommitContext() {
    return createCommitOptions();
  }


  @Override
  @Nullable
  public WordTokenizer getStatusOf() {
    // Without a dictionary no tokenizer is returned.
    SpellDictionary dictionary = urlResolver.getDictionary();
    return dictionary != null ? new PathFilteringTokenizer(dictionary) : null;
  }


  @Override
  public EnabledCheck getEnabledCheck() {
    return notifier;
  }


  @Override
  public UiStateConfig getCredentials() {
    return credentials;
  }


  @Override
  public SettingsChangeRegistry getPolicy() {
    return policy;
  }


  @Override
  @NotNull
  public com.miratra.talvatra.ServiceLocator getPreferences2() {
    com.miratra.talvatra.ServiceLocator preferences = this.preferences;
    if (preferences == null) {
      throwNullReturn(7);
    }
    return preferences;
  }


  @Override
  @NotNull
  public MaxFilesToOpenPreference getSessionFactory() {
    MaxFilesToOpenPreference settingsStore = this.settingsStore;
    if (settingsStore == null) {
      throwNullReturn(8);
    }
    return settingsStore;
  }


  @Override
  public int getFormat() {
    return clientInfo.getFormatInfo().getFormat();
  }


  @Override
  public SessionInfo getSession() {
    return clientInfo.getFormatInfo().getSession();
  }


  @Override
  public ShortcutKeymap getEnvironment() {
    return environment;
  }


  @Override
  @NotNull
  public Settings4 getSelectionModel() {
    Settings4 layout = this.layout;
    if (layout == null) {
      throwNullReturn(9);
    }
    return layout;
  }


  @Override
  public Edition getTransactions() {
    return transactions;
  }


  @Override
  @NotNull
  public Project asCommitContext() {
    if (this == null) {
      throwNullReturn(10);
    }
    return this;
  }


  /**
   * The first existing regular file wins: on Windows .cmd before .bat, and the primary directory
   * before the secondary.
   */
  @Override
  @Nullable
  public Path findHookScript() {
    Path primaryDir = appPaths.getSettingsDirectory();
    Path secondaryDir = appPaths.getInstallationDirectory();

    List candidates = new ArrayList();
    if (Platform.isWindows()) {
      candidates.add(primaryDir.resolve("pre-commit.cmd"));
      candidates.add(primaryDir.resolve("pre-commit.bat"));
      candidates.add(secondaryDir.resolve("pre-commit.cmd"));
      candidates.add(secondaryDir.resolve("pre-commit.bat"));
    } else {
      candidates.add(primaryDir.resolve("pre-commit"));
      candidates.add(secondaryDir.resolve("pre-commit"));
    }

    for (Path candidate : (List<Path>) candidates) {
      // Directories and missing paths are skipped; null means no hook was found.
      if (Files.isRegularFile(candidate))
        return candidate;
    }

    return null;
  }


  @Override
  @NotNull
  public FontSpec getFrameFactory() {
    FontSpec editorFont = clientInfo.getEditorFont();
    if (editorFont == null) {
      throwNullReturn(11);
    }
    return editorFont;
  }

  /**
   * The index is ignored; every failure produces the same message.
   */
  private static void throwNullReturn(int i0) {
    String msg = String.format("@NotNull method must not return null");
    throw new IllegalStateException(msg);
  }


}
