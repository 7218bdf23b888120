package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the project's tree of changes: where it lies in its repository, its URL and the
 * revision it was changed in.
 */
public interface ChangeEntry {

    @NotNull
    RepoPath2 getRepoPath();

    /**
     * The URL of the entry in its repository; null while unknown (unversioned or not yet scanned).
     */
    @Nullable
    SvnUrl getUrl();

    /**
     * The entry below which this entry's children are looked up.
     */
    @NotNull
    ChangeEntry getEntry();

    /**
     * The entries directly below this one.
     */
    @NotNull
    List getChildren();

    /**
     * The revision of the entry as shown to the user; entries of the same revision have equal texts.
     */
    @NotNull
    String getRevisionText();
}
