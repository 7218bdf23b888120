/*
 * Maps each SvnNodeKind to its state images. Every instance reads four images from one row of the
 * directory tree icons, at columns 0 to 3 for plain, selected, overlay and selected overlay, wraps
 * each in a glyph and registers itself in byKind under its kind. Instances made in the static
 * blocks exist only through that map, reached with forKind.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public final class StatusPresentation {
	/**
	 * Must stay declared before the constants, because static fields initialize in textual order
	 * and each constructor call writes into this map.
	 */
	private static final Map byKind = new HashMap<>();

	public static final StatusPresentation normal = new StatusPresentation("normal", StatusKind.normal, SvnNodeKind.UNCHANGED);
	public static final StatusPresentation conflict = new StatusPresentation("conflict", StatusKind.conflict, SvnNodeKind.CONFLICT);
	public static final StatusPresentation missing = new StatusPresentation("missing", StatusKind.missing, SvnNodeKind.MISSING);
	public static final StatusPresentation unversioned = new StatusPresentation("unversioned", StatusKind.unversioned, SvnNodeKind.UNVERSIONED);
	public static final StatusPresentation modified = new StatusPresentation("modified", StatusKind.modified, SvnNodeKind.MODIFIED);
	public static final StatusPresentation added = new StatusPresentation("added", StatusKind.added, SvnNodeKind.ADDED);
	public static final StatusPresentation removed = new StatusPresentation("removed", StatusKind.removed, SvnNodeKind.REMOVED);
	public static final StatusPresentation replaced = new StatusPresentation("replaced", StatusKind.replaced, SvnNodeKind.REPLACED);
	public static final StatusPresentation copied = new StatusPresentation("copied", StatusKind.copied, SvnNodeKind.COPIED);
	public static final StatusPresentation moved = new StatusPresentation("moved", StatusKind.moved, SvnNodeKind.MOVED);
	/**
	 * Its null kind keeps it out of byKind, so forKind never returns it; callers use the field
	 * directly.
	 */
	public static final StatusPresentation unscanned = new StatusPresentation("unscanned", StatusKind.unscanned, null);

	public static final StatusPresentation remote = new StatusPresentation("remote", StatusKind.remote, SvnNodeKind.REMOTE);
	public static final StatusPresentation obstructed = new StatusPresentation("obstructed", StatusKind.obstructed, SvnNodeKind.OBSTRUCTED);

	// Registered only for the lookup by kind.
	static {
		new StatusPresentation("ignored", StatusKind.ignored, SvnNodeKind.IGNORED);
		// Nested root and auxiliary reuse the ignored row, so they share its images while staying
		// separate entries in byKind.
		new StatusPresentation("nested-root", StatusKind.ignored, SvnNodeKind.NESTED_ROOT);
		new StatusPresentation("auxiliary", StatusKind.ignored, SvnNodeKind.AUXILIARY);
		new StatusPresentation("incomplete", StatusKind.incomplete, SvnNodeKind.INCOMPLETE);
	}

	static {
		new StatusPresentation("historyScheduled", StatusKind.historyScheduled, SvnNodeKind.HISTORY_SCHEDULED);
		new StatusPresentation("historyScheduledModified", StatusKind.historyScheduledModified, SvnNodeKind.HISTORY_SCHEDULED_MODIFIED);
	}

	/**
	 * Returns null for any kind without a registered presentation, including null.
	 */
	public static StatusPresentation forKind(final SvnNodeKind kind) {
		return (StatusPresentation) byKind.get(kind);
	}

	private final Image baseImage;
	private final Image selectedImage;
	private final Image overlayImage;
	private final Image selectedOverlayImage;
	private final Glyph baseIcon;
	private final Glyph selectedIcon;
	private final Glyph overlayIcon;
	private final Glyph selectedOverlayIcon;
	private final String label;

	private StatusPresentation(final String label, final int row, @Nullable final SvnNodeKind kind) {
		this.label = label;
		baseImage = Icons.getDirectoryTreeIcons().getImage(0, row);
		selectedImage = Icons.getDirectoryTreeIcons().getImage(1, row);
		overlayImage = Icons.getDirectoryTreeIcons().getImage(2, row);
		selectedOverlayImage = Icons.getDirectoryTreeIcons().getImage(3, row);
		baseIcon = new ImageGlyph(baseImage);
		selectedIcon = new ImageGlyph(selectedImage);
		overlayIcon = new ImageGlyph(overlayImage);
		selectedOverlayIcon = new ImageGlyph(selectedOverlayImage);
		if (kind != null) {
			// A second presentation for the same kind fails this check during class
			// initialization.
			Preconditions.check(byKind.get(kind) == null);
			byKind.put(kind, this);
		}
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Always the non-overlay glyph.
	 */
	public Glyph getLabelIcon(final boolean selected) {
		return pickIcon(selected, false);
	}

	/**
	 * overlay chooses between the overlay pair and the plain pair, selected chooses within the
	 * pair.
	 */
	private Glyph pickIcon(final boolean selected, final boolean overlay) {
		if (overlay)
			return selected ? selectedOverlayIcon : overlayIcon;
		else
			return selected ? selectedIcon : baseIcon;
	}

	@Deprecated
	public Image getImage2(final boolean selected) {
		return pickImage(selected, false);
	}

	/**
	 * Same choice as pickIcon but returning the raw Image; getImage2 is the non-overlay case.
	 */
	@Deprecated
	public Image pickImage(final boolean selected, final boolean overlay) {
		if (overlay)
			return selected ? selectedOverlayImage : overlayImage;
		else
			return selected ? selectedImage : baseImage;
	}
}
