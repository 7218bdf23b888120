package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The rules of the change sets a project keeps: one set per name, each path in one set at most.
 */
class ChangeSetRegistryTest {

    private final RepoRoot root = new RepoRoot(Path.of("/work/wc"), "wc");
    private final RepoPath2 a = new RepoPath2(FileKey.fromString("a.txt"), root);
    private final RepoPath2 b = new RepoPath2(FileKey.fromString("b.txt"), root);
    private final ChangeSetRegistry registry = new ChangeSetRegistry();

    @Test
    void givesTheSetOfANameOnceAndMovesPathsBetweenSets() {
        final OperationResult docs = registry.getOrCreate(new ChangeSetSpec("docs", true, false));
        assertSame(docs, registry.getOrCreate(new ChangeSetSpec("docs", false, true)));
        final OperationResult fixes = registry.create("fixes", Set.of(a, b), true, false);

        registry.updateAll(Set.of(a), docs, true);
        assertSame(docs, registry.findByEntry(a));
        assertSame(fixes, registry.findByEntry(b));
        assertSame(docs, registry.getCurrentChangeSet());

        registry.updateAll(Set.of(b), null, false);
        assertNull(registry.findByEntry(b));
    }

    @Test
    void offersAsTargetsTheSetsOtherThanTheOneAllPathsShare() {
        final OperationResult docs = registry.create("docs", Set.of(a, b), true, false);
        final OperationResult fixes = registry.create("fixes", Set.of(), true, false);
        assertEquals(List.of(fixes), registry.findSharedChangeSet(Set.of(a, b)));

        registry.updateAll(Set.of(b), fixes, false);
        assertEquals(List.of(docs, fixes), registry.findSharedChangeSet(Set.of(a, b)));
    }

    @Test
    void removesOnlyEmptyActiveSets() {
        final OperationResult kept = registry.create("kept", Set.of(), false, false);
        final OperationResult full = registry.create("full", Set.of(a), true, false);
        registry.create("empty", Set.of(), true, false);
        registry.removeEmpty();
        assertEquals(List.of(kept, full), registry.getChangeSets());
    }
}
