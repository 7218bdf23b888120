/*
 * Builds one transaction item from a log entry for a resolved target. It reduces the changed paths
 * under the target file to a shared location, maps that location through the tag/branch layout
 * when one applies, and adds one child entry for each changed path under the target. create
 * returns null when no changed path lies under the target. The commit message is cut to a
 * configured maximum, and the revision is read from the log entry.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransactionItem implements RevisionRangeProvider {
	/**
	 * A static final read once when the class is initialized, so later preference changes do not
	 * affect new items.
	 */
	private static final int messageMaxLength = new @QPropDescI(key = "transaction.messageLength", def = 256, desc = "Sets the maximum length of the commit message that is displayed in the Transactions view, in characters. Commit messages whose lengths exceed this limit will be truncated.") MessageLengthOption().getValue();
	private final List children;
	private final ResolvedTarget context;
	private final long timestamp;
	private final String message;
	private final String title;
	private final FileKey path;
	private final LocationInfo status;
	private final SvnUrl location;
	private final LogEntry commitEntry;

	@Nullable
	public static TransactionItem create(LogEntry entry, ResolvedTarget target, SvnUrl url, NodeIndex nodes) {
		// Null means no changed path of the entry lies under the target file.
		SvnUrl location = findLocation(entry, target);
		if (location == null) {
			return null;
		} else {
			TagBranchLayout layout = nodes.findLayout(location, true);
			// Each lookup tolerates a missing predecessor: no layout gives no mapping, and no
			// mapping gives no location info, leaving the location unchanged.
			LocationMapping mapping = layout != null ? layout.getMatcher() : null;
			LocationInfo info = mapping != null ? mapping.findLocation(location) : null;
			SvnUrl resolved = location;
			// When the location is inside a mapped layout, it is re-expressed from the mapping's
			// root URL, with the target's status path appended if present.
			if (info != null) {
				SvnUrl relative = mapping.toRootUrl(info);
				FileKey pth = target.getStatus();
				if (pth != null) {
					resolved = relative.appendPath(pth);
				} else {
					resolved = relative;
				}
			}

			// info2, looked up on the resolved URL, later decides whether child paths may be
			// aligned.
			LocationInfo info2 = mapping != null ? mapping.findLocation(resolved) : null;
			FileKey alignedPath = mapping != null ? mapping.getRoot().getRelativePathTo(target.getFile()) : null;
			Date timestamp = entry.getDate();
			// The author is passed into the constructor's message parameter and the summarized
			// commit message into title; a missing date becomes timestamp 0.
			TransactionItem item = new TransactionItem(target, timestamp != null ? timestamp.getTime() : 0L,
					entry.getAuthor(), summarize(entry), alignedPath, info2, resolved, entry);
			Iterator changes = entry.getChangedPaths().iterator();

			while (changes.hasNext()) {
				ChangedPath change = (ChangedPath) changes.next();
				SvnUrl entryUrl = change.getUrl();
				FileKey initialPath = entryUrl.getRelativePathTo(target.getFile());
				// Changed paths outside the target file get no child entry.
				if (initialPath == null) {
					continue;
				}

				SvnUrl entryLocation = change.getCopyFromUrl();
				FileKey copyPath = entryLocation != null ? entryLocation.getRelativePathTo(url) : null;
				ChangeKind3 action = change.getChangeKind();
				NodeKind kind = change.getNodeKind();
				LocationInfo info3 = mapping != null ? mapping.findLocation(entryUrl) : null;
				// Aligned paths are used only when both the change and the item resolve inside the
				// layout. With no mapping, info3 is null and the target-relative path is kept.
				FileKey entryAlignedPath = info3 != null && info2 != null ? info3.getPath() : null;
				if (entryAlignedPath == null) {
					// Unaligned children are flagged copied exactly when a mapping exists; aligned
					// children always get false.
					item.children.add(new TransactionEntry(initialPath, mapping != null, action, kind, entryUrl,
							item));
				} else {
					item.children.add(new TransactionEntry(entryAlignedPath, false, action, kind, entryUrl, item));
				}
			}

			// Ensures that every returned item has at least one child.
			if (item.children.isEmpty()) {
				return null;
			}

			return item;
		}
	}

	private TransactionItem(@NotNull ResolvedTarget context, long timestamp, String message, String title, FileKey path,
			LocationInfo status, SvnUrl location, LogEntry commitEntry) {
		this.children = new ArrayList();
		this.context = context;
		this.timestamp = timestamp;
		// Only this argument is normalized; title is stored as given.
		this.message = StringUtil.normalize(message);
		this.title = title;
		this.path = path;
		this.status = status;
		this.location = location;
		this.commitEntry = commitEntry;
	}

	@Override
	public SvnUrl getRevisionRange() {
		return this.location;
	}

	@Override
	public LogEntry getLogEntry() {
		return this.commitEntry;
	}

	public ResolvedTarget getContext() {
		return this.context;
	}

	public List getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	public String getTitle() {
		return this.title;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public FileKey getPath() {
		return this.path;
	}

	public LocationInfo getStatus() {
		return this.status;
	}

	public int getChildCount() {
		return this.children.size();
	}

	public String getMessage() {
		return this.message;
	}

	public long getRevision() {
		return this.commitEntry.getRevision();
	}

	private static String summarize(LogEntry entry) {
		String message = entry.getMessage();
		// With the default of 256, a 300-character message keeps its first 256 characters, which
		// are then passed through Strings.withEllipsis.
		if (message.length() > messageMaxLength) {
			message = Strings.withEllipsis(message.substring(0, messageMaxLength));
		}

		// A message beginning with <html> has </html> appended, also when truncation shortened it.
		if (message.startsWith("<html>")) {
			message = message + "</html>";
		}

		return message;
	}

	@Nullable
	private static SvnUrl findLocation(LogEntry entry, ResolvedTarget target) {
		// Changed paths under the target are combined pairwise through PathUtil.commonAncestor.
		// Paths outside the target are ignored, and none under it gives null.
		FileKey alignedPath = null;
		Iterator changes = entry.getChangedPaths().iterator();

		while (changes.hasNext()) {
			ChangedPath change = (ChangedPath) changes.next();
			FileKey entryAlignedPath = change.getUrl().getRelativePathTo(target.getFile());
			if (entryAlignedPath != null) {
				if (alignedPath == null) {
					alignedPath = entryAlignedPath;
				} else {
					alignedPath = PathUtil.commonAncestor(alignedPath, entryAlignedPath);
				}
			}
		}

		if (alignedPath == null) {
			return null;
		} else {
			return target.getFile().appendPath(alignedPath);
		}
	}
}
