/*
 * Stand-in for the CWM metamodel repository, which can't be had here: writes the objects of a CWM
 * extent (CwmExtent) as an XMI 1.2 document and reads such a document into one. Objects are
 * elements named after their metamodel class (CWMRDB:Table, CWMRDB:SQLIndex, CWM:Expression, ...);
 * what a composite feature owns is nested in a role element (CWM:Namespace.ownedElement,
 * CWM:Classifier.feature, CWM:Index.indexedFeature, CWM:Attribute.initialValue,
 * CWMRDB:View.queryExpression); data values are XML attributes and references are attributes
 * holding the xmi.id of what they name. Elements of other classes are passed over, their content
 * is read.
 */
package org.netbeans.api.xmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;
import javax.jmi.xmi.MalformedXMIException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.netbeans.api.mdr.CwmExtent;
import org.omg.cwm.foundation.datatypes.QueryExpression;
import org.omg.cwm.objectmodel.core.Expression;
import org.omg.cwm.resource.relational.Column;
import org.omg.cwm.resource.relational.ForeignKey;
import org.omg.cwm.resource.relational.PrimaryKey;
import org.omg.cwm.resource.relational.Schema;
import org.omg.cwm.resource.relational.Sqlindex;
import org.omg.cwm.resource.relational.SqlindexColumn;
import org.omg.cwm.resource.relational.SqlsimpleType;
import org.omg.cwm.resource.relational.Table;
import org.omg.cwm.resource.relational.UniqueConstraint;
import org.omg.cwm.resource.relational.View;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XMI documents of CWM extents.
 */
final class CwmXmi {

    private static final String CWM = "CWM";
    private static final String CWMRDB = "CWMRDB";

    /** The metamodel classes by their XMI name. */
    private static final Map<String, Class<?>> CLASSES = new HashMap<String, Class<?>>();

    /** The role elements of the features that nest what they hold, by feature. */
    private static final Map<String, String> ROLES = new LinkedHashMap<String, String>();

    /** The single-valued features whose value (an expression) is nested in its holder. */
    private static final Set<String> NESTED_VALUES = new HashSet<String>(Arrays.asList("initialValue", "queryExpression"));

    static {
        for (Class<?> type : new Class<?>[] { Schema.class, Table.class, View.class, Column.class, PrimaryKey.class,
                UniqueConstraint.class, ForeignKey.class, Expression.class, QueryExpression.class }) {
            CLASSES.put(type.getSimpleName(), type);
        }
        CLASSES.put("SQLIndex", Sqlindex.class);
        CLASSES.put("SQLIndexColumn", SqlindexColumn.class);
        CLASSES.put("SQLSimpleType", SqlsimpleType.class);
        ROLES.put("ownedElement", CWM + ":Namespace.ownedElement");
        ROLES.put("feature", CWM + ":Classifier.feature");
        ROLES.put("indexedFeature", CWM + ":Index.indexedFeature");
        ROLES.put("initialValue", CWM + ":Attribute.initialValue");
        ROLES.put("queryExpression", CWMRDB + ":View.queryExpression");
    }

    private CwmXmi() {
    }

    /**
     * Writes the objects of an extent as an XMI document.
     */
    static void write(OutputStream stream, RefPackage extent, String xmiVersion) throws IOException {
        CwmExtent cwm = CwmExtent.of(extent);
        Set<Object> nested = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (Object object : cwm.getObjects()) {
            nested.addAll(owned(object));
        }
        try {
            XMLStreamWriter out = XMLOutputFactory.newFactory().createXMLStreamWriter(stream, "UTF-8");
            out.writeStartDocument("UTF-8", "1.0");
            out.writeStartElement("XMI");
            out.writeAttribute("xmi.version", xmiVersion);
            out.writeNamespace(CWM, "org.omg.xmi.namespace." + CWM);
            out.writeNamespace(CWMRDB, "org.omg.xmi.namespace." + CWMRDB);
            out.writeStartElement("XMI.content");
            for (Object object : cwm.getObjects()) {
                if (!nested.contains(object)) {
                    writeObject(out, object);
                }
            }
            out.writeEndElement();
            out.writeEndElement();
            out.writeEndDocument();
            out.flush();
        } catch (XMLStreamException e) {
            throw new IOException("The extent could not be written as XMI", e);
        }
    }

    /** What an object owns: the values of its nested data features and its composite features. */
    private static List<Object> owned(Object object) {
        List<Object> owned = new ArrayList<Object>();
        for (String feature : ROLES.keySet()) {
            owned.addAll(owned(object, feature));
        }
        return owned;
    }

