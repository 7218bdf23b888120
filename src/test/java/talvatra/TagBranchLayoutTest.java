package talvatra;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The tag and branch layout of a repository as the layout dialog stores it.
 */
class TagBranchLayoutTest {

    private static final SvnUrl ROOT = SvnUrl.parse("http://svn.example.com/repo");

    @Test
    void keepsALayoutInTheSettings() {
        final TagBranchLayout layout = TagBranchLayout.forRoot(ROOT);
        final SettingsStore store = new SettingsStore();
        layout.save(store, true);
        assertTrue(TagBranchLayout.equalLayouts(layout, TagBranchLayout.load(store)));
    }

    @Test
    void readsTheOlderSingleBranchPathSetting() {
        final SettingsStore store = new SettingsStore();
        TagBranchLayout.forRoot(ROOT).save(store, true);
        store.remove("branchPathPatterns");
        store.setString("branchPath", "/dev");
        assertEquals(List.of(FileKey.fromString("/dev/*")), TagBranchLayout.load(store).getBranchPathPatterns());
    }
}
