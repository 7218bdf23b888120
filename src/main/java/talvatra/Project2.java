/*
 * Holds one project's roots, name and sub-settings, all backed by one SettingsStore: the
 * constructor reads them from the store, and setName and setRoots write changes straight back. The
 * roots come from the "roots" list key, then from the single "root" key, and are otherwise empty.
 * update replaces the roots and calls copyFrom on the settings and file filter objects, which are
 * final fields, so the getters keep returning the same instances.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Project2 {
	private final SettingsStore store;
	private final ViewSettings fileFilter;
	private final ChangeSetConfig changeSets;
	private final ProjectSettings settings;
	private PathList roots;
	private String name;

	public Project2(SettingsStore store) {
		this.store = store;
		List rootList = new ArrayList();
		// If the list key yields no paths, the single-path "root" key is tried. If neither is
		// present, roots becomes an empty PathList rather than null, so getName, toString and
		// getDisplayName can still call it.
		SettingsAccess.readPaths("roots", rootList, store);
		if (rootList.size() > 0) {
			this.roots = new PathList(rootList);
		} else {
			Path sectionPath = SettingsAccess.readPath("root", store);
			if (sectionPath != null) {
				this.roots = new PathList(sectionPath);
			} else {
				this.roots = new PathList(Collections.emptyList());
			}
		}
		this.fileFilter = new ViewSettings(store.getChild("fileFilter"));
		this.changeSets = new ChangeSetConfig(store.getChild("changeSets"));
		// The rename has to come before getChild("settings") below, which reads the section by its
		// new name.
		store.renameSection("uiSettings", "settings");
		this.settings = new ProjectSettings(store.getChild("settings"));
		// The name field is still null here, so the default passed is null. With no stored name it
		// stays null, and getName derives one from the roots later.
		this.name = store.getString("name", this.name);
	}

	@Override
	public String toString() {
		return "project \'" + this.name + "\', roots: " + this.roots;
	}

	public void update(PathList newRoots, ProjectSettings settings, ViewSettings fileFilterTemplate) {
		this.setRoots(newRoots);
		this.settings.copyFrom(settings);
		this.fileFilter.copyFrom(fileFilterTemplate);
	}

	public String getName() {
		// The derived name is cached in the field but is not written to the store, unlike setName.
		if (this.name == null) {
			this.name = this.roots.getDefaultName();
		}
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
		this.store.setString("name", name);
	}

	@NotNull
	public String getRootPath() {
		String defaultName = this.roots.getDefaultName();
		return defaultName;
	}

	@NotNull
	public String getDisplayName() {
		StringBuilder builder = new StringBuilder();
		// The name and the roots text are joined with no separator. A null name gives the roots
		// text alone.
		if (this.name != null) {
			builder.append(this.name);
		}
		this.roots.appendTo(builder);
		String string = builder.toString();
		return string;
	}

	public PathList getRoots() {
		return this.roots;
	}

	public void setRoots(PathList roots) {
		this.roots = roots;
		// Persists at once under "roots", the key the constructor reads first.
		SettingsAccess.writeList("roots", roots.getPaths(), this.store);
	}

	@NotNull
	public ViewSettings getFileFilter() {
		ViewSettings filter = this.fileFilter;
		return filter;
	}

	public ProjectSettings getSettings() {
		return this.settings;
	}

	@Nullable
	public ChangeSetConfig getChangeSets(Edition edition) {
		// Returns null when the edition reports the feature unavailable or the
		// "changesets.enabled" preference, which defaults to true, is false. The config object
		// itself is built in every case.
		if (!edition.isAvailable() || !Preferences.getBoolean("changesets.enabled", true))
			return null;
		return this.changeSets;
	}

	public SettingsStore getStore() {
		return this.store;
	}
}