    /** What a feature of an object owns, nested in the object's element. */
    private static List<Object> owned(Object object, String feature) {
        Object value = CwmExtent.valuesOf(object).get(feature);
        if (NESTED_VALUES.contains(feature)) {
            return value == null ? Collections.emptyList() : Collections.singletonList(value);
        }
        return CwmExtent.isComposite(object, feature) ? CwmExtent.listOf(object, feature) : Collections.emptyList();
    }

    private static void writeObject(XMLStreamWriter out, Object object) throws XMLStreamException {
        Class<?> type = CwmExtent.typeOf(object);
        out.writeStartElement(elementName(type));
        out.writeAttribute("xmi.id", ((RefObject) object).refMofId());
        for (Map.Entry<String, Object> value : CwmExtent.valuesOf(object).entrySet()) {
            String feature = value.getKey();
            if (value.getValue() == null || NESTED_VALUES.contains(feature) || CwmExtent.isOwnerFeature(feature)) {
                continue;
            }
            if (value.getValue() instanceof RefObject) {
                out.writeAttribute(feature, ((RefObject) value.getValue()).refMofId());
            } else if (value.getValue() instanceof Boolean) {
                out.writeAttribute("is" + Character.toUpperCase(feature.charAt(0)) + feature.substring(1),
                        value.getValue().toString());
            } else {
                out.writeAttribute(feature, value.getValue().toString());
            }
        }
        for (String feature : listFeatures(type)) {
            List<Object> list = CwmExtent.listOf(object, feature);
            if (!list.isEmpty() && !CwmExtent.isComposite(object, feature)) {
                StringBuilder ids = new StringBuilder();
                for (Object element : list) {
                    ids.append(ids.length() == 0 ? "" : " ").append(((RefObject) element).refMofId());
                }
                out.writeAttribute(feature, ids.toString());
            }
        }
        for (String feature : ROLES.keySet()) {
            List<Object> owned = owned(object, feature);
            if (!owned.isEmpty()) {
                out.writeStartElement(ROLES.get(feature));
                for (Object element : owned) {
                    writeObject(out, element);
                }
                out.writeEndElement();
            }
        }
        out.writeEndElement();
    }

    private static String elementName(Class<?> type) {
        for (Map.Entry<String, Class<?>> named : CLASSES.entrySet()) {
            if (named.getValue() == type) {
                return (type.getPackage() == Table.class.getPackage() ? CWMRDB : CWM) + ":" + named.getKey();
            }
        }
        throw new IllegalArgumentException("No XMI name for " + type);
    }

