package talvatra;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

    @Test
    void aCommitOnTrunkIsNoCommitToATagButOneOnATagIs() {
        final SvnUrl trunk = SvnUrl.parse(ROOT + "/trunk");
        final SvnUrl tag = SvnUrl.parse(ROOT + "/tags/v1");
        final NodeIndex index = new NodeIndexImpl();
        // As the project window registers an opened working copy's root (StatusUpdater): a root
        // outside trunk, branches and tags has no layout.
        assertEquals(null, index.findLayout(SvnUrl.parse(ROOT + "/other"), false, ROOT));
        index.addLayout(index.findLayout(trunk, false, ROOT));
        // As the commit asks before committing to a tag (CommitAction.isEntryLocked).
        assertFalse(index.findLayout(trunk, true).getMatcher().isRemote(trunk));
        assertTrue(index.findLayout(tag, true).getMatcher().isRemote(tag));
    }

    @Test
    void withNoLayoutKnownACommitOnTrunkOrABranchAsksNothing() {
        final NodeIndex index = new NodeIndexImpl();
        // As the commit asks with no layout stored ("layouts":[]), CommitAction.isEntryLocked.
        for (String path : List.of("/trunk", "/branches/b1")) {
            final SvnUrl url = SvnUrl.parse(ROOT + path);
            final TagBranchLayout layout = index.findLayout(url, true);
            assertFalse(layout.isConfigured() && layout.getMatcher().isRemote(url), path);
        }
    }

    @Test
    void aRelocateMovesALayoutRootBelowTheRelocatedUrl() {
        // As RelocateCommand does after "svn relocate" of the repository root to a new server.
        final TagBranchLayout layout = TagBranchLayout.forRoot(SvnUrl.parse(ROOT + "/project"));
        SwitchOperation.relocateSubtree(ROOT, SvnUrl.parse("https://new.example.com/repo"), layout, null);
        assertEquals(SvnUrl.parse("https://new.example.com/repo/project"), layout.getRoot());
    }

    @Test
    void aRelocateMovesALayoutRootAboveTheRelocatedUrl() {
        // As RelocateCommand does for a working copy of trunk moved to a new server.
        final TagBranchLayout layout = TagBranchLayout.forRoot(ROOT);
        SwitchOperation.relocateSubtree(SvnUrl.parse(ROOT + "/trunk"), SvnUrl.parse("https://new.example.com/repo/trunk"), layout, null);
        assertEquals(SvnUrl.parse("https://new.example.com/repo"), layout.getRoot());
    }
}
