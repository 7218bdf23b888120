/*
 * Declares the integer preference for the longest commit message shown in the Transactions view,
 * defaulting to 256 characters before truncation.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MessageLengthOption extends @QPropDescI(key = "transaction.messageLength", def = 256, desc = "Sets the maximum length of the commit message that is displayed in the Transactions view, in characters. Commit messages whose lengths exceed this limit will be truncated.") IntProperty {
}
