/*
 * Immutable holder for one side of a comparison: an optional content stream, property names,
 * encoding settings, a local path and a three-state text flag, any of which may be null. The
 * static helpers derive the flag from svn:mime-type properties, and readTextFlag reads those
 * properties at the working revision.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collection;

import com.miratra.util.io.StreamSource2;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareSource {

  public static boolean isTextFile(@NotNull Collection/*<SvnProperty>*/ properties, boolean ignoreBinary) {
    for (SvnProperty item : (Collection<SvnProperty>) properties) {
      if ((item).getName().equals("svn:mime-type")) {
        MimeType type = MimeType.of((item).getValueString());
        boolean isText = type.isText();
        // Only svn:mime-type entries are consulted. A binary type while ignoreBinary is set is
        // passed over and the scan goes on, and when no entry decides, the result is false.
        if (isText || !ignoreBinary) {
          return !isText;
        }
      }
    }
    return false;
  }

  @Nullable
  public static Boolean readTextFlag(RepoPath2 path, SvnSession repoFactory, boolean checkMimeType) {
    try {
      return isTextFile(PropertyReader.read(path, Revision.WORKING, repoFactory), checkMimeType);
    } catch (SubversionException ex) {
      // A Subversion failure gives null, the unknown state of the flag.
      return null;
    }
  }

  @NotNull
  public static CompareSource create(StreamSource2 path, HasPropertyNames propertyNames, EncodingSettings encodingSettings, Path file, Boolean textFlag) {
    return new CompareSource(path, propertyNames, encodingSettings, file, textFlag);
  }

  private final StreamSource2 file;
  private final EncodingSettings encoding;
  private final Path path;
  private final Boolean textFlag;
  private final HasPropertyNames contents;

  private CompareSource(@Nullable StreamSource2 file, @Nullable HasPropertyNames contents, @Nullable EncodingSettings encoding, @Nullable Path file2, @Nullable Boolean textFlag) {
    this.file = file;
    path = file2;
    this.textFlag = textFlag;
    this.encoding = encoding;
    this.contents = contents;
  }

  @Nullable
  public StreamSource2 getFile() {
    return file;
  }

  @Nullable
  public HasPropertyNames getContents() {
    return contents;
  }

  @Nullable
  public Path getPath() {
    return path;
  }

  @Nullable
  public Boolean getTextFlag() {
    return textFlag;
  }

  @Nullable
  public EncodingSettings getEncoding() {
    return encoding;
  }
}
