/*
 * Serves as a ContentReader over one stream source and a list of SVN properties. The stream comes
 * from the file, the binary flag from the svn:mime-type property, and lookups search the list by
 * name.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import com.miratra.util.io.StreamSource2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PropertyContentSource implements ContentReader {
  @NotNull
  private final StreamSource2 file;

  @NotNull
  private final List properties;

  public PropertyContentSource(@NotNull final StreamSource2 file, @NotNull final List properties) {
    this.file = file;
    this.properties = properties;
  }

  @Override
  public InputStream openStream() {
    try {
      return file.createStream();
    } catch (IOException e) {
      // The checked IOException is wrapped in an unchecked CacheException, because openStream
      // declares none.
      throw new CacheException(e);
    }
  }

  /**
   * The content is always that of a file.
   */
  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isBinary() {
    // Only the first svn:mime-type entry decides whether the content is binary. A list without one
    // counts as not binary.
    for (final SvnProperty property : (List<SvnProperty>)properties) {
      if ("svn:mime-type".equals(property.getName())) {
        return SvnProperties.isBinaryMimeType(property.getValueString());
      }
    }

    return false;
  }

  @Override
  @Nullable
  public Property getProperty(final String name) {
    // The first entry with a matching name is returned as a new Property holding its string value.
    // A name that is not in the list returns null.
    for (final SvnProperty property : (List<SvnProperty>)properties) {
      if (Objects.equals(name, property.getName())) {
        return new Property(name, property.getValueString());
      }
    }
    return null;
  }
}
