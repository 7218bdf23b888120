/*
 * Maps a commit item to a Glyph and a ChangeType by its runtime type, using two parallel
 * instanceof chains that test the same eight types in the same order. CommittableItem and
 * UncommittableChange items are split further on their ChangeKind or UncommittableReason; the
 * other types get a fixed choice. Most image helpers take the item's getStatus().isDirectory()
 * flag. When the flag is true they return a StatusPresentation label icon, and when it is false a
 * StatusIcons image source; three helpers accept only false. Any type, kind or reason not listed
 * throws CacheException2, and no state is kept between calls.
 */
package talvatra;

final class ChangeImageProvider {

  public ChangeImageProvider() {
  }

  //CS_ABSTRACTION:OFF

  public Glyph getImage(final CommitItem2 commitItem) {
    // The first matching test wins, so an object that is an instance of several listed types gets
    // the image of the earliest branch. EmptyParentItem gets the normal icon without reading its
    // status. Reordering branches changes results and must be mirrored in getKind.
    if (commitItem instanceof EmptyParentItem) {
      return defaultImage();
    } else if (commitItem instanceof MissingChange) {
      return lockedImage(commitItem.getStatus().isDirectory());
    } else if (commitItem instanceof UnversionedChange) {
      return modifiedImage(commitItem.getStatus().isDirectory());
    } else if (commitItem instanceof SmartMoveChange) {
      return deletedImage(commitItem.getStatus().isDirectory());
    } else if (commitItem instanceof CaseChangedItem) {
      return switchedImage(commitItem.getStatus().isDirectory());
    } else if (commitItem instanceof CommittableItem) {
      return nodeImage((CommittableItem)commitItem);
    } else if (commitItem instanceof MovedChange) {
      return deletedImage(commitItem.getStatus().isDirectory());
    } else if (commitItem instanceof UncommittableChange) {
      return propertyImage((UncommittableChange)commitItem);
    } else {
      throw new CacheException2();
    }
  }

  /**
   * Uses the same type order as getImage, so an item's kind comes from the same branch as its
   * icon. For example, a MovedChange that is not also one of the earlier types becomes MOVE, and
   * an unknown type throws here as well.
   */
  public ChangeType getKind(final CommitItem2 commitItem) {
    if (commitItem instanceof EmptyParentItem) {
      return ChangeType.REMOVE;
    } else if (commitItem instanceof MissingChange) {
      return ChangeType.REMOVE;
    } else if (commitItem instanceof UnversionedChange) {
      return ChangeType.ADD;
    } else if (commitItem instanceof SmartMoveChange) {
      return ChangeType.MOVE;
    } else if (commitItem instanceof CaseChangedItem) {
      return ChangeType.MODIFY;
    } else if (commitItem instanceof CommittableItem) {
      return nodeKind((CommittableItem)commitItem);
    } else if (commitItem instanceof MovedChange) {
      return ChangeType.MOVE;
    } else if (commitItem instanceof UncommittableChange) {
      return ChangeType.UNCOMMITTABLE;
    } else {
      throw new CacheException2();
    }
  }

  private Glyph defaultImage() {
    return StatusPresentation.normal.getLabelIcon(false);
  }

