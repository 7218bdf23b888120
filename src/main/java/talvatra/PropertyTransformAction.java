/*
 * Base for actions that rewrite one property on many paths by a rule. perform walks the targets
 * with a PathWalker on one session. For each path it reads the WORKING value, asks the subclass's
 * transform for the new bytes and writes them only if they differ. applyProperty is a separate
 * static helper that writes a single ready-made property.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PropertyTransformAction implements CommandExecutor {
	private final String propertyName;
	private final Collection targets;
	private final boolean force;

	public static void applyProperty(RepoPath2 repoPath, SvnProperty property, boolean force, SvnSession session, NotifyListener listener) {
		String name = property.getName();

		byte[] value = property.getValueBytes();

		log.info("Settings property of " + repoPath + " with '" + name + "' to '" + (value != null ? new String(value) : null) + "' (depth=" + Depth3.EMPTY + ", force=false)");
		// A new session bound to the given listener is created for this one write.
		session.createSession(listener).setProperty(repoPath, property.getName(), property.getValueBytes(), force);
	}

	protected PropertyTransformAction(@NotNull Collection targets, @NotNull String propertyName, boolean force) {
		if (targets == null) {
			throwIllegalArgument(0);
		}
		if (propertyName == null) {
			throwIllegalArgument(1);
		}
		this.targets = targets;
		this.propertyName = propertyName;
		this.force = force;
	}

	@Nullable
	protected abstract byte[] transform(byte[] oldValue);


	@Override
	@Nullable
	public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken) {
		log.info("Setting property " + propertyName + " on " + targets);

		Stopwatch watch = new Stopwatch();

		// One session serves every path in the walk.
		SvnOperations ops = session.createSession(context.startOperation(errorHandler, cancelToken));

		PathWalker walker = new PathWalker(targets, errorHandler);
		while (walker.hasNext()) {
			RepoPath2 path = (RepoPath2) walker.next();
			applyTo(path, ops);
		}
		context.onMessage("Finished");
		return null;
	}


	private void applyTo(RepoPath2 path, SvnOperations ops) {
		// Non-recursive read of the WORKING value, handed unchanged to transform.
		byte[] value = ops.getProperty(path, propertyName, Revision.WORKING, false);

		byte[] newValue = transform(value);
		// Equal old and new bytes skip the write, so a rule that leaves a value alone causes no
		// setProperty call.
		if (ComparatorUtils.areEqual(value, newValue)) {
			return;
		}

		log.info("Setting property of " + path + " with '" + propertyName + "' to '" + (newValue != null ? new String(newValue) : null) + "' (force=" + force + ")");
		ops.setProperty(path, propertyName, newValue, force);
	}

	/**
	 * Index 1 reports argument 1; every other index, including 0 for targets, reports argument 0.
	 */
	private static void throwIllegalArgument(int n) {
		Object[] args = new Object[1];
		switch (n) {
		case 1:
			args[0] = "1";
			break;
		default:
			args[0] = "0";
			break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(msg);
	}
}
