/*
 * Holds the fixed English texts of the About action and dialog and the labels of license fields,
 * each returned by a static getter. getTitle and getAboutTitle return the same text:
 * ShowAboutAction uses the first as its action name, and AboutDialog uses the second as its window
 * title.
 */
package talvatra;

public final class AboutStrings
{

    public static String getTitle()
    {
        return "About TalvaTra";
    }

    public static String getDescription()
    {
        return "Shows information about TalvaTra.";
    }

    public static String getAboutTitle()
    {
        return "About TalvaTra";
    }

    public static String getFreeUpdatesLabel()
    {
        return "Free Updates Until";
    }

    public static String getDemoUntilLabel()
    {
        return "Demo Until";
    }

    public static String getValidUntilLabel()
    {
        return "Valid Until";
    }

    public static String getEditionLabel()
    {
        return "Program Edition";
    }

    public static String getEmailLabel()
    {
        return "Email";
    }

    public static String getAddressLabel()
    {
        return "Address";
    }

    public static String getNameLabel()
    {
        return "Name";
    }

    public static String getUserCountLabel()
    {
        return "User Count";
    }

}
