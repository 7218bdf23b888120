/*
 * Bundle of services the transactions frame draws from: credentials, repository contexts and
 * preferences through inherited interfaces, plus state stores, revision caches, and license and
 * dialog helpers. FrameController reads the frame config, revision cache, revision store,
 * preferences store and executor from it.
 */
package talvatra;

import com.miratra.sc.application.Application;

public interface FrameServices extends CredentialsProvider, RepositoryContextFactory, PreferencesServices {
   UiStateConfig getRepositoryState();

   LogCacheStore2 getOptions();

   MergeTrackingStore getRevisionCache();

   TransactionsFrameState getFrameConfig();

   com.miratra.talvatra.ContextHolder getWindowHost();

   Application getExecutor2();

   NodeIndex getRevisionStore();

   LicenseStore getLicenseStore();

   LicenseController getLicenseController();

   AbstractProgressTask createFrameTask(ActionContext2 actionContext);

   AboutDialogLauncher getAboutDialogLauncher();

   MessageEditorFactory getMessageEditorFactory();

   AuthProvider getAuthProvider();

   NotificationManager getPreferences();
}
