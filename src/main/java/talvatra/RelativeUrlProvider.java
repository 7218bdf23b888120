package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Turns the URL of an svn:externals definition, which may be relative (such as "^/trunk" or
 * "../lib"), into the URL it stands for.
 */
public interface RelativeUrlProvider {
    @NotNull
    SvnUrl resolve(@NotNull String url) throws SubversionException;
}
