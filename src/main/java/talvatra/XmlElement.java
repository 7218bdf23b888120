package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

/**
 * Element of a parsed XML document; names are compared as written, prefix included.
 */
public final class XmlElement {

    @NotNull
    final Element element;

    XmlElement(@NotNull Element element) {
        this.element = element;
    }

    /**
     * Returns null when the element has no such attribute.
     */
    @Nullable
    public String getAttribute(@NotNull String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Returns the text of the element and all its descendants.
     */
    @NotNull
    public String getText() {
        return element.getTextContent();
    }
}
