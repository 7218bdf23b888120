package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The svn:externals rules that the externals editor reads and writes the property with.
 */
class ExternalsUtilTest {

    @Test
    void readsUrlLocalPathRevisionAndPegOfEachDefinition() throws Exception {
        final List<ResolvedTarget2> targets = ExternalsUtil.parseExternals(
                "-r 5 http://svn.example.com/repo/lib@3 lib\ncore -r 7 http://svn.example.com/repo/core\n^/common \"my dir\"", false);
        assertEquals(3, targets.size());
        assertEquals("http://svn.example.com/repo/lib", targets.get(0).getUrl());
        assertEquals(5L, targets.get(0).getRevision());
        assertEquals(3L, targets.get(0).getPegRevision());
        assertEquals(FileKey.fromString("core"), targets.get(1).getLocalPath());
        assertEquals(7L, targets.get(1).getPegRevision());
        assertEquals(FileKey.fromString("my dir"), targets.get(2).getLocalPath());
        assertNull(targets.get(2).getRevision());
    }

    @Test
    void writesTheOldSyntaxUnlessPegRevisionOrRelativeUrlNeedTheNewOne() throws Exception {
        assertEquals("core -r 7 http://svn.example.com/repo/core",
                ExternalsUtil.formatExternals(ExternalsUtil.parseExternals("core -r 7 http://svn.example.com/repo/core", false)));
        assertEquals("-r 5 http://svn.example.com/repo/lib@3 lib",
                ExternalsUtil.formatExternals(ExternalsUtil.parseExternals("-r 5 http://svn.example.com/repo/lib@3 lib", false)));
        assertEquals("^/common \"my dir\"",
                ExternalsUtil.formatExternals(ExternalsUtil.parseExternals("^/common \"my dir\"", false)));
        assertNull(ExternalsUtil.formatExternals(List.of()));
        // Several definitions come out in the order of their local paths.
        assertEquals("core -r 7 http://svn.example.com/repo/core\n^/lib lib\n^/common zz",
                ExternalsUtil.formatExternals(ExternalsUtil.parseExternals("^/common zz\n^/lib lib\ncore -r 7 http://svn.example.com/repo/core", false)));
    }

    @Test
    void rejectsAnUnresolvableUrlUnlessSyntaxErrorsAreAllowed() throws Exception {
        assertThrows(SubversionException.class, () -> ExternalsUtil.parseExternals("lib sub", false));
        assertEquals(1, ExternalsUtil.parseExternals("lib sub", true).size());
    }

    @Test
    void offersTheRelativeFormsOfAnExternalUrl() {
        final SvnUrl root = SvnUrl.parse("http://svn.example.com/repo");
        assertEquals(List.of("^/lib", "../lib", "/repo/lib", "//svn.example.com/repo/lib", "http://svn.example.com/repo/lib"),
                ExternalsUtil.toRelativeExternal("http://svn.example.com/repo/lib", root, SvnUrl.parse("http://svn.example.com/repo/trunk")));
        assertEquals(List.of("https://other.example.com/lib"),
                ExternalsUtil.toRelativeExternal("https://other.example.com/lib", root, SvnUrl.parse("http://svn.example.com/repo/trunk")));
    }
}
