/*
 * Location entry for a tag that prints as Tag 'name' (rN), using its label and its location's
 * revision.
 */
package talvatra;

final class TagNode extends LocationEntry {
  public TagNode(PathRevision location, String tagName) {
    super(location, tagName);
  }

  @Override
  public String toString() {
    return "Tag \'" + this.getLabel() + "\' (r" + this.getLocation().getRevision() + ")";
  }
}
