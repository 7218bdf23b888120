package talvatra;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Mergeinfo;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The svn:mergeinfo rules that the merge-info editor checks before it writes the property.
 */
class MergeInfoParserTest {

    @Test
    void acceptsPathsWithRangesSingleAndNonInheritableRevisions() {
        assertDoesNotThrow(() -> MergeInfoParser.parse("/branches/a:1-5,7*,9\n\n/trunk:12\n"));
    }

    @Test
    void acceptsANonInheritableRange() {
        assertDoesNotThrow(() -> MergeInfoParser.parse("/branches/a:3-7*,9\n"));
    }

    @Test
    void rejectsALineWithoutPathOrColon() {
        assertEquals("Pathname not terminated by ':'", rejection("/trunk 1-5"));
        assertEquals("No pathname preceding ':'", rejection(":1-5"));
    }

    @Test
    void rejectsAnEmptyOrMalformedRevisionList() {
        assertTrue(rejection("/trunk:").endsWith("/trunk'' maps to an empty revision range"));
        assertEquals("Invalid character found in revision list", rejection("/trunk:1, 3"));
    }

    @Test
    void rejectsOverlappingRangesOfDifferentInheritance() {
        assertThrows(CacheException.class, () -> MergeInfoParser.parse("/trunk:1-5,3-7*"));
        assertDoesNotThrow(() -> MergeInfoParser.parse("/trunk:1-5,3-7"));
    }

    @Test
    void sortsSourcesByTheirHighestMergedRevision() {
        final SvnUrl repository = SvnUrl.parse("http://svn.example.com/repo");
        final List<?> sorted = MergeInfoParser.sortPathsByRevision(repository, "/branches/old:1-5\n/trunk:3,20\n/branches/new:8-12");
        assertEquals(List.of(SvnUrl.parse("http://svn.example.com/repo/trunk"),
                SvnUrl.parse("http://svn.example.com/repo/branches/new"),
                SvnUrl.parse("http://svn.example.com/repo/branches/old")), sorted);
    }

    private static String rejection(String text) {
        return assertThrows(CacheException.class, () -> MergeInfoParser.parse(text)).getMessage();
    }

    /**
     * The log cache's mergeinfo added by a revision: a merge from a second source keeps only that source.
     */
    @Test
    void mergeinfoOfASecondMergeSourceIsAddedAlone() throws Exception {
        Map<String, Mergeinfo> before = Map.of("/branches/b", new Mergeinfo("/trunk:3-6"));
        Map<String, Mergeinfo> after = Map.of("/branches/b", new Mergeinfo("/trunk:3-6\n/branches/c:4-8"));
        Map added = MergeInfoLoader2.combine(after, before);
        assertEquals(Set.of("/branches/c"), ((Mergeinfo) added.get("/branches/b")).getPaths());
    }
}
