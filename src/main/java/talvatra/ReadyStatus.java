/*
 * Provides the fixed, unlocalized text "Ready" from a static method.
 */
package talvatra;

public class ReadyStatus
{

    public static String getReadyText()
    {
        return "Ready";
    }
}
