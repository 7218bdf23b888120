/*
 * Reads a working-copy file's content and answers queries on its Subversion properties: the
 * charset from svn:mime-type, the line ending from svn:eol-style, and the full set of property
 * names. The static fetch and extract helpers do the work, and the instance methods call them with
 * the file and the WORKING revision. Each property query opens its own session from the context
 * and disposes it in a finally block. A SubversionException makes the query return null rather
 * than throw.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A PropertyAwareFile is a delegate object for a text file which supports property queries.
 */
public final class PropertyAwareFile implements Delegate, HasPropertyNames {
  private final Path file;
  private final SvnContext context;

  @Nullable
  public static Set fetchPropertySet(final Path path, final Revision revision, final SvnContext context) {
    final SvnSession session = context.openSession();

    try {
      // Copying into a HashSet drops duplicate entries. The set is returned only when the lookup
      // succeeds; otherwise control falls through to the null at the end.
      final Collection properties = PropertyEditor.getProperties(path, revision, false, session);
      return new HashSet(properties);
    } catch(SubversionException e) {
      // Ignore exception - the result will be null.
    } finally {
      session.dispose();
    }

    return null;
  }

  @Nullable
  public static String extractCharset(final Collection properties) {
    SvnProperty property = null;
    // There is no break here, so if several svn:mime-type entries are present the last one wins.
    for (SvnProperty current : (Collection<SvnProperty>) properties) {
      String propertyName = current.getName();
      if (propertyName.equals("svn:mime-type")) {
        property = current;
      }
    }

    if (property == null || property.getValueString() == null) {
      return null;
    }

    String mimeType = property.getValueString();
    // Only text MIME types are searched for a charset; any other type yields null.
    if (mimeType == null || !SvnProperties.isTextMimeType(mimeType)) {
      return null;
    }

    final String representation = "charset";
    String result = null;
    // Example: "text/plain; charset=UTF-8" splits into "text/plain" and " charset=UTF-8". The
    // second is trimmed, "charset" is cut off leaving "=UTF-8", and the text after "=" gives
    // "UTF-8". The first matching part wins. A part like "charsetx" passes the prefix test but is
    // skipped because what follows is not "=".
    for (String part: (List<String>) StringUtil.split(mimeType, ";", false)) {
      part = part.trim();

      if (!part.startsWith(representation)) {
        continue;
      }

      part = part.substring(representation.length()).trim();
      if (!part.startsWith("=")) {
        continue;
      }

      result = part.substring("=".length()).trim();
      break;
    }

    return result;
  }

  @Nullable
  public static String extractEolStyle(final Collection properties) {
    SvnProperty property = null;
    // Unlike extractCharset, the first svn:eol-style entry is used.
    for (SvnProperty current : (Collection<SvnProperty>) properties) {
      String propertyName = current.getName();
      if (propertyName.equals("svn:eol-style")) {
        property = current;
        break;
      }
    }

    if (property == null) {
      return null;
    }

    String value = property.getValueString();
    // "native" and a missing value both return null, the same result as having no property at all.
    if (value == null || "native".equals(value)) {
      return null;
    }

    // The byte constants are turned into a String with the platform default charset. Any value
    // other than CR, LF or CRLF also returns null.
    if ("CR".equals(value)) {
      return new String(SvnProperties.CR_EOL_BYTES);
    } else if ("LF".equals(value)) {
      return new String(SvnProperties.LF_EOL_BYTES);
    } else if ("CRLF".equals(value)) {
      return new String(SvnProperties.CRLF_EOL_BYTES);
    }

    return null;
  }

  @Nullable
  public static Delegate open(final RepoPath2 path, final SvnContext context) {
    final Path file = path.toFilePath();

    // open returns null for anything that is not a regular file, while create below builds the
    // object for any path without that check.
    if (!FileSystemUtils.isRegularFile(file, true)) {
      return null;
    }

    return new PropertyAwareFile(file, context);
  }

  @NotNull
  public static HasPropertyNames create(final RepoPath2 path, final SvnContext context) {
    final Path file = path.toFilePath();
    return new PropertyAwareFile(file, context);
  }

  private PropertyAwareFile(@NotNull Path file, @NotNull SvnContext context) {
    this.file = file;
    this.context = context;
  }

  @Override
  @NotNull
  public InputStream createStream() throws IOException {
    final InputStream result;

    // A symbolic link is represented by its "link <target>" form.
    if (FileSystemUtils.isSymlink(file)) {
        final String text = FileSystemUtils.readSymlinkTarget(file);
        if (text == null) {
          throw new IOException(
                "Cannot detranslate symbolic link "
                + file + "; file does not exist or not a symbolic link");
        }

      // The stream holds "link " followed by the target, encoded with the platform default
      // charset. The caller must close whichever stream is returned.
      String linkValue = "link " + text;
      result = new ByteArrayInputStream(linkValue.getBytes());
    } else {
        result = Files.newInputStream(file);
    }

    return result;
  }

  @Override
  @Nullable
  public String getEncoding() {
    SvnSession session = context.openSession();

    try {
      // The single property is wrapped in a list so extractCharset can be reused. An absent
      // property leaves the list empty, which gives null.
      List properties = new ArrayList();
      SvnProperty property = PropertyEditor.getProperty(file, "svn:mime-type", Revision.WORKING, false, session);

      if (property != null) {
        properties.add(property);
      }

      return PropertyAwareFile.extractCharset(properties);
    } catch(SubversionException e) {
      // Exception happens e.g. when accessing non-versioned files in a working copy.
      // Default is to ignore them
    } finally {
      session.dispose();
    }

    return null;
  }

  @Override
  @Nullable
  public String getLineEnding() {
    SvnSession session = context.openSession();

    try {
      List properties = new ArrayList();
      SvnProperty property = PropertyEditor.getProperty(file, "svn:eol-style", Revision.WORKING, false, session);
      if (property != null) {
        properties.add(property);
      }
      return PropertyAwareFile.extractEolStyle(properties);
    } catch(SubversionException e) {
      // Property cannot be read => no eol-style
    } finally {
      session.dispose();
    }
    return null;
  }

  @Override
  @Nullable
  public Set getPropertyNames() {
    // Returns null, not an empty set, when the properties of the working file cannot be read.
    return PropertyAwareFile.fetchPropertySet(file, Revision.WORKING, context);
  }
}
