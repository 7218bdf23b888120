/*
 * Gives change-set dialogs access to preferences, start settings and an authentication provider.
 */
package talvatra;

public interface ChangeSetDialogContext {
   Preferences getPreferences3();

   StartSettingsHolder getSettings2();

   AuthProvider getDialog();
}
