/*
 * Reads Subversion properties through an SvnSession and hands them to a subclass. perform collects
 * either one named property or all properties of the target at the WORKING revision. It then
 * passes that list to performOn, which subclasses implement. The static readers can also be used
 * on their own.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PropertyEditor implements CommandBody {
	private final RepoPath2 target;
	private final String propertyName;


	@Nullable
	public static SvnProperty getProperty(@NotNull Path path, String name, Revision revision, boolean recursive, SvnSession session) throws ClientException {
		if (path == null) {
			throwIllegalArgument(0);
		}



		// A null byte array from the session becomes a null result instead of a property object.
		byte[] value = session.createSession().getProperty(path, name, revision, recursive);
		return value != null ? SvnProperty.createFromBytes(name, value) : null;
	}

	@Nullable
	public static SvnProperty getProperty(@NotNull RepoPath2 repoPath, String name, Revision revision, SvnSession session) throws ClientException {
		if (repoPath == null) {
			throwIllegalArgument(1);
		}
		return getProperty(repoPath.toFilePath(), name, revision, false, session);

	}

	public static List getProperties(SvnUrl repoPath, Revision revision, SvnSession session) {
		return SvnProperty.listOf(session.createSession().getProperties(repoPath, revision, revision));
	}


	public static List getProperties(RepoPath2 repoPath, Revision revision, SvnSession session) throws ClientException {
		return getProperties(repoPath.toFilePath(), revision, false, session);
	}


	public static List getProperties(Path path, Revision revision, boolean recursive, SvnSession session) throws ClientException {
		// Only BASE and WORKING are accepted; any other revision fails here before a session is
		// created.
		Preconditions.checkArgument(revision == Revision.BASE ||  revision == Revision.WORKING);
		final List result = new ArrayList();
		// Each value of the returned map is itself a Map, which SvnProperty.listOf converts and
		// appends. Properties from every entry the fetch returns therefore end up in one flat
		// list. recursive selects INFINITY depth, otherwise EMPTY is used.
		for (final Object properties : session.createSession().fetchProperties(PathNormalizer.toPortableString(path), revision, revision, recursive ? Depth3.INFINITY : Depth3.EMPTY, null, false).values()) {
			result.addAll(SvnProperty.listOf((Map) properties));
		}
		return result;

	}

	public static List collectProperties(RepoPath2 repoPath, @Nullable String name, Revision revision, SvnSession session) throws ClientException {
		Preconditions.checkArgument(revision == Revision.BASE || revision == Revision.WORKING);
		List result = new ArrayList();
		// A null name means all properties. A named property that is absent gives an empty list,
		// not null.
		if (name != null) {
			SvnProperty property = getProperty(repoPath, name, revision, session);
			if (property != null) {
				result.add(property);
			}
		} else {
			result.addAll(getProperties(repoPath, revision, session));
		}
		return result;
	}

	protected PropertyEditor(@NotNull RepoPath2 target, @Nullable String propertyName) {
		if (target == null) {
			throwIllegalArgument(2);
		}
		this.target = target;
		this.propertyName = propertyName;
	}


	@Override
	@SneakyThrows
	public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
		List list = collectProperties(target, propertyName, Revision.WORKING, session);

		return performOn(target, list, session);
	}

	@Nullable
	protected abstract TaskResult performOn(@NotNull RepoPath2 repoPath, @NotNull List list, @NotNull SvnSession session);

	private static void throwIllegalArgument(int n) {
		String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(msg);
	}
}
