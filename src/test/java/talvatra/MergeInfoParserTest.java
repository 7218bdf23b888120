package talvatra;

import java.util.List;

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
}
