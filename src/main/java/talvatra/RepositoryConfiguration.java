/*
 * Holds repository settings in a repositories.yml store: authentication profiles, SSL and SSH
 * server entries, per-realm usernames, URL aliases, recent URLs and a few flags. The constructor
 * reads each list once into an in-memory collection. After that, access goes through the list's
 * SettingsList guard (read for copies, write for changes), or through the store's own locking for
 * recent URLs, and changes are written back to the matching section. The by-key getters create and
 * persist a missing entry at the front of its list. The object also serves as its own
 * NetworkState.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import com.miratra.sc.application.ApplicationContext;
import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryConfiguration extends BaseCache implements NetworkState {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.repositories");

    /**
     * Each SettingsList field is paired with the collection after it: the collection is the parsed
     * entries, and the guard both locks access and persists them.
     */
    private final SettingsList profilesGuard;
    private final List profiles;
    private final SettingsList sslCredentialsGuard;
    private final List sslCredentials;
    private final SettingsList sshCredentialsGuard;
    private final List sshCredentials;
    private final SettingsList realmUsernamesGuard;
    private final List realmUsernames;
    private final SettingsList urlAliasesGuard;
    /**
     * A LinkedHashSet keeps aliases in stored order, which decides the first match in
     * resolveUrlAlias and findAliasForUrl.
     */
    private final Set urlAliases;
    /**
     * Recent URLs have no guard of their own; they are accessed only through store.runLocked and
     * store.update, with the most recent first.
     */
    private final List recentUrls;

    private final PassphraseStore credentialsContext;
    private final Preference textFileEncoding;
    private final BooleanSetting useSystemSsh;
    private final BooleanSetting realmUsernamesUseSystem;
    private final boolean newConfiguration;

    /**
     * path is the settings directory; repositories.yml is resolved inside it.
     */
    public static RepositoryConfiguration create(@NotNull Path path, SettingsOptions options, @NotNull Set set, @NotNull PassphraseStore credentialsContext) {
        if (path == null) {
            throwNotNullViolation(0);
        }
        if (set == null) {
            throwNotNullViolation(1);
        }
        if (credentialsContext == null) {
            throwNotNullViolation(2);
        }
        return new RepositoryConfiguration(path.resolve("repositories.yml"), options, set, credentialsContext);
    }

    /**
     * Runs the legacy password scan first, then opens the store. If opening throws IOException,
     * the file is passed to ErrorReporter.quarantineFile and a new store is created at the same
     * path, so a read failure gives an empty store instead of an exception.
     */
    public static SettingsStore load(@NotNull Path path, @NotNull ApplicationContext context, @NotNull Set set) {
        if (path == null) {
            throwNotNullViolation(3);
        }
        if (context == null) {
            throwNotNullViolation(4);
        }
        if (set == null) {
            throwNotNullViolation(5);
        }
        cleanupSettingsDir(context);
        try {
            return SettingsStore.open(path);
        } catch (IOException e) {
            ErrorReporter.quarantineFile(e, path, LOG, set);
            return SettingsStore.create(path);
        }
    }

    /**
     * Prefers an alias form of the URL when a configuration is given and one of its aliases covers
     * the URL; otherwise it returns the raw URL.
     */
    public static @NotNull String getDisplayUrl(@NotNull SvnUrl url, @Nullable RepositoryConfiguration configuration) {
        if (url == null) {
            throwNotNullViolation(6);
        }
        if (configuration != null) {
            String s = configuration.findAliasForUrl(url);
            if (s != null) {
                if (s == null) {
                    throwNotNullViolation(7);
                }
                return s;
            }
        }
        String s = url.getRawUrl();
        if (s == null) {
            throwNotNullViolation(8);
        }
        return s;
    }

    private RepositoryConfiguration(Path path, SettingsOptions options, Set set, PassphraseStore credentialsContext) {
        super(path, options, set);
        this.credentialsContext = credentialsContext;
        // Checked with findList before getList runs below, so the flag reflects whether a profiles
        // section was present in the loaded store.
        this.newConfiguration = store.findList("profiles") == null;
        this.profilesGuard = store.getList("profiles");
        // Each entry is built from its own settings section. Profiles, SSL and SSH entries also
        // receive credentialsContext; realm usernames and aliases do not.
        this.profiles = SettingsAccess.readList(profilesGuard, new ArrayList(), settings -> AuthRealm.load(settings, credentialsContext));
        // Only profiles are deduplicated on load.
        removeDuplicateProfiles(profiles);
        this.sslCredentialsGuard = store.getList("sslCredentials");
        this.sslCredentials = SettingsAccess.readList(sslCredentialsGuard, new ArrayList(), settings -> SslServerTrust.load(settings, credentialsContext));
        this.sshCredentialsGuard = store.getList("sshCredentials");
        this.sshCredentials = SettingsAccess.readList(sshCredentialsGuard, new ArrayList(), settings -> ServerConfig.read(settings, credentialsContext));
        this.realmUsernamesGuard = store.getList("realmUsernames");
        this.realmUsernames = SettingsAccess.readList(realmUsernamesGuard, new ArrayList(), settings -> RealmCredentials.fromStorage(settings));
        this.urlAliasesGuard = store.getList("urlAliases");
        this.urlAliases = SettingsAccess.readList(urlAliasesGuard, new LinkedHashSet(), settings -> SavedRepositoryEntry.fromPreferences(settings));
        // Decided before reading the history, from whether any recentUrl value is stored at all.
        boolean firstStart = store.getString("recentUrl", null) == null;
        this.recentUrls = new ArrayList();
        SvnValueStore.getRevisions(store, "recentUrl", recentUrls);
        // Drops later duplicates by URL string and keeps the first, most recent, occurrence: [a,
        // b, a] becomes [a, b].
        Set seen = new HashSet();
        Iterator iterator = recentUrls.iterator();
        while (iterator.hasNext()) {
            if (!seen.add(((SvnUrl) iterator.next()).getUrl())) {
                iterator.remove();
            }
        }
        // Seed the history with a sample repository on first start
        if (firstStart) {
            try {
                recentUrls.add(SvnUrl.createWithPort("http", null, "svn.apache.org", null, "/repos/asf/subversion"));
            } catch (CacheException e) {
                // A failure to build the sample URL is rethrown as CacheException2 and aborts
                // construction.
                throw new CacheException2(e);
            }
        }
        // These wrap single keys in the same store; useSystemSsh defaults to false and
        // realmUsernamesUseSystem to true.
        this.textFileEncoding = new Preference("textFileEncoding", store);
        this.useSystemSsh = new BooleanSetting("useSystemSsh", false, store);
        this.realmUsernamesUseSystem = new BooleanSetting("realmUsernamesUseSystem", true, store);
    }

    /**
     * The tag/branch layouts of the repositories, one section per layout (TagBranchLayout.save).
     */
    public SettingsList getLayouts() {
        return store.getList("layouts");
    }

    public PassphraseStore getCredentialsContext() {
        return this.credentialsContext;
    }

    public boolean isNewConfiguration() {
        return this.newConfiguration;
    }

    public List getProfiles() {
        // Copies into a new ArrayList under the read lock, so callers can change the result
        // without affecting the stored profiles.
        return (List) Preconditions.checkNotNull((ArrayList) this.profilesGuard.read(() -> new ArrayList(this.profiles)));
    }

    /**
     * Replaces the in-memory list and rewrites the whole profiles section from the given list in
     * one write block. Unlike the syncList-based setters, this one can add entries and reorder
     * them.
     */
    public void setProfiles(List list) {
        this.profilesGuard.write(() -> {
            Lists.replaceContents(this.profiles, list);
            SettingsAccess.writeList(list, this.profilesGuard);
            return null;
        });
    }

    public List getSslCredentials() {
        return (List) Preconditions.checkNotNull((ArrayList) this.sslCredentialsGuard.read(() -> new ArrayList(this.sslCredentials)));
    }

    public void setSslCredentials(@NotNull List list) {
        if (list == null) {
            throwNotNullViolation(9);
        }
        syncList(list, this.sslCredentials, this.sslCredentialsGuard);
    }

    /**
     * The lookup runs under write rather than read because a miss inserts a new entry. The new
     * entry's section is created at index 0 and the entry is put at list index 0, so list order
     * and section order stay aligned.
     */
    public @NotNull SslServerTrust getSslCredential(@NotNull String s) {
        if (s == null) {
            throwNotNullViolation(10);
        }
        SslServerTrust trust = (SslServerTrust) Preconditions.checkNotNull((SslServerTrust) this.sslCredentialsGuard.write(() -> {
            for (SslServerTrust existing : (List<SslServerTrust>) this.sslCredentials) {
                if (Objects.equals(existing.getRealm(), s)) {
                    return existing;
                }
            }

            SslServerTrust created = SslServerTrust.create(s, this.sslCredentialsGuard.createAt(0), this.credentialsContext);
            this.sslCredentials.add(0, created);
            return created;
        }));
        if (trust == null) {
            throwNotNullViolation(11);
        }
        return trust;
    }

    public List getSshCredentials() {
        return (List) Preconditions.checkNotNull((ArrayList) this.sshCredentialsGuard.read(() -> new ArrayList(this.sshCredentials)));
    }

    public void setSshCredentials(@NotNull List list) {
        if (list == null) {
            throwNotNullViolation(12);
        }
        syncList(list, this.sshCredentials, this.sshCredentialsGuard);
    }

    /**
     * Same pattern as getSslCredential, keyed by server name instead of realm.
     */
    public @NotNull ServerConfig getSshCredential(@NotNull String s) {
        if (s == null) {
            throwNotNullViolation(13);
        }
        ServerConfig server = (ServerConfig) Preconditions.checkNotNull((ServerConfig) this.sshCredentialsGuard.write(() -> {
            for (ServerConfig existing : (List<ServerConfig>) this.sshCredentials) {
                if (Objects.equals(existing.getServer(), s)) {
                    return existing;
                }
            }

            ServerConfig created = ServerConfig.create(s, this.sshCredentialsGuard.createAt(0), this.credentialsContext);
            this.sshCredentials.add(0, created);
            return created;
        }));
        if (server == null) {
            throwNotNullViolation(14);
        }
        return server;
    }

    public List getRealmUsernames() {
        return (List) Preconditions.checkNotNull((ArrayList) this.realmUsernamesGuard.read(() -> new ArrayList(this.realmUsernames)));
    }

    public void setRealmUsernames(@NotNull List list) {
        if (list == null) {
            throwNotNullViolation(15);
        }
        syncList(list, this.realmUsernames, this.realmUsernamesGuard);
    }

    /**
     * Same pattern as getSslCredential; entries created here do not get credentialsContext.
     */
    public @NotNull RealmCredentials getRealmUsername(@NotNull String s) {
        if (s == null) {
            throwNotNullViolation(16);
        }
        RealmCredentials credentials = (RealmCredentials) Preconditions.checkNotNull((RealmCredentials) this.realmUsernamesGuard.write(() -> {
            for (RealmCredentials existing : (List<RealmCredentials>) this.realmUsernames) {
                if (Objects.equals(existing.getRealm(), s)) {
                    return existing;
                }
            }

            RealmCredentials created = RealmCredentials.createWithRealm(s, this.realmUsernamesGuard.createAt(0));
            this.realmUsernames.add(0, created);
            return created;
        }));
        if (credentials == null) {
            throwNotNullViolation(17);
        }
        return credentials;
    }

    /**
     * Tests s against each alias in stored order. An exact name match returns the alias URL.
     * Otherwise s must begin with the name plus a slash, and the remainder, if
     * FileKey.hasNoEmptySegments accepts it, is appended to the alias URL. For alias proj, input
     * proj/trunk/src appends trunk/src, while projX does not match because the tested prefix is
     * proj/. A CacheException from appending is returned inside the pair, not thrown; null means
     * no alias matched.
     */
    public @Nullable ResultPair resolveUrlAlias(String s) {
        return (ResultPair) this.urlAliasesGuard.read(() -> {
            for (SavedRepositoryEntry alias : (Set<SavedRepositoryEntry>) this.urlAliases) {
                String name = alias.getName();
                if (s.equals(name)) {
                    return new ResultPair(alias.getUrl(), null);
                }

                String prefix = name + "/";
                if (s.startsWith(prefix)) {
                    String rest = s.substring(prefix.length());
                    if (FileKey.hasNoEmptySegments(rest)) {
                        try {
                            return new ResultPair(alias.getUrl().appendPath(FileKey.fromString(rest)), null);
                        } catch (CacheException e) {
                            return new ResultPair(null, e);
                        }
                    }
                }
            }

            return null;
        });
    }

    /**
     * Names go into a new HashSet, so stored order is not kept.
     */
    public Set getUrlAliasNames() {
        return (Set) Preconditions.checkNotNull((Set) this.urlAliasesGuard.read(() -> {
            Set set = new HashSet();
            for (SavedRepositoryEntry alias : (Set<SavedRepositoryEntry>) this.urlAliases) {
                set.add(alias.getName());
            }

            return set;
        }));
    }

    /**
     * Maps each stored alias to a new UrlAliasEntry holding its name and URL, in stored order.
     */
    public List getUrlAliases() {
        return (List) Preconditions.checkNotNull((ArrayList) this.urlAliasesGuard.read(() -> (ArrayList) Lists.mapInto(this.urlAliases,
                (Function<SavedRepositoryEntry, UrlAliasEntry>) alias -> new UrlAliasEntry(alias.getName(), alias.getUrl()), new ArrayList())));
    }

    /**
     * All under one write block: the in-memory set is cleared and the guard reloaded before any
     * entry is added back. Each alias is then rebuilt through toProfileEntry against the guard's
     * settings, so only the given entries remain.
     */
    public void setUrlAliases(Collection collection) {
        this.urlAliasesGuard.write(() -> {
            this.urlAliases.clear();
            this.urlAliasesGuard.reload();
            for (UrlAliasEntry entry : (Collection<UrlAliasEntry>) collection) {
                this.urlAliases.add(entry.toProfileEntry(this.urlAliasesGuard.getSettings()));
            }

            return null;
        });
    }

    /**
     * Returns URL strings copied under the store's lock.
     */
    public List<String> getRecentUrls() {
        return Preconditions.checkNotNull((List) this.store.runLocked(() -> {
            List list = new ArrayList(this.recentUrls.size());
            for (SvnUrl url : (List<SvnUrl>) this.recentUrls) {
                list.add(url.getUrl());
            }

            return list;
        }));
    }

    /**
     * Moves url to the front, removing an equal earlier entry first, then trims from the end to 25
     * and writes the list back. With 25 entries and a new URL, the list briefly holds 26, and the
     * oldest one, now at index 25, is dropped.
     */
    public void addRecentUrl(SvnUrl url) {
        this.store.update(() -> {
            this.recentUrls.remove(url);
            this.recentUrls.add(0, url);

            while (this.recentUrls.size() > 25) {
                this.recentUrls.remove(this.recentUrls.size() - 1);
            }

            SvnValueStore.putRevisions(this.store, "recentUrl", this.recentUrls);
            return null;
        });
    }

    /**
     * Removes every entry whose URL string equals s. The lambda yields null when nothing matched,
     * so the method returns true only when something was removed, and only then is the list
     * written back.
     */
    public boolean removeRecentUrl(String s) {
        return this.store.update(() -> {
            boolean modified = false;

            for (Iterator iter = this.recentUrls.iterator(); iter.hasNext(); ) {
                if (((SvnUrl) iter.next()).getUrl().equals(s)) {
                    iter.remove();
                    modified = true;
                }
            }

            if (modified) {
                SvnValueStore.putRevisions(this.store, "recentUrl", this.recentUrls);
                return true;
            } else {
                return null;
            }
        }) != null;
    }

    /**
     * When a profile with the same realm and usernames is already present, no entry is added, but
     * the list is still rewritten. That saves changes made to that object, as findProfile does.
     * Otherwise the profile goes to the front before the write.
     */
    public void saveProfile(@NotNull AuthRealm profile) {
        if (profile == null) {
            throwNotNullViolation(18);
        }
        this.profilesGuard.write(() -> {
            for (AuthRealm existing : (List<AuthRealm>) this.profiles) {
                if (Objects.equals(existing.getRealm(), profile.getRealm()) && Objects.equals(existing.getUsernames(), profile.getUsernames())) {
                    SettingsAccess.writeList(this.profiles, this.profilesGuard);
                    return null;
                }
            }

            this.profiles.add(0, profile);
            SettingsAccess.writeList(this.profiles, this.profilesGuard);
            return null;
        });
    }

    /**
     * First pass: a profile with exactly realm s is returned. It is skipped only when the
     * allowMultipleUsersPerRealm preference is on and the profile has usernames that do not
     * include user. Second pass: a profile whose realm parses as a URL and does not start with "<"
     * is adopted when s contains that URL rebuilt from scheme, host, port and path. Returns null
     * when neither pass finds one.
     */
    public @Nullable AuthRealm findProfile(@NotNull String s, @NotNull String user) {
        if (s == null) {
            throwNotNullViolation(19);
        }
        if (user == null) {
            throwNotNullViolation(20);
        }
        return (AuthRealm) this.profilesGuard.read(() -> {
            for (AuthRealm profile : (List<AuthRealm>) this.profiles) {
                if (Objects.equals(s, profile.getRealm())) {
                    Set set = profile.getUsernames();
                    if (!set.isEmpty() && !set.contains(user) && Preferences.getBoolean("repository.authentication.allowMultipleUsersPerRealm", false)) {
                        continue;
                    }

                    return profile;
                }
            }

            for (AuthRealm profile : (List<AuthRealm>) this.profiles) {
                String realm = profile.getRealm();
                if (realm.startsWith("<")) {
                    continue;
                }

                try {
                    SvnUrl url = SvnUrl.parse(realm);
                    if (!s.contains(SvnUrl.createWithPort(url.getScheme(), null, url.getHost(), url.getPort(), url.getPath()).getUrl())) {
                        continue;
                    }

                    profile.setRealm(s);
                    profile.addUsername(user);
                    // The matched profile is itself in profiles, so saveProfile finds it and
                    // rewrites the list with the new realm and username.
                    saveProfile(profile);
                    return profile;
                } catch (CacheException e) {
                    continue;
                }
            }

            return null;
        });
    }

    /**
     * Collects every profile whose realm equals s into a new set, which is empty when none match.
     */
    public synchronized @NotNull Set getProfilesByName(@NotNull String s) {
        if (s == null) {
            throwNotNullViolation(21);
        }
        Set set = (Set) this.profilesGuard.read(() -> {
            Set result = new HashSet();
            for (AuthRealm profile : (List<AuthRealm>) this.profiles) {
                if (Objects.equals(s, profile.getRealm())) {
                    result.add(profile);
                }
            }

            return result;
        });

        if (set == null) {
            throwNotNullViolation(22);
        }
        return set;
    }

    public boolean isRealmUsernamesUseSystem() {
        return this.realmUsernamesUseSystem.get();
    }

    public void setRealmUsernamesUseSystem(boolean value) {
        this.realmUsernamesUseSystem.set(value);
    }

    public @Nullable String getTextFileEncoding() {
        return this.textFileEncoding.getValue();
    }

    public void setTextFileEncoding(String s) {
        this.textFileEncoding.setValue(s);
    }

    /**
     * The network settings are this configuration's own (system SSH, timeout).
     */
    @NotNull
    public NetworkState getNetworkState() {
        return this;
    }

    /**
     * The connection timeout in seconds; 0 leaves the default of the Subversion library.
     */
    public int getTimeout() {
        return store.getInt("timeout", 0);
    }

    public boolean isUseSystemSsh() {
        return this.useSystemSsh.get();
    }

    public void setUseSystemSsh(boolean value) {
        this.useSystemSsh.set(value);
    }

    /**
     * Returns a name for the first alias, in stored order, for which getRelativePathTo gives a
     * path. When that path is the root, the bare name is returned; otherwise the name is followed
     * by path.getPath(). Returns null when no alias covers url.
     */
    private @Nullable String findAliasForUrl(@NotNull SvnUrl url) {
        if (url == null) {
            throwNotNullViolation(23);
        }

        return (String) this.urlAliasesGuard.read(() -> {
            for (SavedRepositoryEntry alias : (Set<SavedRepositoryEntry>) this.urlAliases) {
                FileKey path = url.getRelativePathTo(alias.getUrl());
                if (path == null) {
                    continue;
                }

                String s = alias.getName();
                if (path.isRoot()) {
                    return s;
                }

                return s + path.getPath();
            }

            return null;
        });
    }

    /**
     * Only removes: entries of current that are not equal to any in list are dropped from memory
     * and their sections removed from guard. New entries in list are not added, and the remaining
     * order is unchanged. With current [a, b, c] and list [a, c, d], only b is removed.
     */
    private void syncList(@NotNull List list, @NotNull List current, @NotNull SettingsList guard) {
        if (list == null) {
            throwNotNullViolation(24);
        }
        if (current == null) {
            throwNotNullViolation(25);
        }
        if (guard == null) {
            throwNotNullViolation(26);
        }
        guard.write(() -> {
            Set removed = new HashSet(current);
            removed.removeAll(new HashSet(list));

            current.removeAll(removed);
            // Each removed entry must be an AbstractSettingsEntry, whose settings field identifies
            // the section to delete.
            for (AbstractSettingsEntry entry : (Set<AbstractSettingsEntry>) removed) {
                guard.remove(entry.settings);
            }

            return null;
        });
    }

    // Looks for legacy password files in the settings directory and warns about them
    private static void cleanupSettingsDir(ApplicationContext context) {
        Path path = context.getSettingsDirectory();
        // When the settings directory sits directly under ~/.talvatra, the whole ~/.talvatra tree
        // is scanned so files of other settings directories are found too.
        if (Objects.equals(path.getParent(), PathNames.resolve(Preferences.USER_HOME, ".talvatra"))) {
            path = path.getParent();
        }

        // The scan only warns, so an IOException from the walk is swallowed and loading goes on.
        try {
            Files.walkFileTree(path, new PasswordFileVisitor(path));
        } catch (IOException e) {
            // Ignore
        }
    }

    /**
     * Removes a profile when its usernames equal the set last recorded for the same realm;
     * otherwise that realm's entry is updated to its usernames. Example for realm R: {u}, then
     * {v}, then {u}. When the third arrives the map holds {v}, so it is kept, and only repeats
     * against the latest set are removed.
     */
    private static void removeDuplicateProfiles(List list) {
        Map map = new HashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            AuthRealm profile = (AuthRealm) it.next();
            String s = profile.getRealm();
            Set set = (Set) map.get(s);
            Set usernames = profile.getUsernames();
            if (set != null && Objects.equals(set, usernames)) {
                LOG.warn("Removing duplicate profile for " + s);
                it.remove();
            } else {
                map.put(s, usernames);
            }
        }
    }

    /**
     * Codes 7, 8, 11, 14, 17 and 22 mark null results and throw IllegalStateException. The rest
     * throw IllegalArgumentException with an argument position looked up from the code, 0 unless
     * listed.
     */
    private static void throwNotNullViolation(int i) {
        switch (i) {
            case 7:
            case 8:
            case 11:
            case 14:
            case 17:
            case 22:
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            default:
                break;
        }
        String index;
        switch (i) {
            case 1:
            case 5:
            case 26:
                index = "2";
                break;
            case 2:
                index = "3";
                break;
            case 4:
            case 20:
            case 25:
                index = "1";
                break;
            default:
                index = "0";
                break;
        }
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", index));
    }
}
