/*
 * Sets one property to a string value on a set of working-copy paths. Unless skipExpansion is set,
 * each target is first walked with ChangeCollector3, which fills a path list through the resolver,
 * and the depth is narrowed for the per-path writes. Otherwise the targets are used as given. Each
 * path then gets its own setProperty call on one session.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public class PropertySetAction implements CommandExecutor {
	private final String propertyName;
	private final Collection targets;
	private final Depth3 depth;
	private final boolean force;
	private final String value;
	private final boolean skipExpansion;
	final SourceUrl resolver;

	public PropertySetAction(@NotNull Collection targets, @NotNull String propertyName, String value, @NotNull Depth3 depth, boolean skipExpansion, boolean force, @NotNull SourceUrl resolver) {
		if (targets == null) {
			throwIllegalArgument(0);
		}
		if (propertyName == null) {
			throwIllegalArgument(1);
		}
		if (depth == null) {
			throwIllegalArgument(2);
		}
		if (resolver == null) {
			throwIllegalArgument(3);
		}
		this.targets = targets;
		this.propertyName = propertyName;
		this.value = value;
		this.depth = depth;
		this.force = force;
		this.skipExpansion = skipExpansion;
		this.resolver = resolver;
	}


	@Override
	public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken) throws SubversionException {
		List targetPaths = new ArrayList();
		Depth3 depth = this.depth;
		boolean skipMissing;

		if (!skipExpansion) {
			skipMissing = true;
			// Expansion accepts only FILES, IMMEDIATES or INFINITY; any other depth fails this
			// precondition.
			Preconditions.checkArgument(depth == Depth3.FILES || depth == Depth3.IMMEDIATES || depth == Depth3.INFINITY);

			for (Iterator i = targets.iterator(); i.hasNext();) {
				RepoPath2 repoPath = (RepoPath2) i.next();
				// The walk always uses IMMEDIATES, whatever depth was requested, so only a target
				// and its direct entries reach the collector.
				WorkingCopy.runStatusWithFilter(repoPath.toFilePath(), false, Depth3.IMMEDIATES, new ChangeCollector3(this, targetPaths, repoPath), session, StatusOptions.DEFAULT);
			}
			// the collected children are set one by one
			if (depth == Depth3.FILES || depth == Depth3.IMMEDIATES) {
				// With FILES or IMMEDIATES, each collected path is written at EMPTY depth.
				// INFINITY is passed unchanged for every collected path.
				depth = Depth3.EMPTY;
			}
		} else {
			targetPaths.addAll(targets);
			skipMissing = false;
		}
		SvnOperations ops = session.createSession(context.startOperation(errorHandler, cancelToken));


		// A null value stays null and is passed as such to setProperty.
		byte[] value = (this.value != null) ? SvnProperty.encodeValue(this.value) : null;

		for (PathWalker walker = new PathWalker(targetPaths, errorHandler); walker.hasNext();) {
			RepoPath2 path = (RepoPath2) walker.next();
			try {
				ops.setProperty(Collections.singletonList(path), propertyName, value, depth, null, force);
			} catch (ClientException e) {
				// for collected children, error 200009 is skipped
				if (!skipMissing) {
					throw e;
				}
				if (e.getAprError() != 200009) {
					throw e;
				}

			}
		}

		return null;
	}

	/**
	 * Maps a check index to the constructor parameter position: 0 to 0 (targets), 1 to 1
	 * (propertyName), 2 to 3 (depth) and 3 to 6 (resolver).
	 */
	private static void throwIllegalArgument(int n) {
		Object[] args = new Object[1];
		switch (n) {
		case 1:
			args[0] = "1";
			break;
		case 2:
			args[0] = "3";
			break;
		case 3:
			args[0] = "6";
			break;
		default:
			args[0] = "0";
			break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(msg);
	}
}
