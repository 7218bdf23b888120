/*
 * Builds a user-facing text from a SubversionException. The message from ErrorMapper passes
 * through formatMessage, which pulls a readable error out of an embedded XML body, rewrites URLs
 * through SvnUrl, replaces control characters, and then truncates and wraps the text. describe
 * then walks the exception and its causes. The first cause that matches a known SSL, padding or
 * password failure adds a hint, shaped differently when the exception is an authentication
 * failure.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnErrorMessages {
    public static String describe(@NotNull SubversionException e) {
        String msg = formatMessage(getSubversionMessage(e));
        // The walk starts at e itself, and the first cause that yields a hint wins.
        for (Throwable y = e; y != null; y = y.getCause()) {
            String s = describeCause(e, y, msg);
            if (s != null) {
                return s;
            }
        }
        return msg;
    }

    public static String formatMessage(String text) {
        // XML extraction runs first, so its "Details:" text is also shortened, cleaned and cut.
        return truncate(sanitize(shortenUrls(extractDetails(text))));
    }

    private static String getSubversionMessage(SubversionException e) {
        return ErrorMapper.wrap(e).getMessage();
    }

    private static String shortenUrls(String message) {
        StringBuilder text = new StringBuilder();
        List<String> words = StringUtil.split(message, "\t ()", true);
        for (String w : words) {
            // Only tokens containing "://" are rewritten; a token SvnUrl cannot parse stays as it
            // was.
            if (w.contains("://")) {
                try {
                    SvnUrl url = SvnUrl.parse(w);
                    text.append(url.getRawUrl());
                } catch (CacheException e) {
                    text.append(w);
                }
            } else {
                text.append(w);
            }
        }
        return text.toString().trim();
    }

    private static String sanitize(String text) {
        StringBuilder sanitized = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Newlines survive to keep line breaks; tabs and other control characters become "?".
            if (c < ' ' && c != '\n') {
                c = '?';
            }
            sanitized.append(c);
        }
        return sanitized.toString();
    }

    @Nullable
    private static String describeCause(SubversionException e, Throwable cause, String message) {
        String hint = getHint(cause);
        if (hint == null) {
            return null;
        }
        // The authentication check looks at e, not at the cause that gave the hint. The hint is
        // flattened onto one line and cleaned before the formatted message follows.
        if (CacheException.isAuthFailure(e)) {
            StringBuilder buf = new StringBuilder();
            buf.append("Authentication failed: ");
            buf.append(sanitize(joinLines(hint)));
            buf.append("\n\nDetails: ");
            buf.append(message);
            return buf.toString();
        }
        return message + "\n\nNOTE:" + hint;
    }

    @Nullable
    private static String getHint(Throwable th) {
        if (th instanceof SSLHandshakeException && th.getMessage().contains("Received fatal alert: handshake_failure")) {
            return "Client authentication might be required. If you are already using client authentication, the supplied certificate is probably wrong or has expired.";
        }
        if (th instanceof SSLProtocolException && th.getMessage().contains("Invalid RSA modulus size")) {
            return "It seems that you are trying to access an https:// repository, which uses a stronger encryption than supported by this Java Virtual Machine. With JRE 1.5.x is it should be possible to access this repository, provided that you have installed \"Unlimited Strength Java Cryptography Extension\" as described in http://java.sun.com/j2se/1.5.0/jre/README.";
        }
        if (th instanceof BadPaddingException && th.getMessage().contains("Given final block not properly padded")) {
            return "The password for the client certificate is probably wrong.";
        }
        // An IOException whose direct cause is an ArithmeticException is read as a missing
        // certificate password.
        if (th instanceof IOException && th.getCause() instanceof ArithmeticException) {
            return "A password for the client certificate is required.";
        }
        return null;
    }

    private static String extractDetails(String message) {
        message = StringUtil.normalize(message);
        // Only text from the first "<?xml version=" onward is parsed. The text and errcode
        // attribute of the first m:human-readable element are appended after the normalised
        // prefix, e.g. "prefix\n\nDetails: text (Error-Code: code)".
        int start = message.indexOf("<?xml version=");
        if (start < 0) {
            return message;
        }
        try {
            String xmlStr = message.substring(start);
            XmlParser p = new XmlParser(new ByteArrayInputStream(xmlStr.getBytes()));
            XmlElement xml = p.parse();
            List elements = XmlUtils.findElements(xml, "m:human-readable");
            // Without such an element, or on a parse error, the normalised message is returned
            // unchanged.
            if (elements.isEmpty()) {
                return message;
            }
            XmlElement human = (XmlElement)elements.get(0);
            String code = human.getAttribute("errcode");
            String text = human.getText();
            StringBuilder msg = new StringBuilder();
            msg.append(StringUtil.normalize(message.substring(0, start)));
            msg.append("\n\n");
            msg.append("Details: ");
            msg.append(text);
            msg.append(" ");
            msg.append("(Error-Code: ");
            msg.append(code);
            msg.append(")");
            return msg.toString();
        } catch (XmlParseException e) {
            return message;
        }
    }

    private static String joinLines(String s) {
        StringBuilder b = new StringBuilder();
        // Each line is normalised and joined with single spaces, and the trailing space is
        // trimmed.
        for (String line : (List<String>)StringUtil.split(s, "\n", false)) {
            line = StringUtil.normalize(line);
            b.append(line);
            b.append(" ");
        }
        return b.toString().trim();
    }

    private static String truncate(String text) {
        // Text beyond 4096 characters is dropped before ErrorFormatter.wrapLines gets it with 128
        // and 164.
        if (text.length() > 4096) {
            text = text.substring(0, 4096);
        }
        return ErrorFormatter.wrapLines(text, 128, 164);
    }
}