    /** The multi-valued features of a metamodel class, by its getters returning collections. */
    private static List<String> listFeatures(Class<?> type) {
        List<String> features = new ArrayList<String>();
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("get") && Collection.class.isAssignableFrom(method.getReturnType())) {
                features.add(decapitalize(method.getName().substring(3)));
            }
        }
        Collections.sort(features);
        return features;
    }

    /**
     * Reads an XMI document into an extent.
     */
    static void read(InputStream stream, RefPackage extent) throws IOException, MalformedXMIException {
        Element document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new MalformedXMIException("Not an XML document: " + e.getMessage());
        }
        Reader reader = new Reader(CwmExtent.of(extent));
        reader.readContent(document);
        reader.resolveReferences();
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static String localName(Node node) {
        return node.getNodeName().substring(node.getNodeName().indexOf(':') + 1);
    }

    /**
     * The state of one read: the objects by xmi.id and the references still to resolve.
     */
    private static final class Reader {

        private final CwmExtent extent;
        private final Map<String, Object> objectsById = new HashMap<String, Object>();
        private final List<Object[]> references = new ArrayList<Object[]>();

        Reader(CwmExtent extent) {
            this.extent = extent;
        }

        /** Reads the objects among the children of an element, and within elements of other classes. */
        void readContent(Element parent) throws MalformedXMIException {
            for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    Class<?> type = CLASSES.get(localName(child));
                    if (type != null) {
                        readObject((Element) child, type);
                    } else {
                        readContent((Element) child);
                    }
                }
            }
        }

        private Object readObject(Element element, Class<?> type) throws MalformedXMIException {
            Object object = extent.create(type);
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr attribute = (Attr) attributes.item(i);
                String name = attribute.getName();
                if (name.equals("xmi.id")) {
                    objectsById.put(attribute.getValue(), object);
                } else if (!name.startsWith("xmi.") && !name.startsWith("xmlns")) {
                    readValue(object, type, name, attribute.getValue());
                }
            }
            for (Node role = element.getFirstChild(); role != null; role = role.getNextSibling()) {
                if (!(role instanceof Element) || localName(role).indexOf('.') < 0) {
                    continue;
                }
                String feature = localName(role).substring(localName(role).indexOf('.') + 1);
                for (Node value = role.getFirstChild(); value != null; value = value.getNextSibling()) {
                    if (!(value instanceof Element)) {
                        continue;
                    }
                    // In this stub only xmi.idref marks a nested reference, although XMI 1.2 also
                    // links by href and xmi.uuidref. An element that links in either of those ways
                    // is read here as a new object of its class; an href is kept as a text value,
                    // and an xmi.uuidref is dropped.
                    String idref = ((Element) value).getAttribute("xmi.idref");
                    Class<?> valueType = CLASSES.get(localName(value));
                    if (idref.length() > 0) {
                        references.add(new Object[] { object, feature, idref });
                    } else if (valueType != null) {
                        link(object, feature, readObject((Element) value, valueType));
                    }
                }
            }
            return object;
        }

        private void readValue(Object object, Class<?> type, String name, String text) throws MalformedXMIException {
            String feature = name;
            Class<?> featureType = featureType(type, name);
            if (featureType == null && name.startsWith("is") && name.length() > 2) {
                Class<?> flagType = featureType(type, decapitalize(name.substring(2)));
                if (flagType == boolean.class) {
                    feature = decapitalize(name.substring(2));
                    featureType = flagType;
                }
            }
            if (featureType != null && (RefObject.class.isAssignableFrom(featureType)
                    || Collection.class.isAssignableFrom(featureType))) {
                for (String id : text.trim().split("\\s+")) {
                    references.add(new Object[] { object, feature, id });
                }
            } else {
                CwmExtent.valuesOf(object).put(feature, convert(text, featureType));
            }
        }

        void resolveReferences() throws MalformedXMIException {
            for (Object[] reference : references) {
                Object target = objectsById.get(reference[2]);
                if (target == null) {
                    throw new MalformedXMIException("No element with xmi.id " + reference[2]);
                }
                link(reference[0], (String) reference[1], target);
            }
        }

        /** Adds the value to a multi-valued feature, or sets a single-valued one through its setter. */
        private void link(Object object, String feature, Object value) throws MalformedXMIException {
            Class<?> type = CwmExtent.typeOf(object);
            if (listFeatures(type).contains(feature)) {
                CwmExtent.listOf(object, feature).add(value);
                return;
            }
            try {
                for (Method method : type.getMethods()) {
                    if (method.getName().equals("set" + Character.toUpperCase(feature.charAt(0)) + feature.substring(1))
                            && method.getParameterTypes().length == 1) {
                        method.invoke(object, value);
                        return;
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                throw new MalformedXMIException("The value of " + feature + " doesn't fit: " + e);
            }
            CwmExtent.valuesOf(object).put(feature, value);
        }

        /** The type of a feature by its getter or setter, or null when the class declares neither. */
        private static Class<?> featureType(Class<?> type, String feature) {
            String accessor = Character.toUpperCase(feature.charAt(0)) + feature.substring(1);
            for (Method method : type.getMethods()) {
                if (method.getName().equals("get" + accessor) && method.getParameterTypes().length == 0) {
                    return method.getReturnType();
                }
            }
            for (Method method : type.getMethods()) {
                if (method.getName().equals("set" + accessor) && method.getParameterTypes().length == 1) {
                    return method.getParameterTypes()[0];
                }
            }
            return null;
        }

        /** The value of a data attribute: text, a number, a flag or an enumeration literal. */
        private static Object convert(String text, Class<?> type) throws MalformedXMIException {
            if (type == null || type == String.class) {
                return text;
            }
            try {
                if (type == Integer.class || type == int.class) {
                    return Integer.valueOf(text.trim());
                }
                if (type == Boolean.class || type == boolean.class) {
                    return Boolean.valueOf(text.trim());
                }
                for (Field field : type.getFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type
                            && text.equals(String.valueOf(field.get(null)))) {
                        return field.get(null);
                    }
                }
            } catch (NumberFormatException | IllegalAccessException e) {
                throw new MalformedXMIException("Not a value of " + type.getSimpleName() + ": " + text);
            }
            throw new MalformedXMIException("Not a value of " + type.getSimpleName() + ": " + text);
        }
    }
}
