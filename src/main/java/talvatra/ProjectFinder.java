/*
 * Maps a filesystem path to the project whose root contains it most closely, using the projects
 * from ProjectsConfig. When no project matches, it creates one seeded with the workspace default
 * settings and the config's view settings.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectFinder {
	private final ProjectsConfig model;
	private final ProjectDefaults workspace;

	public ProjectFinder(@NotNull ProjectsConfig model, @NotNull ProjectDefaults workspace) {
		this.model = model;
		this.workspace = workspace;
	}

	@Nullable
	public Project2 findProject(@NotNull Path path) {
		// A null from relativize means the path is outside that root. An exact root match returns
		// at once. Otherwise the deepest containing root wins. For /a/b/c with roots /a then /a/b,
		// /a is kept first; relativize(/a, /a/b) is non-null and not the root, so /a/b replaces
		// it.
		Path bestMatchRoot = null;
		Project2 bestMatch = null;
		for (Project2 project : this.model.getProjects()) {
			for (Path root : project.getRoots()) {
				FileKey fileKey = PathUtil.relativize(root, path);
				if (fileKey == null) continue;
				if (fileKey.isRoot()) {
					return project;
				}
				if (bestMatchRoot == null) {
					bestMatchRoot = root;
					bestMatch = project;
					continue;
				}
				FileKey bestMatchFileKey = PathUtil.relativize(bestMatchRoot, root);
				// The best match is kept when the new root is not strictly under it, including an
				// equal root in a later project, so the first such project wins.
				if (bestMatchFileKey == null || bestMatchFileKey.isRoot()) continue;
				bestMatchRoot = root;
				bestMatch = project;
			}
		}
		return bestMatch;
	}

	@NotNull
	public Project2 getOrCreateProject(@NotNull Path rootPath) {
		Project2 project = this.findProject(rootPath);
		// An existing project is reused even when it only contains rootPath under a parent root,
		// not just on an exact match.
		if (project == null) project = this.createProject(rootPath, this.workspace.getSettings());
		return project;
	}

	@NotNull
	public Project2 createProject(@NotNull Path rootPath, @NotNull ProjectSettings settings) {
		// The new project reads the store from Environment. update then writes the single root
		// into it under "roots".
		Project2 project = new Project2(Environment.getSettingsStore());
		project.update(new PathList(rootPath), settings, this.model.getViewSettings());
		return project;
	}

	@NotNull
	public Project2 createNamedProject(@NotNull String name, @NotNull Path rootPath, @NotNull ProjectBuilder projectBase) {
		Project2 project = projectBase.newProject();
		// setName writes "name" to the project's store before the roots and settings are applied.
		project.setName(name);
		project.update(new PathList(rootPath), this.workspace.getSettings(), this.model.getViewSettings());
		return project;
	}
}
