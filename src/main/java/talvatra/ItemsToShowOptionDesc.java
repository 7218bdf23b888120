package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

/**
 * Number of MRU items to show in "Commit message history" popup menu.
 */
class ItemsToShowOptionDesc extends @QPropDescI(key = "commit.messageHistory.itemsToShowInMostRecentlyUsedOrder", def = 5, needsRestart = false, desc = "This option determines how many commit messages in the 'History' popup are shown in most-recently-used order. The remaining items are shown in alphabetic order.")IntProperty {

}
