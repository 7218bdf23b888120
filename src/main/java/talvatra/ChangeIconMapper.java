/*
 * Maps a change kind to the icon set shown in the change table and to the presentation that
 * supplies the tree's label icons. Both methods compare by identity against the known kinds.
 */
package talvatra;

public final class ChangeIconMapper {

  /**
   * MODIFIED, null and every unlisted kind all fall through to unknownIcons, so only four kinds
   * have their own icon set.
   */
  public static StatusIcons iconFor(ChangeKind3 changeKind) {
    if (changeKind == ChangeKind3.ADDED) {
      return StatusIcons.added;
    }
    else if (changeKind == ChangeKind3.COPIED) {
      return StatusIcons.addedOutline;
    }
    else if (changeKind == ChangeKind3.DELETED) {
      return StatusIcons.deleted;
    }
    else if (changeKind == ChangeKind3.REPLACED) {
      return StatusIcons.replaced;
    }
    else {
      return StatusIcons.unknownIcons;
    }
  }

  public static StatusPresentation colorFor(ChangeKind3 changeKind) {
    if (changeKind == ChangeKind3.MODIFIED) {
      return StatusPresentation.modified;
    }
    else if (changeKind == ChangeKind3.ADDED) {
      return StatusPresentation.added;
    }
    else if (changeKind == ChangeKind3.COPIED) {
      return StatusPresentation.copied;
    }
    else if (changeKind == ChangeKind3.DELETED) {
      return StatusPresentation.removed;
    }
    else if (changeKind == ChangeKind3.REPLACED) {
      return StatusPresentation.replaced;
    }
    else {
      // A null kind gets the normal presentation. A non-null kind that is not listed here fails
      // this check instead.
      Preconditions.checkArgument(changeKind == null);
      return StatusPresentation.normal;
    }
  }
}
