package com.quanotro.common.xml.out;

import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML text to a writer as its events arrive. Text and attribute values are escaped. When
 * pretty printing is on, each element starts on a new line indented by its depth; otherwise
 * nothing is added to what the caller writes.
 */
public class XMLPrinter implements XMLOutputStream {

    private final Writer writer;

    private final String indent;

    private final boolean prettyPrint;

    /**
     * Names of the open elements, innermost first.
     */
    private final Deque<String> openElements = new ArrayDeque<String>();

    /**
     * True while the start tag of the innermost element is still open for attributes.
     */
    private boolean startTagOpen;

    /**
     * True when the innermost element holds child elements, so its end tag goes on a line of its
     * own when pretty printing.
     */
    private boolean hasChildElements;

    /**
     * @param writer the writer the XML is written to; it is flushed at the end of the document
     *        but not closed
     * @param indent the indentation of one nesting level, e.g. "\t"
     * @param prettyPrint true to put each element on a line of its own, indented by its depth
     */
    public XMLPrinter(Writer writer, String indent, boolean prettyPrint) {
        this.writer = writer;
        this.indent = indent;
        this.prettyPrint = prettyPrint;
    }

    /**
     * Writes the XML declaration, naming the writer's encoding where it is known.
     */
    @Override
    public void documentStart() {
        String encoding = "UTF-8";
        if (writer instanceof OutputStreamWriter) {
            // OutputStreamWriter reports the historical charset name, e.g. "UTF8" for UTF-8.
            // Passing it through Charset gives the canonical name, "UTF-8", which is what the
            // declaration should name.
            encoding = Charset.forName(((OutputStreamWriter) writer).getEncoding()).name();
        }
        write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        if (prettyPrint) {
            write("\n");
        }
    }

    /**
     * Ends the document and flushes the writer.
     */
    @Override
    public void documentEnd() {
        if (!openElements.isEmpty()) {
            // peek() names the innermost element that is still open, which is the one the caller
            // forgot to end last.
            throw SipRuntimeException.createNotExternalized("XML element '" + openElements.peek() + "' is not ended.",
                    null, null);
        }
        if (prettyPrint) {
            write("\n");
        }
        try {
            writer.flush();
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Can't write XML.", null, e);
        }
    }

    /**
     * Writes the start of an element's start tag.
     */
    @Override
    public void elementStart(String name) {
        // A start tag still waiting for attributes gets its ">" before the child's "<" is written.
        closeStartTag();
        // The root element gets no leading line break. The depth is counted before the push, so a
        // child of the root is indented once.
        if (prettyPrint && !openElements.isEmpty()) {
            newLine(openElements.size());
        }
        write("<" + name);
        openElements.push(name);
        startTagOpen = true;
        // The new element has no children yet. elementEnd of its first child sets the flag, which
        // then belongs to this element again.
        hasChildElements = false;
    }

    /**
     * Writes the end tag of the innermost element, or ends its start tag when it is empty.
     */
    @Override
    public void elementEnd(String name) {
        // peek() gives null on an empty stack, so the emptiness check has to come first to keep
        // equals off null.
        if (openElements.isEmpty() || !openElements.peek().equals(name)) {
            throw SipRuntimeException.createNotExternalized("XML element '" + name + "' is not the open element.",
                    openElements.peek(), null);
        }
        openElements.pop();
        // An element with neither text nor children is written as "<name/>".
        if (startTagOpen) {
            write("/>");
            startTagOpen = false;
        } else {
            // Only an element holding child elements puts its end tag on a line of its own,
            // indented like its start tag. Text-only elements stay as "<a>text</a>".
            if (prettyPrint && hasChildElements) {
                newLine(openElements.size());
            }
            write("</" + name + ">");
        }
        // The enclosing element now holds at least this child element.
        hasChildElements = true;
    }

    /**
     * Adds an attribute to the open start tag.
     */
    @Override
    public void attribute(String name, String value) {
        // Attributes are allowed only until content or a child element closes the start tag with
        // ">".
        if (!startTagOpen) {
            throw SipRuntimeException.createNotExternalized("XML attribute '" + name + "' written outside a start tag.",
                    openElements.peek(), null);
        }
        if (value != null) {
            write(" " + name + "=\"" + escape(value, true) + "\"");
        }
    }

    /**
     * Writes escaped text into the current element.
     */
    @Override
    public void elementContent(String text) {
        closeStartTag();
        if (text != null) {
            write(escape(text, false));
        }
    }

    /**
     * Writes an element holding a text.
     */
    @Override
    public void element(String name, String text) {
        elementStart(name);
        // Null and empty text both leave the start tag open, so elementEnd writes "<name/>".
        if (text != null && text.length() > 0) {
            elementContent(text);
        }
        elementEnd(name);
    }

    private void closeStartTag() {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private void newLine(int depth) {
        StringBuilder line = new StringBuilder("\n");
        // With depth 2 and indent "\t", the line written is "\n\t\t".
        for (int i = 0; i < depth; i++) {
            line.append(indent);
        }
        write(line.toString());
    }

    private void write(String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Can't write XML.", null, e);
        }
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                // Attribute values are delimited by double quotes, so only there must a quote be
                // escaped. Apostrophes are never escaped.
                escaped.append(attribute ? "&quot;" : "\"");
                break;
            // In an attribute value, '\n' becomes "&#10;" and '\t' becomes "&#9;". In text they
            // are written unchanged.
            case '\n':
            case '\r':
            case '\t':
                // Line breaks and tabs in attribute values would be normalized to spaces when read.
                escaped.append(attribute ? "&#" + (int) c + ";" : String.valueOf(c));
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
