/*
 * Pairs a name with a title. The name is the identity used by toString and as the map key, its
 * display form comes from DisplayNames, and render shows the title and display name as a menu
 * label.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class LabeledName
{

    public static void collectNames(Collection src, boolean displayNames, Collection dst)
    {
        for(Iterator it = src.iterator(); it.hasNext();)
        {
            LabeledName ln = (LabeledName)it.next();
            // Adds display names or raw names in source order; each element must be a LabeledName,
            // or the cast fails.
            dst.add(displayNames ? ln.getDisplayName() : ln.name);
        }

    }

    public LabeledName(String name, String title)
    {
        this.name = name;
        this.title = title;
    }

    public String toString()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return DisplayNames.toDisplayName(name);
    }

    public String getTitle()
    {
        return title;
    }

    public void render(MenuSink menuSink, NameStyle nameStyle)
    {
        menuSink.addLabel(nameStyle.format(title, getDisplayName()));
    }

    /**
     * Stores value under this name in the map, replacing any earlier value for that name.
     */
    public void put(String value, Map map)
    {
        map.put(name, value);
    }

    @SafeVarargs
    public final void addToMaps(String value, Map... maps)
    {
        // Each map gets the same entry keyed by the name, replacing any earlier value.
        Map allMaps[] = maps;
        int length = allMaps.length;
        for(int i = 0; i < length; i++)
        {
            Map map = allMaps[i];
            map.put(name, value);
        }

    }

    private final String name;
    private final String title;
}
