/*
 * Static text for the repository browser: fixed labels and titles for menus, dialogs and actions,
 * plus a window title built from the location and revision being shown.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class BrowserStrings2 {

    public static String editLabel() {
	    return "Edit";
    }

	public static String modifyLabel() {
		return "Modify";
	}

    public static String queryLabel() {
        return "Query";
    }

    public static String repositoryLabel() {
		return "Repository";
	}

    public static String viewLabel() {
		return "View";
	}

    /**
     * With no URL the title is just "Repository Browser" and the revision is ignored. With URL u
     * and revision 42 it reads "Revision 42 of u - Repository Browser". With URL u and a null
     * revision it reads "HEAD of u - Repository Browser".
     */
    public static String windowTitle(@Nullable String repositoryUrl, @Nullable Long revision) {
	    StringBuilder sb = new StringBuilder();
	    if (repositoryUrl != null) {
	        if (revision != null) {
                sb.append("Revision ");
                sb.append(revision.longValue());
            } else {
                sb.append("HEAD");
            }

	        sb.append(" of ");
	        sb.append(repositoryUrl);
	        sb.append(" - ");
        }

    	sb.append("Repository Browser");

	    return sb.toString();
    }

    public static String browseRepositoryTitle() {
	    return "Browse Repository";
    }

    public static String selectRepositoryText() {
    	return "Select the repository to browse";
	}

    public static String selectRepositoryHint() {
    	return "You may select a known repository location from the popup or enter a new one.";
	}

	public static String openLabel() {
        // The only label here routed through Strings.localize.
        return Strings.localize("Open");
	}

	public static String newRepositoryBrowserTitle() {
		return "New Repository Browser";
	}

	public static String browseRepositoryDescription() {
		return "Browse a repository.";
	}

	public static String openInRepositoryBrowserLabel() {
		return "Open in Repository Browser";
	}

    public static String browseLabel() {
    	return "Browse";
    }

}
