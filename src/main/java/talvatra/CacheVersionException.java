/*
 * An IOException that carries, besides its message, a detail string and a numeric version, as
 * StateReader builds it from a cache error file.
 */
package talvatra;

import java.io.IOException;

public class CacheVersionException extends IOException {
  private final String detail;
  private final long version;

  public CacheVersionException(final String message, final String detail, final long version) {
    super(message);

    this.detail = detail;
    this.version = version;
  }

  public long getVersion() {
    return version;
  }

  public final String getDetail() {
    return detail;
  }
}
