package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Settings the program keeps in files: written, saved and read back when it starts again.
 */
class SettingsStoresTest {

    @TempDir
    Path temp;

    @Test
    void uiStateIsKeptAcrossRestarts() {
        final UiStateConfig first = UiStateConfig.create(temp, null, new HashSet<>());
        first.getRepositoryBrowserLayout().setValue("split=30");
        first.save();

        final Set<Object> open = new HashSet<>();
        final UiStateConfig second = UiStateConfig.create(temp, null, open);
        assertEquals("split=30", second.getRepositoryBrowserLayout().getValue());
        assertEquals(Set.of(second), open);
    }

    @Test
    void anUnreadableUiStateFileIsSetAsideAndStartsEmpty() throws Exception {
        Files.writeString(temp.resolve("ui-state.yml"), "\0\0 not settings: [\n");
        final UiStateConfig config = UiStateConfig.create(temp, null, new HashSet<>());
        assertNull(config.getRepositoryBrowserLayout().getValue());
        assertTrue(Files.exists(temp.resolve("ui-state.yml.corrupt")));
    }

    @Test
    void ignoredPathsAreNormalizedAndKept() throws Exception {
        final Path file = temp.resolve("project.yml");
        final SettingsStore store = SettingsStore.open(file);
        new IgnoredPaths(store).addPaths(List.of(temp.resolve("a/./b"), temp.resolve("a/b/")));
        store.save();

        assertEquals(Set.of(temp.resolve("a/b").toString()), new IgnoredPaths(SettingsStore.open(file)).getPaths());
    }

    @Test
    void urlsWithASpaceAreReadBackAsWritten() throws Exception {
        // The browser's recent repositories and a log cache's URLs are stored escaped.
        final SvnUrl url = SvnUrl.parse("file:///tmp/my repo");
        final SettingsStore store = SettingsStore.open(temp.resolve("repositories.yml"));
        SvnValueStore.putRevisions(store, "recentUrl", List.of(url));
        final List<SvnUrl> recent = new ArrayList<>();
        SvnValueStore.getRevisions(store, "recentUrl", recent);
        new EntryStore(temp.resolve("urls")).addEntry(url);
        assertEquals(List.of(url, url), List.of(recent.get(0), new EntryStore(temp.resolve("urls")).getEntries().get(0)));
    }

    @Test
    void watchedLocationsAddedLaterKeepTheEarlierOnes() throws Exception {
        final Path file = temp.resolve("project.yml");
        final SettingsStore store = SettingsStore.open(file);
        final WatchedLocations locations = new WatchedLocations(store);
        locations.addLocations(List.of(watched("lib", "file:///tmp/lib/trunk")));
        locations.addLocations(List.of(watched("doc", "file:///tmp/doc/trunk")));
        store.save();

        final List<String> names = new ArrayList<>();
        for (Object location : new WatchedLocations(SettingsStore.open(file)).getLocations()) {
            names.add(((WatchedLocation) location).getName());
        }
        assertEquals(List.of("lib", "doc"), names);
    }

    private static WatchedLocation watched(String name, String url) {
        final WatchedLocation location = new WatchedLocation();
        location.setName(name);
        location.setRoot(SvnUrl.parse(url));
        return location;
    }
}
