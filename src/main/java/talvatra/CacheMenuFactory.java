/*
 * Builds the cache debug menu. When Describer is enabled it returns a contributor that adds three
 * toggle actions bound to the frame's CacheSettings; otherwise it returns null, so no menu entries
 * are contributed. Each action starts selected according to the current value of its setting.
 */
package talvatra;

import com.miratra.talvatra.MainFrame;

import org.jetbrains.annotations.Nullable;

public class CacheMenuFactory {
   @Nullable
   public static MenuContributor createCacheActions(final MainFrame frame) {
      // The settings are fetched when the contributor runs, not when it is created, so the actions
      // bind to the context's settings at menu-building time.
      return !Describer.isEnabled() ? null : menu -> {
         CacheSettings settings = frame.getContext().getDebugSettings();
         menu.add(createRefreshAction(settings));
         menu.add(createUpdateAction(settings));
         menu.add(createDisableTransactionsAction(settings));
      };
   }

   /**
    * The selected flag mirrors the setting as it is when the action is created.
    */
   private static AbstractProgressTask createRefreshAction(CacheSettings settings) {
      AbstractProgressTask action = new RefreshOnlyFromCacheAction(settings);
      action.setName("Refresh only from Cache");
      action.setDescription("");
      action.setEnabled(true);
      action.setSelected(settings.isRefreshOnlyFromCache());
      return action;
   }

   private static AbstractProgressTask createUpdateAction(CacheSettings settings) {
      AbstractProgressTask action = new UpdateCacheAction(settings);
      action.setName("Update Cache");
      action.setDescription("");
      action.setEnabled(true);
      action.setSelected(settings.isUpdateCache());
      return action;
   }

   private static AbstractProgressTask createDisableTransactionsAction(CacheSettings settings) {
      AbstractProgressTask action = new DisableTransactionsAction(settings);
      action.setName("Disable transactions");
      action.setDescription("");
      action.setEnabled(true);
      action.setSelected(settings.isDisableTransactions());
      return action;
   }
}
