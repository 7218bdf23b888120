/*
 * Holds the two URLs, their revisions, the depth and a recursive flag, filled in by
 * LocationsPanel.buildPatchRequest. The revisions are boxed Longs passed through from the
 * choosers, so either may be null.
 */
package talvatra;

public class PatchRequest {
	private final SvnUrl fromLocation;
	private final Long fromRevision;
	private final SvnUrl toLocation;
	private final Long toRevision;
	private final Depth3 depth;
	private final boolean recursive;

	public PatchRequest(final SvnUrl fromLocation, final Long fromRevision, final SvnUrl toLocation, final Long toRevision, final Depth3 depth, final boolean recursive) {
		this.fromLocation = fromLocation;
		this.fromRevision = fromRevision;
		this.toLocation = toLocation;
		this.toRevision = toRevision;
		this.depth = depth;
		this.recursive = recursive;
	}

	public SvnUrl getFromLocation() {
		return fromLocation;
	}

	public Long getFromRevision() {
		return fromRevision;
	}

	public SvnUrl getToLocation() {
		return toLocation;
	}

	public Long getToRevision() {
		return toRevision;
	}

	public Depth3 getDepth() {
		return depth;
	}

	public boolean isRecursive() {
		return recursive;
	}
}
