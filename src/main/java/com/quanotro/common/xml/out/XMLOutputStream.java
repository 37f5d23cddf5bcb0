package com.quanotro.common.xml.out;

/**
 * A stream of XML events written in document order: start tags with their attributes, text and
 * end tags. Write failures are thrown unchecked.
 */
public interface XMLOutputStream {

    /**
     * Starts the document; writes the XML declaration.
     */
    void documentStart();

    /**
     * Ends the document; every element must have been ended. Flushes what was written.
     */
    void documentEnd();

    /**
     * Starts an element. Attributes may follow until content or another element is written.
     *
     * @param name the element name
     */
    void elementStart(String name);

    /**
     * Ends the element started last.
     *
     * @param name the element name, which must match the element started last
     */
    void elementEnd(String name);

    /**
     * Adds an attribute to the element just started.
     *
     * @param name the attribute name
     * @param value the value; null writes no attribute
     */
    void attribute(String name, String value);

    /**
     * Writes text into the current element.
     *
     * @param text the text, escaped as needed; null writes nothing
     */
    void elementContent(String text);

    /**
     * Writes a whole element holding a text.
     *
     * @param name the element name
     * @param text the text; null writes an empty element
     */
    void element(String name, String text);
}
