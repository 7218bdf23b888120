/*
 * Maps repository URLs onto a trunk/branch/tag layout and back. create derives a trunk URL, a
 * common root for the branch patterns and a common root for the tag patterns, and stores each
 * pattern list relative to its root as a PathSet. findLocation and classify turn a URL into a
 * LocationInfo of kind TRUNK, BRANCH or TAG, holding an alias and the path inside that location.
 * The naming, describing and resolving methods all build on that classification, and toUrl and
 * toRootUrl rebuild URLs from a LocationInfo.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationMapping {
	/**
	 * Repository root; every URL outside it classifies as null.
	 */
	private final SvnUrl root;
	/**
	 * Trunk URL: the root with the layout's trunk path appended.
	 */
	private final SvnUrl base;
	/**
	 * Deepest common non-wildcard ancestor of all branch patterns, under the root.
	 */
	private final SvnUrl localRoot;
	/**
	 * Branch patterns stored relative to localRoot.
	 */
	private final PathSet localRules;
	private final SvnUrl remoteRoot;
	/**
	 * Tag patterns stored relative to remoteRoot.
	 */
	private final PathSet remoteRules;

	@Nullable
	public static RootInfo toFilter(LocationInfo locationInfo) {
		// Trunk gets no RootInfo. A branch or tag yields its alias, with the flag set only for a
		// branch, which resolve later reads through isSecure to choose the branch root and rules.
		LocationKind kind = locationInfo.getKind();
		if (kind == LocationKind.TRUNK)
			return null;
		return new RootInfo(locationInfo.getAlias(), kind == LocationKind.BRANCH);
	}

	static LocationMapping create(TagBranchLayout tagBranchLayout) {
		SvnUrl root = Preconditions.checkNotNull(tagBranchLayout.getRoot());
		// Each pattern list gets its own common root, so the branch and tag rules below can be
		// stored relative to it.
		SvnUrl localRoot = commonUrl(root, tagBranchLayout.getBranchPathPatterns());
		SvnUrl remoteRoot = commonUrl(root, tagBranchLayout.getTagPathPatterns());
		List<FileKey> localRules = relativePaths(root, localRoot, tagBranchLayout.getBranchPathPatterns());
		List<FileKey> remoteRules = relativePaths(root, remoteRoot, tagBranchLayout.getTagPathPatterns());
		return new LocationMapping(root, root.appendPath(tagBranchLayout.getTrunkPath()), localRoot, localRules, remoteRoot, remoteRules);
	}

	private LocationMapping(SvnUrl root, SvnUrl base, SvnUrl localRoot, List<FileKey> localRules, SvnUrl remoteRoot, List<FileKey> remoteRules) {
		this.root = root;
		this.base = base;
		this.localRoot = localRoot;
		this.localRules = new PathSet(localRules);
		this.remoteRoot = remoteRoot;
		this.remoteRules = new PathSet(remoteRules);
	}

	public SvnUrl getRoot() {
		return root;
	}

	public SvnUrl getBase() {
		return base;
	}

	public SvnUrl getLocalRoot() {
		return localRoot;
	}

	public SvnUrl getRemoteRoot() {
		return remoteRoot;
	}

	public boolean isLocal(@NotNull SvnUrl url) {
		// A null relative path means url is not below the branch root. It still counts as local
		// when the branch root lies inside it, as the repository root does.
		FileKey relative = url.getRelativePathTo(localRoot);
		if (relative == null)
			return url.contains(localRoot);
		return localRules.matches(relative);
	}

	public boolean isRemote(@NotNull SvnUrl url) {
		FileKey relative = url.getRelativePathTo(remoteRoot);
		if (relative == null)
			return url.contains(remoteRoot);
		return remoteRules.matches(relative);
	}

	public boolean isUnderBase(@NotNull SvnUrl url) {
		return base.getSvnPath().isAncestorOrSelfOf(url.getSvnPath());
	}

	@Nullable
	public String getLocalName(@NotNull SvnUrl svnUrl) {
		LocationInfo locationInfo = findLocation(svnUrl);
		return locationInfo != null && locationInfo.getKind() == LocationKind.BRANCH ? locationInfo.getAlias() : null;
	}

	@Nullable
	public String getRemoteName(@NotNull SvnUrl svnUrl) {
		LocationInfo locationInfo = findLocation(svnUrl);
		return locationInfo != null && locationInfo.getKind() == LocationKind.TAG ? locationInfo.getAlias() : null;
	}

	public boolean isMapped(SvnUrl srcUrl) {
		// Mapped means under trunk or classified as a named branch or tag.
		return base.contains(srcUrl) || getLocalName(srcUrl) != null || getRemoteName(srcUrl) != null;
	}

	@Nullable
	public SvnUrl resolve(@Nullable RootInfo rootInfo, @NotNull SvnUrl svnUrl) {
		// The path inside the source's trunk, branch or tag is kept and re-rooted under the
		// target. A null rootInfo targets trunk.
		LocationInfo locationInfo = findLocation(svnUrl);
		if (locationInfo == null)
			return null;
		FileKey path = locationInfo.getPath();
		if (rootInfo == null)
			return base.appendPath(path);

		String url = rootInfo.getUrl();
		SvnUrl rootUrl = rootInfo.isSecure() ? localRoot : remoteRoot;
		PathSet pathSet = rootInfo.isSecure() ? localRules : remoteRules;
		SvnUrl rootUrlToMap;
		try {
			// When the RootInfo text equals the root's own path and rules exist, the root itself
			// is the target. Otherwise the text is appended as a path below the root, and a text
			// that fails to parse as a path gives null.
			if (Objects.equals(url, rootUrl.getPathOrNull()) && pathSet.hasRules())
				rootUrlToMap = rootUrl;
			else
				rootUrlToMap = rootUrl.appendPath(FileKey.fromString(url));
		} catch (CacheException e) {
			return null;
		}
		LocationInfo rootUrlLocation = findLocation(rootUrlToMap);
		if (rootUrlLocation == null) {
			return null;
		} else {
			if (rootUrlLocation.getPath().isRoot()) {
				if (FileKey.isValidName(url))
					return rootUrlToMap.appendPath(path);
				return null;
			} else {
				return null;
			}
		}
	}

	public String describe(@NotNull SvnUrl url) {
		LocationInfo locationInfo = findLocation(url);
		if (locationInfo == null)
			return RevisionFormatter.INSTANCE.formatLabel(url);
		// Location tops show only the summary; deeper paths show the display path followed by the
		// summary in parentheses.
		String summary = LocationInfo.summarize(locationInfo);
		FileKey path = locationInfo.getPath();
		if (path.isRoot())
			return summary;
		return PathUtil.getDisplayPath(path) + " (" + summary + ")";
	}

	@Nullable
	public LocationInfo findLocation(@NotNull SvnUrl url) {
		if (!root.contains(url))
			return null;
		FileKey path = url.getSvnPath();
		return classify(path);
	}

	@NotNull
	public SvnUrl toUrl(@NotNull LocationInfo info) {
		// The URL is the root plus the location's root path plus the path inside it.
		SvnUrl svnUrl = root.appendPath(info.getRootPath().append(info.getPath()));
		return svnUrl;
	}

	@NotNull
	public SvnUrl toRootUrl(@NotNull LocationInfo info) {
		// Same kind, root path and alias, but with the inner path set to ROOT, giving the URL of
		// the location's top.
		LocationInfo rootInfo = new LocationInfo(info.getKind(), info.getRootPath(), FileKey.ROOT, info.getAlias());
		SvnUrl svnUrl = toUrl(rootInfo);
		return svnUrl;
	}

	// Checks the trunk first, then the branch patterns and finally the tag patterns.
	@Nullable
	private LocationInfo classify(FileKey path) {
		if (path.relativize(root.getSvnPath()) == null)
			return null;

		// Because trunk is tested first, a path under trunk is never reported as a branch or tag,
		// even if a pattern would also match it.
		FileKey relativeToBase = path.relativize(base.getSvnPath());
		if (relativeToBase != null)
			return new LocationInfo(LocationKind.TRUNK, base.getRelativePathTo(root), relativeToBase, null);

		FileKey relativeToLocalRoot = path.relativize(localRoot.getSvnPath());
		FileKey localAlias = localRules.findMatch(relativeToLocalRoot);
		if (localAlias != null) {
			FileKey localRelativeToRoot = localRoot.getRelativePathTo(root);
			String alias;
			// A wildcard match gives the matched path with its first character dropped. A match at
			// the root itself takes the root's own relative path instead.
			if (!FileKey.ROOT.equals(localAlias))
				alias = localAlias.getPath().substring(1);
			else
				alias = localRelativeToRoot.getPath().substring(1);
			FileKey branchPath = localRelativeToRoot.append(localAlias);
			FileKey branchRelativeToRoot = relativeToLocalRoot.relativize(localAlias);
			return new LocationInfo(LocationKind.BRANCH, branchPath, branchRelativeToRoot, alias);
		}

		FileKey relativeToRemoteRoot = path.relativize(remoteRoot.getSvnPath());
		FileKey remoteAlias = remoteRules.findMatch(relativeToRemoteRoot);
		if (remoteAlias != null) {
			String alias;
			if (!FileKey.ROOT.equals(remoteAlias))
				alias = remoteAlias.getPath().substring(1);
			else
				alias = remoteRoot.getSvnPath().getName();
			FileKey tagPath = remoteRoot.getRelativePathTo(root).append(remoteAlias);
			FileKey tagRelativeToRoot = relativeToRemoteRoot.relativize(remoteAlias);
			return new LocationInfo(LocationKind.TAG, tagPath, tagRelativeToRoot, alias);
		}
		return null;
	}

	private static List<FileKey> relativePaths(SvnUrl root, SvnUrl base, List<FileKey> patterns) {
		// Every pattern must lie under the given common root; commonUrl picks that root as an
		// ancestor of all pattern prefixes, so the checks hold for layouts built by create.
		FileKey base2 = base.getRelativePathTo(root);
		Preconditions.checkNotNull(base2);

		List<FileKey> relativePatterns = new ArrayList<>();
		for (FileKey pattern : patterns) {
			FileKey relativePattern = pattern.relativize(base2);
			Preconditions.checkNotNull(relativePattern);
			relativePatterns.add(relativePattern);
		}
		return relativePatterns;
	}

	private static SvnUrl commonUrl(SvnUrl root, List<FileKey> existingWildcardPaths) {
		FileKey basePath = null;
		for (FileKey existingWildcardPath : existingWildcardPaths) {
			FileKey notWildcardPath = nonWildcardPrefix(existingWildcardPath);
			if (basePath == null)
				basePath = notWildcardPath;
			else
				basePath = PathUtil.commonAncestor(basePath, notWildcardPath);
		}
		return root.appendPath(basePath);
	}

	// Returns the longest leading part of the path that contains no wildcard segment.
	private static FileKey nonWildcardPrefix(FileKey existingWildcardPath) {
		FileKey prev = FileKey.ROOT;
		for (FileKey seg : PathUtil.getAncestors(existingWildcardPath)) {
			if (hasWildcard(seg))
				return prev;
			prev = seg;
		}
		return prev;
	}

	private static boolean hasWildcard(FileKey seg) {
		String name = seg.getName();
		return name.contains("*") || name.contains("?");
	}
}
