/*
 * Value object pairing an SvnUrl with a revision, with equals and hashCode based on both. The
 * constructor and getUrl throw when the URL is null, so a constructed instance holds a non-null
 * url.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class PegLocation {
  final SvnUrl url;
  final long revision;

  protected PegLocation(@NotNull SvnUrl url, long revision) {
    if (url == null) {
      throwNullError(0);
    }
    this.url = url;
    this.revision = revision;
  }

  @NotNull
  public SvnUrl getUrl() {
    SvnUrl tmpSvnUrl = url;
    if (tmpSvnUrl == null) {
      throwNullError(1);
    }
    return tmpSvnUrl;
  }

  public long getRevision() {
    return revision;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PegLocation)) return false;

    PegLocation that = (PegLocation)o;

    if (revision != that.revision) return false;
    if (!url.equals(that.url)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = url.hashCode();
    // Folds the 64-bit revision into 32 bits by XOR-ing its two halves, as Long.hashCode does.
    result = 31 * result + (int)(revision ^ (revision >>> 32));
    return result;
  }

  /**
   * Code 1 yields IllegalStateException for a null return, and any other code yields
   * IllegalArgumentException naming argument 0.
   */
  private static void throwNullError(int i) {
    String message;
    switch (i) {
      case 1:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }
    Object[] args;
    switch (i) {
      case 1:
        args = new Object[0];
        break;
      default:
        args = new Object[]{"0"};
    }
    String exceptionText = String.format(message, args);
    switch (i) {
      case 1:
        throw new IllegalStateException(exceptionText);
      default:
        throw new IllegalArgumentException(exceptionText);
    }
  }
}
