package talvatra;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules by which repository URLs typed into the dialogs are read and compared.
 */
class SvnUrlTest {

    @Test
    void readsSchemeHostPortAndPathOfAUrl() {
        final SvnUrl url = SvnUrl.parse("SVN://user@svn.example.com/repo/trunk/");
        assertEquals("svn", url.getScheme());
        assertEquals("user", url.getUsername());
        assertEquals("svn.example.com", url.getHost());
        assertEquals(3690, url.getPort());
        assertEquals("svn://user@svn.example.com/repo/trunk", url.getUrl());
        assertEquals(SvnUrl.parse("svn://user@svn.example.com:3690/repo/trunk"), url);
    }

    @Test
    void rejectsUnknownSchemesAndMalformedUrls() {
        assertThrows(CacheException.class, () -> SvnUrl.parse("ftp://svn.example.com/repo"));
        assertThrows(CacheException.class, () -> SvnUrl.parse("svn.example.com/repo"));
        assertThrows(CacheException.class, () -> SvnUrl.parse("http://svn.example.com/repo//trunk"));
    }

    @Test
    void dropsAPasswordOrRefusesItWhereNoneIsAllowed() {
        assertEquals("user", SvnUrl.parse("https://user:secret@svn.example.com/repo").getUsername());
        assertThrows(CacheException.class, () -> SvnUrl.parseNoPassword("https://user:secret@svn.example.com/repo"));
    }

    @Test
    void dropsAPasswordOrRefusesItAlsoAfterAnAtSignInTheUserName() {
        assertEquals("user@example.com", SvnUrl.parse("https://user@example.com:secret@svn.example.com/repo").getUsername());
        assertThrows(CacheException.class, () -> SvnUrl.parseNoPassword("https://user@example.com:secret@svn.example.com/repo"));
    }

    @Test
    void findsTheCommonAncestorOnlyOnTheSameServer() {
        final SvnUrl trunk = SvnUrl.parse("http://svn.example.com/repo/trunk/src");
        final SvnUrl branch = SvnUrl.parse("http://svn.example.com/repo/branches/b1");
        assertEquals(SvnUrl.parse("http://svn.example.com/repo"), SvnUrl.commonAncestorOf(trunk, branch));
        assertNull(SvnUrl.commonAncestorOf(trunk, SvnUrl.parse("http://svn.example.com:8080/repo/trunk")));
        assertNull(SvnUrl.commonAncestorOf(trunk, SvnUrl.parse("https://svn.example.com/repo/trunk")));
    }

    @Test
    void containsOnlyUrlsAtOrBelowItsPath() {
        final SvnUrl repo = SvnUrl.parse("http://svn.example.com/repo");
        assertTrue(repo.contains(SvnUrl.parse("http://svn.example.com/repo/trunk/a.txt")));
        assertFalse(repo.contains(SvnUrl.parse("http://svn.example.com/repository")));
        assertFalse(repo.contains(SvnUrl.parse("http://other.example.com/repo/trunk")));
    }
}
