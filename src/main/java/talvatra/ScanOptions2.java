/*
 * Holds scan settings that never change after construction. LocalScanner reads the recursive flag,
 * and the factory derives status options from the request's columns.
 */
package talvatra;

class ScanOptions2 {

  private final boolean recursive;
  private final boolean includeIgnored;
  private final boolean followLinks;
  private final ColumnSet request;

  public ScanOptions2(boolean recursive, boolean includeIgnored, boolean followLinks, ColumnSet request) {
    this.recursive = recursive;
    this.includeIgnored = includeIgnored;
    this.followLinks = followLinks;
    this.request = request;
  }

  public boolean isRecursive() {
    return recursive;
  }

  public boolean isIncludeIgnored() {
    return includeIgnored;
  }

  public boolean isFollowLinks() {
    return followLinks;
  }

  public ColumnSet getRequest() {
    return request;
  }

}
