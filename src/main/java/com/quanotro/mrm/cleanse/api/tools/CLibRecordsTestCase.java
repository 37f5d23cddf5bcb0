/*
 * Runs cleanse test records read from an XML file and writes a report XML file. runTests() parses
 * the file named by test.input and opens the test.output file as UTF-8. For each /Records/Record
 * element it builds string maps from the InputContext, Input, Output, OutputContext and BadOutput
 * children, calls the inherited cleanse(context, input, output), and compares the results with the
 * expected maps. Each record's inputs, actual outputs and any mismatches or exception trace are
 * echoed into the report. numErrors is shared across records; once every record is written, a
 * nonzero count raises a RuntimeException.
 */
package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.out.XMLOutputStream;
import com.quanotro.common.xml.out.XMLPrinter;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class CLibRecordsTestCase extends CLibRecordTest {
    private static final Logger log = Logger.getLogger(CLibRecordsTestCase.class);

    /**
     * Counts failed records, not individual mismatches: a record adds one whether it had one bad
     * field, several, or threw. For example, three records where one mismatches and one throws
     * leave 2.
     */
    private int numErrors = 0;

    /**
     * Field initializers run after the CLibRecordTest constructor, so getProps() is read once the
     * superclass part of this object is built.
     */
    private String inputFilename = super.getProps().getStringNonBlank("test.input");
    private String outputFilename = super.getProps().getStringNonBlank("test.output");

    public CLibRecordsTestCase() throws CleanseException {
        
    }

    private void runTests() {
        Document inputDoc = DOMUtil.createDocument(new File(this.inputFilename));
        File outputXmlFile = new File(this.outputFilename);

        // Declared outside the try so the outer finally can close it even when building the writer
        // or printer fails; it stays null if the FileOutputStream constructor throws.
        FileOutputStream outputStream = null;
try {
    outputStream = new FileOutputStream(outputXmlFile);
    XMLPrinter outputXml =
        new XMLPrinter(new OutputStreamWriter(outputStream, "UTF-8"), "\t", false);
    outputXml.documentStart();
    outputXml.elementStart("Records");
    // The inner finally still writes the closing Records tag and ends the document when runTests
    // throws for failed records, before the outer finally closes the stream.
    try {
        // The path is relative to the document; when there is no top-level Notes text, no Notes
        // element is written.
        String notes = DOMUtil.selectText(inputDoc, "Records/Notes/text()");
        if (notes != null)
            outputXml.element("Notes", notes);

        outputXml.elementContent("\n");
        runTests(inputDoc, outputXml);
    } finally {
        outputXml.elementEnd("Records");
        outputXml.documentEnd();
    }
} catch (IOException e) {
    // IOExceptions raised in this block are wrapped with the output path; the RuntimeException for
    // failed records is not an IOException and passes through unchanged.
    throw SipRuntimeException.createNotExternalized("problem writing output file: "
        + outputXmlFile.getAbsolutePath(), outputXmlFile, e);
} finally {
    IOUtil.closeQuietly(outputStream);
}
    }

    private void runTests(Document inputDoc, XMLPrinter outputXml) {
        NodeIterator inputRecords = DOMUtil.selectNodeIterator(inputDoc, "/Records/Record");

        for (Node inputNode = inputRecords.nextNode(); inputNode != null; 
                inputNode = inputRecords.nextNode()) {
            testRecord((Element) inputNode, outputXml);
        }

        // Checked only after the loop, so one failing record does not stop the others from being
        // run and reported.
        if (this.numErrors > 0) {
            throw new RuntimeException(this.numErrors + " records had errors, see output for details.");
        }
    }

    private void testRecord(Element inputRecord, XMLPrinter outputXml) {
        String testName = DOMUtil.getAttributeRequired(inputRecord, "Name");
        String function = DOMUtil.selectText(inputRecord, "InputContext/FunctionName/text()");
        log.debug("testing: " + testName + " with " + function);
        
        outputXml.elementStart("Record");
        outputXml.attribute("Name", testName);
        
        
        String notes = DOMUtil.selectText(inputRecord, "Notes/text()");
        if (notes != null) {
            outputXml.element("Notes", notes);
        }
        
        // A missing child section gives an empty map, so a record without OutputContext or
        // BadOutput checks nothing for that section.
        Map context = createMapFromXml(DOMUtil.getFirstChild(inputRecord, "InputContext"));
        // The same context map is handed to cleanse and written again as OutputContext afterwards,
        // so it is echoed here first to keep its values from before the call.
        writeMapToXml(context, outputXml, "InputContext");
        Map expectedContext = createMapFromXml(DOMUtil.getFirstChild(inputRecord, "OutputContext"));
        
        Map input = createMapFromXml(DOMUtil.getFirstChild(inputRecord, "Input"));
        writeMapToXml(input, outputXml, "Input");
        
        Map expectedOutput = createMapFromXml(DOMUtil.getFirstChild(inputRecord, "Output"));
        Map expectedBadOutput = createMapFromXml(DOMUtil.getFirstChild(inputRecord, "BadOutput"));
        // output starts with exactly the expected Output keys, each mapped to null, so
        // compareOutput reports any of those keys that are gone after cleanse.
        Map output = createMapWithSameKeys(expectedOutput);
        try {
            cleanse(context, input, output);
        
            writeMapToXml(context, outputXml, "OutputContext");
            writeMapToXml(output, outputXml, "Output");
        
            boolean compareOutputErrors = compareOutput(expectedOutput, output, outputXml, 
                    "Errors-Output-Expected");
            boolean compareContextErrors = compareOutput(expectedContext, context, outputXml, 
                    "Errors-Context-Expected");
            // BadOutput is also checked against output, which starts with only the Output keys, so
            // a BadOutput key is reported as missing unless cleanse adds it.
            boolean compareBadOutputErrors = compareOutput(expectedBadOutput, output, outputXml, 
                    "Errors-BadOutput-Expected");
            
            if (compareOutputErrors || compareContextErrors || compareBadOutputErrors)
                this.numErrors++;
            
        } catch (Exception e) {
            log.error("Exception", e);
            // The full stack trace goes into the report. The OutputContext, Output and comparison
            // sections are skipped, and the return still runs the finally below.
            outputXml.element("Exception", ExceptionUtils.getFullStackTrace(e));
            this.numErrors++;
            return;
        } finally {
            // Closes the Record element on both the normal path and the exception path; the
            // newline keeps one record per line group in the report.
            outputXml.elementEnd("Record");
            outputXml.elementContent("\n");
        }
    }

    /**
     * Maps each child element's tag name to its text. A null container gives an empty map, and
     * when two children share a tag, the later one's text wins.
     */
    private Map createMapFromXml(Element containerElem) {
        Map map = new HashMap();
        if (containerElem != null) {
            Element fields[] = DOMUtil.getChildren(containerElem);
            for (int i=0; i<fields.length; i++) {
                Element field = fields[i];
                map.put(field.getNodeName(), DOMUtil.getText(field));
            }
        }
        return map;
    }

    private void writeMapToXml(Map input, XMLOutputStream xml, String containerElement) {
        xml.elementStart(containerElement);
        
        // Keys are sorted so the report lists fields in a stable alphabetical order regardless of
        // HashMap order; this and the cast below need String keys.
        List inputKeys = new ArrayList(input.keySet());
        Collections.sort(inputKeys);
        
        Iterator iter = inputKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object value = input.get(key);
            xml.element(key, (value == null ? null : value.toString()));
        }

        xml.elementEnd(containerElement);
    }

    private Map createMapWithSameKeys(Map expectedOutput) {
        Map output = new HashMap(expectedOutput);
        // Replacing the value of an existing key is not a structural change to a HashMap, so put
        // inside this keySet iteration does not cause a ConcurrentModificationException.
        Iterator iter = output.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            output.put(key, null);
        }
        return output;
    }

    /**
     * Walks the expected keys in sorted order and writes each mismatch under elementName, which is
     * opened at the first error and closed once at the end, so a clean comparison adds nothing to
     * the report. Keys present only in output are ignored. Returns true if any key mismatched.
     */
    private boolean compareOutput(Map expectedOutput, Map output, XMLOutputStream outputXml, String elementName) {
        boolean anyErrors = false;
        
        List expectedOutputKeys = new ArrayList(expectedOutput.keySet());
        Collections.sort(expectedOutputKeys);
        
        Iterator iter = expectedOutputKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (false == output.containsKey(key)) {
                // output does not contain the key at all
                if (false == anyErrors)
                    outputXml.elementStart(elementName);
                anyErrors = true;
                outputXml.element(key, null);
                continue;
            }
            
            Object value = output.get(key);
            String expectedValue = (String) expectedOutput.get(key);
            if (value == null && expectedValue == null) {
                // all good, both are null
                continue;
            }
            if (value == null) {
                // value is null, but expected is not
                if (expectedValue.length() == 0)
                    // an empty expected value matches null
                    continue;
                if (false == anyErrors)
                    outputXml.elementStart(elementName);
                anyErrors = true;
                // A mismatch records the expected value; the actual value is already in the Output
                // or OutputContext section.
                outputXml.element(key, expectedValue);
                continue;
            } 
            if (expectedValue == null) {
                // value is not null, but expected is
                String valueString = value.toString();
                if (valueString.length() == 0)
                    // an empty value matches a null expected value
                    continue;
                if (false == anyErrors)
                    outputXml.elementStart(elementName);
                anyErrors = true;
                outputXml.element(key, null);
                continue;
            }

            String valueString = value.toString();
            if (valueString.equals(expectedValue)) {
                // they are equal
                continue;
            }

            // compare again with carriage returns removed from the value
            String normalizedValueString = valueString.replaceAll("\r", "");
            if (normalizedValueString.equals(expectedValue)) {
                continue;
            }
            if (false == anyErrors)
                outputXml.elementStart(elementName);
            anyErrors = true;
            outputXml.element(key, expectedValue);
        }
        
        if (anyErrors)
            outputXml.elementEnd(elementName);
        
        return anyErrors;
    }

}
