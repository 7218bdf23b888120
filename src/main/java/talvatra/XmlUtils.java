package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Searches parsed XML documents.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Returns the element itself, if it has the name, and its descendants with the name, in
     * document order.
     */
    @NotNull
    public static List<XmlElement> findElements(@NotNull XmlElement root, @NotNull String name) {
        final List<XmlElement> result = new ArrayList<>();
        if (root.element.getTagName().equals(name)) {
            result.add(root);
        }
        final NodeList nodes = root.element.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(new XmlElement((Element) nodes.item(i)));
        }
        return result;
    }
}
