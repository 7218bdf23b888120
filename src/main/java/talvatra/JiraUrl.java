/*
 * Derives a JIRA base URL and project keys from a bugtraq issue URL template. parseFromBugtraqUrl
 * is the only way to build an instance. It finds an issue marker, takes the text before it as the
 * base URL and the text after it, up to the first hyphen, as the project key. Failure comes back
 * as a null first element with an optional message second. A %PROJECT% key is replaced by the
 * configured project list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JiraUrl {

	private static final Logger2 LOG = LoggerFactory.getLogger("sc.jira");
	private final String baseUrl;
	private final List<String> projectKeys;

	@NotNull
	public static ResultPair<JiraUrl, String> parseFromBugtraqUrl(@Nullable String url, @Nullable List<String> projects) {
		LOG.debug(() -> "parseFromBugtraqUrl " + url + " (projects=" + projects + ")");
		// A null url is not an error: both elements come back null.
		if (url == null) {
			LOG.debug("parseFromBugtraqUrl: url == null");
			return new ResultPair<>(null, (String)null);
		} else {
			ResultPair<String, String> baseUrl = parseBaseUrl(url);
			// No issue marker in the url: no message, so the caller gets no explanation.
			if (baseUrl.first == null) {
				LOG.debug("parseFromBugtraqUrl: baseUrl.getHead() == null");
				return new ResultPair<>(null, baseUrl.second);
			} else {
				ResultPair<String, String> projectKeyPair = parseProjectKey(url);
				String projectKey = projectKeyPair.first;
				if (projectKey == null) {
					LOG.debug("parseFromBugtraqUrl: projectKey == null");
					return new ResultPair<>(null, projectKeyPair.second);
				} else {
					List<String> projectKeys = new ArrayList<>();
					// The literal placeholder stands for every configured project, which requires
					// the projects list.
					if (projectKey.equals("%PROJECT%")) {
						LOG.debug("parseFromBugtraqUrl: %PROJECT%");
						if (projects == null) {
							LOG.debug("parseFromBugtraqUrl: projects == null");
							return new ResultPair<>(null,
									"When using %PROJECT% variable, bugtraq 'projects' configuration has to be set.");
						}

						// Every configured project becomes a key. An empty list yields an instance
						// with no keys.
						projectKeys.addAll(projects);
					} else {
						projectKeys.add(projectKey);
					}

					LOG.debug("parseFromBugtraqUrl: projectKeys=" + projectKeys);
					return new ResultPair<>(new JiraUrl(baseUrl.first, projectKeys), (String)null);
				}
			}
		}
	}

	private JiraUrl(@NotNull String baseUrl, @NotNull List<String> projectKeys) {
		// Only one trailing slash is stripped, so "base/" and "base" build equal instances.
		if (baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}

		this.baseUrl = baseUrl;
		this.projectKeys = projectKeys;
	}

	public String toString() {
		// Example: base "b" with keys ABC and DEF prints "b/[ABC, DEF]".
		return this.baseUrl + "/" + this.projectKeys;
	}

	public boolean equals(Object obj) {
		if (obj != null && this.getClass() == obj.getClass()) {
			JiraUrl other = (JiraUrl)obj;
			return Objects.equals(this.baseUrl, other.baseUrl) && Objects.equals(this.projectKeys, other.projectKeys);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Combines the same two fields that equals compares, so equal instances hash alike. Both
		// fields are non-null by construction.
		return this.baseUrl.hashCode() ^ this.projectKeys.hashCode();
	}

	public String getBaseUrl() {
		return this.baseUrl;
	}

	public List<String> getProjectKeys() {
		// A read-only view that still reflects the instance's own list.
		return Collections.unmodifiableList(this.projectKeys);
	}

	@NotNull
	private static ResultPair<String, String> parseBaseUrl(String bugtraqUrl) {
		String pathSegment = findIssueMarker(bugtraqUrl);
		if (pathSegment == null) {
			return new ResultPair<>((String)null, (String)null);
		} else {
			// Cuts at the first occurrence of the marker. A trailing "/secure/" before a
			// ViewIssue.jspa marker is then dropped, so ".../secure/ViewIssue.jspa?key=..." gives
			// the part before "/secure/".
			String result = bugtraqUrl.substring(0, bugtraqUrl.indexOf(pathSegment));
			if (result.endsWith("/secure/")) {
				result = result.substring(0, result.length() - "/secure/".length());
			}

			return new ResultPair<>(result, (String)null);
		}
	}

	@NotNull
	private static ResultPair<String, String> parseProjectKey(String bugtraqUrl) {
		String pathSegment = findIssueMarker(bugtraqUrl);
		if (pathSegment == null) {
			return new ResultPair<>((String)null, (String)null);
		} else {
			// The tail is everything after the marker, for example "ABC-%BUGID%".
			String tail = bugtraqUrl.substring(bugtraqUrl.indexOf(pathSegment) + pathSegment.length());
			int pos = tail.indexOf("-");
			if (pos == -1) {
				// With no hyphen, a message is given only if the tail mentions bugid in any case.
				// Otherwise the result is silently null.
				String error = tail.toLowerCase().contains("bugid") ? "JIRA integration won't be enabled due to unsupported bugtraq url format. Use PRJ-%BUGID% instead of just %BUGID% ('PRJ' should be replaced by your project's JIRA key)" : null;
				return new ResultPair<>((String)null, error);
			} else {
				// The key runs up to the first hyphen: "ABC-%BUGID%" gives "ABC", and
				// "%PROJECT%-%BUGID%" gives the placeholder. A tail starting with "-" gives an
				// empty key, which is not treated as missing.
				String projectKey = tail.substring(0, pos);
				return new ResultPair<>(projectKey, (String)null);
			}
		}
	}

	@Nullable
	private static String findIssueMarker(String bugtraqUrl) {
		// The ViewIssue.jspa form is checked first, so a url containing both markers uses it.
		if (bugtraqUrl.contains("ViewIssue.jspa?key=")) {
			return "ViewIssue.jspa?key=";
		} else {
			return bugtraqUrl.contains("browse/") ? "browse/" : null;
		}
	}

}
