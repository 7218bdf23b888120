/*
 * Decides which automatic Subversion properties files should get, from rules in the client
 * settings: a name filter that forces a binary MIME type, an end-of-line style, a needs-lock mode
 * and a keyword value. Each decision goes into pendingProperties, which maps a PropertyKey to the
 * set of paths that receive it and grows across calls. computeProperties applies the rules to one
 * path and returns only that path's name-to-bytes entries.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;

import com.miratra.util.io.PathNames;

public class PropertyPlanner {

  private final ClientSettings context;
  private final Map pendingProperties = new HashMap();

  public PropertyPlanner(ClientSettings context) {
    this.context = context;
  }

  public boolean hasProperties() {
    return hasMimeTypeRule()
        || hasEolRule()
        || hasLockRule()
        || hasKeywordRule();
  }

  public Map computeProperties(Path path) {
    String mimeType = null;
    try {
      // A failed detection leaves mimeType null, and that null is what the binary check receives.
      mimeType = FileSystemUtils.detectMimeType(path, context.getMimeTypes());
    }
    catch (CacheException e) {
      // continue without a detected MIME type
    }

    addAutoProperties(path, SvnProperties.isBinaryMimeType(mimeType), Files.isRegularFile(path), null);

    Map result = new HashMap();
    // Yields only the properties pending in this planner for this path.
    for (PropertyKey pendingKey : (Set<PropertyKey>) pendingProperties.keySet()) {
      if (((Set) pendingProperties.get(pendingKey)).contains(path)) {
        result.put(pendingKey.getName(), SvnProperties.toUtf8Bytes(pendingKey.getValue()));
      }
    }
    return result;
  }

  public void addAutoProperties(Path path, boolean binary, boolean regularFile, Map existingProperties) {
    if (!regularFile) {
      return;
    }

    // hasMimeTypeRule is checked first, so a null filter is never called. Once the MIME type is
    // forced, the file counts as binary for the rules below, which suppresses eol-style.
    if (!hasProperty(existingProperties, "svn:mime-type") && hasMimeTypeRule() && !binary
        && context.getFilter().test(PathNames.getName(path))) {
      addProperty("svn:mime-type", "application/octet-stream", path);
      binary = true;
    }

    if (!hasProperty(existingProperties, "svn:eol-style") && !binary && hasEolRule()) {
      addProperty("svn:eol-style", context.getLabel(), path);
    }

    if (!hasProperty(existingProperties, "svn:needs-lock")) {
      NeedsLockMode needsLockMode = context.getCallback();
      // Example: mode BINARY marks only binary files, so a text file gets no lock, while ALWAYS
      // marks every regular file.
      if (needsLockMode == NeedsLockMode.ALWAYS
          || needsLockMode == NeedsLockMode.BINARY && binary) {
        addProperty("svn:needs-lock", "*", path);
      }
    }

    if (!hasProperty(existingProperties, "svn:keywords") && hasKeywordRule()) {
      addProperty("svn:keywords", context.getWorkingDir(), path);
    }
  }

  private void addProperty(String name, String value, Path path) {
    PropertyKey key = new PropertyKey(this, name, value);
    // Paths are grouped under one key for each equal name and value, and adding the same path
    // twice keeps one copy.
    Set items = (Set) pendingProperties.get(key);
    if (items == null) {
      items = new HashSet();
      pendingProperties.put(key, items);
    }

    items.add(path);
  }

  public Map getPendingProperties() {
    // Returns the live map, not a copy.
    return pendingProperties;
  }

  private boolean hasMimeTypeRule() {
    return context.getFilter() != null;
  }

  private boolean hasEolRule() {
    return context.getLabel() != null;
  }

  private boolean hasLockRule() {
    return context.getCallback() != NeedsLockMode.NONE;
  }

  private boolean hasKeywordRule() {
    return context.getWorkingDir() != null;
  }

  private boolean hasProperty(Map existingProperties, String name) {
    return existingProperties != null && existingProperties.containsKey(name);
  }
}
