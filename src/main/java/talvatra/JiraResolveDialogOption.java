/*
 * Declares the boolean option jira.showResolveDialog, default true, with an older alternate key;
 * JiraCommitHandler reads it.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescB;

class JiraResolveDialogOption extends com.miratra.q.core.prop.@QPropDescB(key = "jira.showResolveDialog", alternates = {"plugin.jira.show-resolveIssue-dialog"}, def = true, desc = "Set to `false` to disable parsing the commit message for JIRA issues and showing a resolve dialog when committing.") PropDescriptor
{
}
