/*
 * Holds project default settings kept in a project-defaults.yml file under a given directory. It
 * builds an SVN operation context from those settings. The static factory resolves the file path,
 * and the settings object wraps the store of the base class. As a node provider it returns the tag
 * browser settings.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ProjectDefaults
extends BaseCache
implements NodeProvider {
    /**
     * Field initializers run after the base constructor, so this sees the store as the base class
     * left it.
     */
    private final ProjectSettings settings = new ProjectSettings(this.store);

    public static ProjectDefaults create(@NotNull Path path, SettingsContext settingsContext, @NotNull Set set) {
        return new ProjectDefaults(path.resolve("project-defaults.yml"), settingsContext, set);
    }

    private ProjectDefaults(Path path, SettingsContext settingsContext, Set set) {
        super(path, settingsContext, set);
    }

    @Override
    public TagBrowserSettings findNode() {
        return this.settings.getTagBrowserSettings();
    }

    @NotNull
    public ProjectSettings getSettings() {
        return this.settings;
    }

    @NotNull
    public SvnOperationContext createEnvironment(DefaultSettings defaultSettings, ActionContext2 actionContext2, CredentialsProvider credentialsProvider, Edition edition, @NotNull OfflineMode offlineMode) {
        ClientSettings clientSettings = ClientSettings.create();
        // A fresh client settings object receives the action settings, together with the edition's
        // availability flag, before it goes into the context.
        this.settings.applyActionSettings(clientSettings, edition.isAvailable());
        // The credentials provider derives an auth provider for the given action context, with a
        // null first argument.
        CredentialsProvider credentialsProvider2 = credentialsProvider.createAuthProvider(null, actionContext2);
        return SvnOperationContext.create(clientSettings, credentialsProvider2, defaultSettings, offlineMode);
    }
}
