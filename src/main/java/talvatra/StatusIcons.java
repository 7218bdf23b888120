/*
 * Loads four image variants of each file-tree status from the icon set. Each instance built with
 * an IconState is registered in a map, so forState can find it by state or by change kind. All
 * instances are created during class initialization; the static blocks create instances that can
 * be reached only through that map. The constructor checks that each IconState is registered at
 * most once.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public final class StatusIcons
{
  private static final IconSet iconLoader = Icons.getFileTreeIcons();
  /**
   * Both this map and iconLoader must stay above every instance field. Static initializers run in
   * text order and the constructor uses both, so if they moved below, they would still be null
   * when the first instance is built.
   */
  private static final Map iconsByState = new HashMap();

  /**
   * Uses ItemKind.normal with IconState.NORMAL, and is also the fallback for change kinds without
   * their own icons.
   */
  public static final StatusIcons unknownIcons = new StatusIcons(ItemKind.normal, IconState.NORMAL);

  static
  {
    // registered only for the lookup through forState
    new StatusIcons(ItemKind.treeConflict, IconState.TREE_CONFLICT);
  }

  public static final StatusIcons modified = new StatusIcons(ItemKind.modified, IconState.MODIFIED);
  public static final StatusIcons deleted = new StatusIcons(ItemKind.deleted, IconState.DELETED);
  public static final StatusIcons added = new StatusIcons(ItemKind.added, IconState.ADDED);
  /**
   * Outline variants pass no state, so they reuse a kind's index without registering a second
   * entry for that state.
   */
  public static final StatusIcons addedOutline = new StatusIcons(ItemKind.added, null);
  public static final StatusIcons missing = new StatusIcons(ItemKind.missing, null);
  public static final StatusIcons conflictedOutline = new StatusIcons(ItemKind.conflictedOutline, null);
  public static final StatusIcons conflicted = new StatusIcons(ItemKind.conflicted, IconState.CONFLICTED);
  public static final StatusIcons locked = new StatusIcons(ItemKind.locked, IconState.LOCKED);
  public static final StatusIcons replaced = new StatusIcons(ItemKind.replaced, IconState.REPLACED);
  public static final StatusIcons outOfDate = new StatusIcons(ItemKind.outOfDate, IconState.OUT_OF_DATE);

  static
  {
    // registered only for the lookup through forState
    new StatusIcons(ItemKind.merged, IconState.MERGED);
  }

  public static final StatusIcons obstructed = new StatusIcons(ItemKind.obstructed, IconState.OBSTRUCTED);
  public static final StatusIcons propertyModified = new StatusIcons(ItemKind.propertyModified, IconState.PROPERTY_MODIFIED);

  static
  {
    // registered only for the lookup through forState
    new StatusIcons(ItemKind.switched, IconState.SWITCHED);
    new StatusIcons(ItemKind.contentModified, IconState.CONTENT_MODIFIED);
  }

  public static final StatusIcons unversioned = new StatusIcons(ItemKind.unversioned, IconState.UNVERSIONED);
  public static final StatusIcons ignored = new StatusIcons(ItemKind.ignored, IconState.IGNORED);
  public static final StatusIcons external = new StatusIcons(ItemKind.external, IconState.EXTERNAL);

  static
  {
    // registered only for the lookup through forState
    new StatusIcons(ItemKind.contentConflict, IconState.CONTENT_CONFLICT);
  }

  public static final StatusIcons incomplete = new StatusIcons(ItemKind.incomplete, IconState.INCOMPLETE);

  private final Image normalImage;
  private final Image hoverImage;
  private final Image disabledImage;
  private final Image largeImage;
  private final Glyph imageSource;

  public static StatusIcons forState(IconState iconState)
  {
    // Returns null for a state that has no registered instance.
    return (StatusIcons) iconsByState.get(iconState);
  }

  /**
   * The icons of a change kind.
   */
  public static StatusIcons forState(CollectionUtils kind)
  {
    // MOVED shares the added icons. Tree conflicts have no public field, so they are found through
    // the state map.
    switch (kind)
    {
      case ADDED:
      case MOVED:
        return added;
      case MODIFIED:
        return modified;
      case REPLACED:
        return replaced;
      case DELETED:
        return deleted;
      case MISSING:
        return missing;
      case INCOMPLETE:
        return incomplete;
      case CONFLICTED:
        return conflicted;
      case TREE_CONFLICT:
        return forState(IconState.TREE_CONFLICT);
      case UNVERSIONED:
        return unversioned;
      case IGNORED:
        return ignored;
      default:
        return unknownIcons;
    }
  }

  private StatusIcons(int iconIndex, @Nullable IconState iconState)
  {
    // Rows 0 to 3 of the icon set give the normal, hover, disabled and large images at the same
    // kind index.
    this.normalImage = iconLoader.getImage(0, iconIndex);
    this.hoverImage = iconLoader.getImage(1, iconIndex);
    this.disabledImage = iconLoader.getImage(2, iconIndex);
    this.largeImage = iconLoader.getImage(3, iconIndex);

    if (iconState != null)
    {
      // A state that is already registered fails this check, so a second instance never silently
      // replaces the first.
      Preconditions.check(iconsByState.get(iconState) == null);
      iconsByState.put(iconState, this);
    }

    // The glyph wraps only the normal image.
    this.imageSource = new ImageGlyph(normalImage);
  }

  public Image getNormalImage()
  {
    return normalImage;
  }

  public Glyph getImageSource()
  {
    return imageSource;
  }

  public Image getHoverImage()
  {
    return hoverImage;
  }

  public Image getDisabledImage()
  {
    return disabledImage;
  }

  public Image getLargeImage()
  {
    return largeImage;
  }
}
