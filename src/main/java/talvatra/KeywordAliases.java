/*
 * Lists the accepted spellings of each keyword. The first entry of every array is the name
 * KeywordUtils writes back when formatting.
 */
package talvatra;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class KeywordAliases {

    public static final String[] dateAliases = new String[] {"Date", "LastChangedDate"};
    public static final String[] revisionAliases = new String[] {"Revision", "Rev", "LastChangedRevision"};
    public static final String[] authorAliases = new String[] {"Author", "LastChangedBy"};
    public static final String[] urlAliases = new String[] {"URL", "HeadURL"};
    public static final String[] idAliases = new String[] {"Id"};
    public static final String[] headerAliases = new String[] {"Header"};

    /**
     * Sorted, read-only map of all eleven aliases to null values. Only its keys carry information,
     * and they are ordered by case-sensitive String order.
     */
    public static final Map aliasMap;

    static {
        Map map = new TreeMap();
        addAliases(map, dateAliases);
        addAliases(map, revisionAliases);
        addAliases(map, authorAliases);
        addAliases(map, urlAliases);
        addAliases(map, idAliases);
        addAliases(map, headerAliases);
        aliasMap = Collections.unmodifiableMap(map);
    }

    private static Map addAliases(@NotNull Map map, String[] aliases) {
        for (String alias : aliases) {
            map.put(alias, null);
        }

        return map;
    }

}
