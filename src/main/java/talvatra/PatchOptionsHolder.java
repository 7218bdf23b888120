/*
 * Immutable pairing of a PatchRequest with the DiffOptions to use for it; both fields are set once
 * in the constructor.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;

public final class PatchOptionsHolder
{
	private final PatchRequest target;
	private final DiffOptions diffOptions;

	public PatchOptionsHolder(PatchRequest target, DiffOptions diffOptions)
	{
		this.target = target;
		this.diffOptions = diffOptions;
	}

	public PatchRequest getTarget()
	{
		return this.target;
	}

	public DiffOptions getDiffOptions()
	{
		return this.diffOptions;
	}
}
