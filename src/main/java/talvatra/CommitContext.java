/*
 * Serves one commit window as its project, commit environment and view context: it keeps the
 * settings objects passed to the constructor and hands each out, either as stored or read fresh
 * through the project settings. Getters marked NotNull check their value and throw
 * IllegalStateException through throwNullReturn instead of returning null. It also builds new
 * commit options on each request, caches one commit font per SWT display, looks for a pre-commit
 * hook script on disk, and splits commit messages into words for spell checking.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitContext implements Project, CommitEnvironment, ViewContext {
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
  private final LicenseStore license;
  private final SettingsSource progressMonitor;
  private final com.miratra.sc.application.ApplicationContext appPaths;
  private final ShortcutKeymap environment;
  private static final String FONT_KEY = "talvatra.commitFont";
  /**
   * One or more letters, optionally joined by single apostrophes: "don't" is one word, "it''s"
   * gives "it" and "s", and digits, hyphens and underscores end a word.
   */
  private static final java.util.regex.Pattern WORD = java.util.regex.Pattern.compile("\\p{L}+(?:'\\p{L}+)*");


  public CommitContext(ProjectSettings session, CommitSettings3 repositoryInfo, RefreshSettings config,
                       ClientInfo clientInfo, BranchLookup branchLookup,
                       ConfigurationRegistry urlResolver, EnabledCheck notifier,
                       UiStateConfig credentials, IgnoreBinaryMimeOptions fileProvider,
                       MaxFilesToOpenPreference settingsStore, com.miratra.talvatra.ServiceLocator preferences,
                       AcceleratorConfig propertyStore, SettingsChangeRegistry policy,
                       Settings4 layout,
                       HistorySourceRegistry statusListener,
                       LicenseStore license, SettingsSource progressMonitor,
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
    // The edition is built once from the license store; the options adapter and both edition
    // getters share this one instance.
    this.transactions = new LicensedEdition(license);
    this.license = license;
    this.progressMonitor = progressMonitor;
    this.appPaths = appPaths;
    this.environment = environment;
  }


  @Override
  @NotNull
  public WorkingCopySettings getWorkingCopy3() {
    // Read through the session on every call, so a change to the project's settings shows in the
    // next call.
    WorkingCopySettings workingCopySettings = session.getActionSettings().getWorkingCopySettings();
    if (workingCopySettings == null) {
      throwNullReturn(0);
    }
    return workingCopySettings;
  }


  @Override
  @NotNull
  public CommitOptions createCommitOptions() {
    // Builds a new adapter on each call from the current commit settings, the editor font and the
    // shared edition; callers that change the options must keep the returned object.
    return new SettingsAdapter(session.getActionSettings().getCommitSettings(),
                               repositoryInfo,
                               statusListener,
                               clientInfo.getEditorFont(),
                               transactions);
  }


  @Override
  @NotNull
  public com.miratra.util.io.ReaderFactory getIoContext() {
    // Creates a new encoded IO from the text file settings, passing null to create; a null result
    // throws.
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
    if (this == null) {
      throwNullReturn(3);
    }
    // The context itself serves as the compare context.
    return this;
  }


  public ClientInfo getHistory() {
    return clientInfo;
  }


  public SettingsSource getProgressMonitor() {
    return progressMonitor;
  }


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
    BooleanStore result = credentials.getRevisionGraphLayout();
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


  @Override
  public CommitContext2 getCommitContext() {
    // Commit options double as the commit context, so this too returns a new adapter on each call.
    return createCommitOptions();
  }


  @Override
  @Nullable
  public MessageTokenizer getTokenizer() {
    SpellDictionary dictionary = urlResolver.getDictionary();
    // Returns null when the resolver has no dictionary; otherwise a new splitter bound to it.
    return dictionary != null ? new WordSplitter(dictionary) : null;
  }


  @Override
  public EnabledCheck getEnabledCheck() {
    return notifier;
  }


  @Override
  public UiStateConfig getLayoutSettings() {
    return credentials;
  }


  @Override
  public SettingsChangeRegistry getLifecycle() {
    return policy;
  }


  @Override
  @NotNull
  public com.miratra.talvatra.ServiceLocator getMenuSource() {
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


  public int getFormat() {
    // Both this and getSession read through the client info's format info on each call.
    return clientInfo.getFormatInfo().getFormat();
  }


  public SessionInfo getSession() {
    return clientInfo.getFormatInfo().getSession();
  }


  @Override
  public ShortcutKeymap getListeners() {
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
  public Edition getChangeListener() {
    // Same instance as getSourceAvailability returns.
    return transactions;
  }


  @Override
  @NotNull
  public Project asProject() {
    if (this == null) {
      throwNullReturn(10);
    }
    return this;
  }


  @Override
  @Nullable
  public Path findHookScript() {
    // Looks in the settings directory first, then in the installation directory.
    Path primaryDir = appPaths.getSettingsDirectory();
    Path secondaryDir = appPaths.getInstallationDirectory();

    List candidates = new ArrayList();
    // On Windows ".cmd" beats ".bat" within each directory, but directories come first: with only
    // pre-commit.bat in the settings directory and pre-commit.cmd in the installation directory,
    // the settings .bat wins. Elsewhere the name has no extension.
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
      // The first candidate that is a regular file wins; directories and missing paths are
      // skipped, and null means none was found.
      if (Files.isRegularFile(candidate))
        return candidate;
    }

    return null;
  }


  @Override
  @NotNull
  public FontSpec getFont() {
    FontSpec editorFont = clientInfo.getEditorFont();
    if (editorFont == null) {
      throwNullReturn(11);
    }
    return editorFont;
  }

  @Override
  @NotNull
  public FontSettings getFontSettings() {
    return new FontSettings() {
      @Override
      @NotNull
      public Font getFont() {
        // One font per display, created from the editor font and disposed with the display.
        final Display display = Display.getCurrent();
        // The key is static, so every font settings object, from any context, shares one font per
        // display; the first editor font seen there stays until the display is disposed.
        Font font = (Font) display.getData(FONT_KEY);
        if (font == null) {
          font = CommitContext.this.getFont().create(display);
          display.setData(FONT_KEY, font);
          // Ties the font's disposal to the display, which owns it from here on.
          display.disposeExec(font::dispose);
        }
        return font;
      }

      @Override
      @NotNull
      public HighlightProvider getHighlightProvider() {
        // Commits compare the texts as they are: case and whitespace count.
        return (leftLabel, rightLabel) -> new DiffHighlight(false, false);
      }
    };
  }


  /**
   * Null: the commit windows use the default colours of changes.
   */
  @Override
  @Nullable
  public DiffHighlighter.Style getHighlightSettings() {
    return null;
  }


  @Override
  @NotNull
  public Edition getSourceAvailability() {
    return transactions;
  }


  @Override
  @NotNull
  public LicenseData getLicense() {
    LicenseData licenseData = license.getLicenseData();
    if (licenseData == null) {
      throwNullReturn(12);
    }
    return licenseData;
  }


  @Override
  @NotNull
  public java.util.function.Supplier<MessageHistory> getCache() {
    // The supplier reads the message history anew each time it is called, not once when built.
    return () -> session.getActionSettings().getCommitSettings().getMessageHistory();
  }


  @Override
  @NotNull
  public ViewContext getViewContext() {
    return this;
  }


  /**
   * The changes view of a commit shows exact line diffs: no whitespace or line-ending option.
   */
  @Override
  @NotNull
  public ChangesViewSettings getViewSettings() {
    // Each call gives a new config: a no-argument DiffOptions with minimal line matching.
    return () -> new DiffConfig(new DiffOptions(), new DiffAlgorithm(LineMatcher.Strategy.MINIMAL));
  }


  @Override
  @NotNull
  public CommitWizardSettings getLayoutProvider() {
    CommitWizardSettings commitWizard = credentials.getCommitWizard();
    if (commitWizard == null) {
      throwNullReturn(13);
    }
    return commitWizard;
  }

  /**
   * Splits a message into its words, the runs of letters and apostrophes, for the dictionary's
   * spell check.
   */
  private static final class WordSplitter implements MessageTokenizer {
    private final SpellDictionary dictionary;

    WordSplitter(@NotNull SpellDictionary dictionary) {
      this.dictionary = dictionary;
    }

    @Override
    public List tokenize(String text) {
      final List words = new ArrayList();
      final java.util.regex.Matcher matcher = WORD.matcher(text);
      while (matcher.find()) {
        words.add(matcher.group());
      }
      return words;
    }

    @Override
    public SpellDictionary getDictionary() {
      return dictionary;
    }
  }

  /**
   * Throws IllegalStateException with the same fixed message for every caller; the index does not
   * appear in it.
   */
  private static void throwNullReturn(int i0) {
    String msg = String.format("@NotNull method must not return null");
    throw new IllegalStateException(msg);
  }


}
