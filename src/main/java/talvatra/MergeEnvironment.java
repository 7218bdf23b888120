package talvatra;

/**
 * The project context as the merge commands receive it and hand on to the merge they start.
 */
public interface MergeEnvironment {
    UiStateConfig getContext();

    CompareContext getRepositoryContext();

    ShortcutKeymap getFileSettings();

    BooleanStore getApplicationContext();

    ConflictSolverContext getWorkingCopy();

    ExportBackupSettings getSettings3();

    FontSpec getFont();

    LastSourcesStore getPreferences();

    MergeSourcesHistory getMergeSourcesHistory();

    Project asProject();

    RevisionCache getRevisionCache();

    TagBrowserSettings getTagBrowserSettings();

    SettingsSource getTaskRunner();

    TransactionDisplayOptions getCredentialsStore();

    WorkingCopies getWorkingCopies();

    WorkingCopy2 getWorkingCopy2();
}