  private Glyph addedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.copied.getLabelIcon(false) : StatusIcons.added.getImageSource();
  }

  private Glyph deletedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.moved.getLabelIcon(false) : StatusIcons.deleted.getImageSource();
  }

  private Glyph conflictImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.added.getLabelIcon(false) : StatusIcons.conflicted.getImageSource();
  }

  private Glyph modifiedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.unversioned.getLabelIcon(false) : StatusIcons.modified.getImageSource();
  }

  private Glyph mergedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.removed.getLabelIcon(false) : StatusIcons.forState(IconState.MERGED).getImageSource();
  }

  private Glyph lockedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.missing.getLabelIcon(false) : StatusIcons.locked.getImageSource();
  }

  private Glyph propertyModifiedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.replaced.getLabelIcon(false) : StatusIcons.propertyModified.getImageSource();
  }

  private Glyph unversionedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.modified.getLabelIcon(false) : StatusIcons.unversioned.getImageSource();
  }

  private Glyph ignoredImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.modified.getLabelIcon(false) : StatusIcons.ignored.getImageSource();
  }

  private Glyph externalImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.modified.getLabelIcon(false) : StatusIcons.external.getImageSource();
  }

  private Glyph switchedImage(final boolean isRemoteNode) {
    // Only a false flag is allowed here. The CaseChangedItem branch of getImage passes
    // isDirectory(), so an item of that type with a directory status fails this check.
    Preconditions.check(!isRemoteNode);
    return StatusIcons.forState(IconState.SWITCHED).getImageSource();
  }

  private Glyph movedImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.conflict.getLabelIcon(false) : StatusIcons.unknownIcons.getImageSource();
  }

  private Glyph treeConflictImage(final boolean isRemoteNode) {
    return isRemoteNode ? StatusPresentation.obstructed.getLabelIcon(false) : StatusIcons.forState(IconState.TREE_CONFLICT).getImageSource();
  }

  private Glyph missingImage(final boolean isRemoteNode) {
    // Like switchedImage, this accepts only a false flag; propertyImage reaches it for the MISSING
    // reason.
    Preconditions.check(!isRemoteNode);
    return StatusIcons.missing.getImageSource();
  }

  private Glyph incompleteImage(final boolean isRemoteNode) {
    // Reached for the INCOMPLETE reason, with the same false-only rule.
    Preconditions.check(!isRemoteNode);
    return StatusIcons.incomplete.getImageSource();
  }

  /**
   * Chooses by the item's ChangeKind and passes the isDirectory() flag on to the chosen helper.
   * For example, a COPIED file (flag false) gets StatusIcons.added, while a COPIED directory gets
   * StatusPresentation.copied. Kinds outside the seven listed throw.
   */
  private Glyph nodeImage(final CommittableItem item) {
    final boolean remote = item.getStatus().isDirectory();
    final ChangeKind state = item.getKind();

    if (state == ChangeKind.ADDED) {
      return conflictImage(remote);
    } else if (state == ChangeKind.COPIED) {
      return addedImage(remote);
    } else if (state == ChangeKind.REMOVED) {
      return mergedImage(remote);
    } else if (state == ChangeKind.REPLACED) {
      return propertyModifiedImage(remote);
    } else if (state == ChangeKind.MODIFIED_CONTENT) {
      return unversionedImage(remote);
    } else if (state == ChangeKind.MODIFIED_CONTENT_PROPERTIES) {
      return ignoredImage(remote);
    } else if (state == ChangeKind.MODIFIED_PROPERTIES) {
      return externalImage(remote);
    } else {
      throw new CacheException2();
    }
  }

  /**
   * Collapses the three MODIFIED_* kinds into MODIFY and maps the other four one to one. It
   * accepts exactly the kinds nodeImage accepts, so both throw CacheException2 on the same unknown
   * kind.
   */
  private ChangeType nodeKind(final CommittableItem item) {
    final ChangeKind state = item.getKind();

    if (state == ChangeKind.ADDED) {
      return ChangeType.ADD;
    } else if (state == ChangeKind.COPIED) {
      return ChangeType.COPY;
    } else if (state == ChangeKind.REMOVED) {
      return ChangeType.REMOVE;
    } else if (state == ChangeKind.REPLACED) {
      return ChangeType.REPLACE;
    } else if (state == ChangeKind.MODIFIED_CONTENT || state == ChangeKind.MODIFIED_PROPERTIES || state == ChangeKind.MODIFIED_CONTENT_PROPERTIES) {
      return ChangeType.MODIFY;
    } else {
      throw new CacheException2();
    }
  }

  /**
   * Picks by the UncommittableReason from getInfo2(), compared by identity against the
   * CollectionUtils constants. MISSING and INCOMPLETE require a non-directory status; MOVED and
   * TREE_CONFLICT accept either.
   */
  private Glyph propertyImage(final UncommittableChange item) {
    final boolean isRemoteNode = item.getStatus().isDirectory();
    final UncommittableReason state = item.getInfo2();

    if (state == CollectionUtils.MOVED) {
      return movedImage(isRemoteNode);
    } else if (state == CollectionUtils.TREE_CONFLICT) {
      return treeConflictImage(isRemoteNode);
    } else if (state == CollectionUtils.MISSING) {
      return missingImage(isRemoteNode);
    } else if (state == CollectionUtils.INCOMPLETE) {
      return incompleteImage(isRemoteNode);
    } else {
      throw new CacheException2();
    }
  }

  //CS_ABSTRACTION:ON
}
