/*
 * Reduces the full set of XSD schemas to a partial update driven by a list of repository changes,
 * with all the work done in the constructor. The affected type names are the first segments of
 * each BasicChange id. Only the schema with the fixed target namespace is pruned: every top-level
 * element is removed, and complex types outside the affected set are dropped. If that schema is
 * missing or cannot be processed, the analyzer is not partial and callers receive the full initial
 * schema list.
 */
package com.valmeto.mdm.cs.server;

import com.torsanor.util.XmlUtil;
import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.xml.XmlSchema;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * changes ->
 * types -> CO_ORS schema &  deleted list
 */
public class SdoPartialChangeAnalyzer {

    private static final Logger LOGGER = Logger.getLogger(SdoPartialChangeAnalyzer.class);

    /**
     * Defensive copies of the constructor arguments, so later changes to the caller's collections
     * do not affect the analysis.
     */
    private final List<XmlSchema> initialSchemas;
    private final List<Change> changes;
    private final List<XmlSchema> updatedSchemas = new ArrayList<>();
    private final Set<String> affectedTypes;
    /**
     * Filled by excludeRedundant with the qualified name of each complex type that is kept because
     * it is affected. It is cleared if pruning fails.
     */
    private final Set<QName> deleted = new HashSet<>();
    private boolean partial = false;

    public SdoPartialChangeAnalyzer(Collection<XmlSchema> initialSchemas, Collection<Change> changes) {
        this.initialSchemas = new ArrayList<>(initialSchemas);
        this.changes = new ArrayList<> (changes);

        // Computed before pruning because excludeRedundant filters complex types against this set.
        this.affectedTypes = collectAffectedTypes();

        // If several schemas share the namespace, findAny may return any one of them. With none,
        // partial stays false.
        XmlSchema coOrs = this.initialSchemas.stream().filter(s -> "urn:co-ors.informatica.mdm".equals(s.getNamespace())).findAny().orElse(null);

        // try to build a partial list of changes from full
        if (coOrs != null)
            try {
                coOrs = excludeRedundant(coOrs, affectedTypes);
                this.updatedSchemas.add(coOrs);

                // Set only after the pruned schema is stored, so isPartial never reports true
                // without an updated schema.
                this.partial = true;

                if (LOGGER.isTraceEnabled())
                    LOGGER.trace("updated : " + coOrs.getXsd());
            } catch (ParserConfigurationException | IOException | SAXException | TransformerException | XPathExpressionException e) {
                // On any parse, transform or XPath failure, the state is reset so
                // getUpdatedSchemas falls back to the full initial list and getDeleted is empty.
                this.partial = false;
                this.deleted.clear();
                LOGGER.warn(ExternalMsgUtil.getMessage("SIP-50309", new String[]{e.getLocalizedMessage()}), e);
            }
    }

    public List<XmlSchema> getUpdatedSchemas() {
        // Partial mode returns only the one pruned schema; otherwise every initial schema is
        // returned. Both results are read-only views.
        return this.partial ? Collections.unmodifiableList(this.updatedSchemas) : Collections.unmodifiableList(this.initialSchemas);
    }

    public Set<String> getAffectedTypes() {
        return Collections.unmodifiableSet(this.affectedTypes);
    }

    public Set<QName> getDeleted() {
        return Collections.unmodifiableSet(this.deleted);
    }

    public boolean isPartial() { return this.partial;}

    /**
     * Uses segment 0 of each BasicChange id as the type name and ignores other Change kinds.
     * Duplicate types collapse in the set.
     */
    private Set<String> collectAffectedTypes() {
        return changes.stream().
                filter(c -> c instanceof BasicChange).
                map(c -> (BasicChange)c).
                map(c -> QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0)).
                collect(Collectors.toSet());
    }

    private XmlSchema excludeRedundant(XmlSchema schema, Set<String> names) throws ParserConfigurationException, IOException, SAXException, TransformerException, XPathExpressionException {

        String namespace = schema.getNamespace();

        Document full = XmlUtil.parseXml(schema.getXsd());

        XPathFactory xfact = XPathFactory.newInstance();
        XPath xpath = xfact.newXPath();

        // "*" relative to the document element selects only its direct element children, so nested
        // declarations are never examined.
        NodeList res = (NodeList) xpath.evaluate("*", full.getDocumentElement(), XPathConstants.NODESET);

        for(int i=0; i<res.getLength(); i++) {
            Node node = res.item(i);
            if ("xsd:element".equals(node.getNodeName())) {
                deleteChild(node);
            }
            else if ("xsd:complexType".equals(node.getNodeName())) {
                String name = node.getAttributes().getNamedItem("name").getNodeValue();
                // For example, the type "Person.Address" is kept when "Person" is among the
                // affected types, and dropped otherwise.
                String[] segments =name.split("\\.");
                if (!names.contains(segments[0]))
                    deleteChild(node);
                else
                    deleted.add(new QName(namespace, name));
            }
        }

        String partialValue = XmlUtil.transformXmlToString(full.getDocumentElement());

        return new XmlSchema(partialValue, schema.getSchemaLocation(),schema.getNamespace());

    }

    private void deleteChild(Node node) {
        Node parent = node.getParentNode();
        Node prev = node.getPreviousSibling();

        // Also removes the whitespace-only text node just before the element, so the serialized
        // schema does not keep a blank gap where it was.
        if (prev != null && prev.getNodeType() == Node.TEXT_NODE && prev.getNodeValue().trim().length() == 0)
            parent.removeChild(prev);
        parent.removeChild(node);
    }
}
