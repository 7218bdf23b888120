package talvatra;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * Parses one XML document from a stream. Document type declarations are refused, so no external
 * entity is ever loaded.
 */
public final class XmlParser {

    @NotNull
    private final InputStream input;

    public XmlParser(@NotNull InputStream input) {
        this.input = input;
    }

    /**
     * Returns the root element.
     */
    @NotNull
    public XmlElement parse() throws XmlParseException {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return new XmlElement(factory.newDocumentBuilder().parse(input).getDocumentElement());
        }
        catch (ParserConfigurationException | SAXException | IOException ex) {
            throw new XmlParseException(ex);
        }
    }
}
