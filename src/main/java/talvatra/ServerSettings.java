/*
 * Server-wide settings kept in server.yml under the cache directory, on top of the store that
 * BaseCache provides. Drive applicability and the default project settings live in child nodes of
 * that store. The two booleans are keys of the store itself. lastUpdated is an ordinary field,
 * held in memory only and never written to the store.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ServerSettings
    extends BaseCache {

  private final DriveSettings driveApplicability;
  private final ProjectSettings defaultProjectSettings;
  private final BooleanSetting closeOutputOnSuccess;
  private final BooleanSetting checkStatusCacheNeedsConfig;

  private long lastUpdated;

  /**
   * The only way to construct it. The file name is fixed, so each cache directory has exactly one
   * such file.
   */
  public static ServerSettings open(@NotNull final Path cacheDir,
                                    final StoreFormat codec,
                                    @NotNull final Set cacheListeners) {
    return new ServerSettings(cacheDir.resolve("server.yml"), codec, cacheListeners);
  }

  private ServerSettings(final Path path,
                         final StoreFormat codec,
                         final Set cacheListeners) {
    super(path, codec, cacheListeners);
    driveApplicability = new DriveSettings(store.getChild("driveApplicabilitySettings"));
    defaultProjectSettings = new ProjectSettings(store.getChild("defaultProjectSettings"));
    // false and true are passed as these settings' defaults, used until the store holds a value.
    closeOutputOnSuccess = new BooleanSetting("closeOutputOnSuccess", false, store);
    checkStatusCacheNeedsConfig = new BooleanSetting("checkForStatusCacheNeedsConfiguration", true, store);
  }

  public DriveSettings getDriveApplicability() {
    return driveApplicability;
  }

  public ProjectSettings getDefaultProjectSettings() {
    return defaultProjectSettings;
  }

  public boolean isCheckStatusCacheNeedsConfig() {
    return checkStatusCacheNeedsConfig.get();
  }

  public void setCheckStatusCacheNeedsConfig(final boolean value) {
    checkStatusCacheNeedsConfig.set(value);
  }

  public boolean isCloseOutputOnSuccess() {
    return closeOutputOnSuccess.get();
  }

  public void setCloseOutputOnSuccess(final boolean value) {
    closeOutputOnSuccess.set(value);
  }

  public long getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(final long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

}
