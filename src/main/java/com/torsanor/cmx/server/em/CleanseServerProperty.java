/*
 * Keeps a static registry of cleanse server settings, each pairing a property name with its
 * current value and a property file location, and converts lists of these settings to and from
 * XML. The constants created at class load add themselves to the shared list through their
 * constructors. getCleanseServerProperties re-reads each value from AppProperties, except the two
 * JVM entries, which come from system properties, and then returns that list. getPropertyXML
 * builds one Property element and toXML wraps a list of them in Properties. fromXML parses that
 * layout back into new objects that are kept out of the registry.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.util.AppProperties;
import com.quanotro.common.xml.dom.DOMUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the properties object that will correspond to the properties found in
 * the property file.
 */

public class CleanseServerProperty extends SipFileProperty {
    // static fields
    static final long serialVersionUID = 1L;
    /**
     * Shared registry that the constructors fill when store is true. It must be declared and
     * initialized before the constants below, because static initializers run in textual order and
     * each constant's constructor adds itself here. If it were declared after them, the list would
     * still be null while they are constructed.
     */
    private static List serverProps = new ArrayList();

    /**
     * These property keys are used to build the constants below, and through getPropertyName they
     * are looked up again on each refresh.
     */
    private static final String cmxHome = "cmx.home";
    private static final String cmxAppserverType = "cmx.appserver.type";
    private static final String cmxServerCleanseWorkingFilesLocation = "cmx.server.datalayer.cleanse.working_files.location";

    private static final String cmxServerMatchNumOfThreads = "cmx.server.match.num_of_threads";

    private static final String cmxServerMatchServerEncoding = "cmx.server.match.server_encoding";

    private static final String cmxServerMatchMaxRecordsPerRangerNode = "cmx.server.match.max_records_per_ranger_node";

    private static final String addressDoctorSetConfigFile = "cleanse.library.addressDoctor.property.SetConfigFile";
    private static final String addressDoctorParametersFile = "cleanse.library.addressDoctor.property.ParametersFile";
    private static final String addressDoctorDefaultCorrectionType = "cleanse.library.addressDoctor.property.DefaultCorrectionType";

    private static final String trilliumDirPropertyConfigFile1 = "cleanse.library.trilliumDir.property.config.file.1";
    private static final String trilliumDirPropertyConfigFile2 = "cleanse.library.trilliumDir.property.config.file.2";
    private static final String trilliumDirPropertyConfigFile3 = "cleanse.library.trilliumDir.property.config.file.3";

    private static final String group1EntServerPropertyConfigFile = "cleanse.library.group1EntServer.property.config.file";

    private static final String group1CDQPropertyConfigFile = "cleanse.library.group1CDQ.property.config.file";

    private static final String firstLogicDirectPropertyConfigFile = "cleanse.library.firstLogicDirect.property.config.file";

    /**
     * Each value is read once when the class loads, and later calls to getCleanseServerProperties
     * overwrite it with a fresh lookup of the same key. All of these constants get the default
     * location and are registered.
     */
    public static CleanseServerProperty CMX_HOME = new CleanseServerProperty(cmxHome, AppProperties.getInstance()
            .getProperty(cmxHome), null);

    public static CleanseServerProperty CMX_APPSERVER_TYPE = new CleanseServerProperty(cmxAppserverType, AppProperties
            .getInstance().getProperty(cmxAppserverType), null);

    public static CleanseServerProperty CMX_SERVER_CLEANSE_WORKING_FILES_LOCATION = new CleanseServerProperty(
            cmxServerCleanseWorkingFilesLocation, AppProperties.getInstance().getProperty(
                    cmxServerCleanseWorkingFilesLocation), null);

    public static CleanseServerProperty CMX_SERVER_MATCH_NUM_OF_THREADS = new CleanseServerProperty(
            cmxServerMatchNumOfThreads, AppProperties.getInstance().getProperty(cmxServerMatchNumOfThreads), null);

    public static CleanseServerProperty CMX_SERVER_MATCH_SERVER_ENCODING = new CleanseServerProperty(
            cmxServerMatchServerEncoding, AppProperties.getInstance().getProperty(cmxServerMatchServerEncoding), null);

    public static CleanseServerProperty CMX_SERVER_MATCH_MAX_RECORDS_PER_RANGER_NODE = new CleanseServerProperty(
            cmxServerMatchMaxRecordsPerRangerNode, AppProperties.getInstance().getProperty(
                    cmxServerMatchMaxRecordsPerRangerNode), null);

    public static CleanseServerProperty AD_SET_CONFIG_FILE = new CleanseServerProperty(addressDoctorSetConfigFile,
            AppProperties.getInstance().getProperty(addressDoctorSetConfigFile), null);

    public static CleanseServerProperty AD_PARAMETERS_FILE = new CleanseServerProperty(addressDoctorParametersFile,
            AppProperties.getInstance().getProperty(addressDoctorParametersFile), null);

    public static CleanseServerProperty AD_DEFAULT_CORRECTION_TYPE = new CleanseServerProperty(
            addressDoctorDefaultCorrectionType, AppProperties.getInstance().getProperty(
                    addressDoctorDefaultCorrectionType), null);

    public static CleanseServerProperty TRILLIUMDIR_PROPERTY_CONFIG_FILE1 = new CleanseServerProperty(
            trilliumDirPropertyConfigFile1, AppProperties.getInstance().getProperty(trilliumDirPropertyConfigFile1),
            null);

    public static CleanseServerProperty TRILLIUMDIR_PROPERTY_CONFIG_FILE2 = new CleanseServerProperty(
            trilliumDirPropertyConfigFile2, AppProperties.getInstance().getProperty(trilliumDirPropertyConfigFile2),
            null);

    public static CleanseServerProperty TRILLIUMDIR_PROPERTY_CONFIG_FILE3 = new CleanseServerProperty(
            trilliumDirPropertyConfigFile3, AppProperties.getInstance().getProperty(trilliumDirPropertyConfigFile3),
            null);

    public static CleanseServerProperty GROUPONE_ENTSERVER_PROPERTY_CONFIG_FILE = new CleanseServerProperty(
            group1EntServerPropertyConfigFile, AppProperties.getInstance()
                    .getProperty(group1EntServerPropertyConfigFile), null);

    public static CleanseServerProperty GROUPONE_CDQ_PROPERTY_CONFIG_FILE = new CleanseServerProperty(
            group1CDQPropertyConfigFile, AppProperties.getInstance().getProperty(group1CDQPropertyConfigFile), null);

    public static CleanseServerProperty FIRSTLOGIC_PROPERTY_CONFIG_FILE = new CleanseServerProperty(
            firstLogicDirectPropertyConfigFile, AppProperties.getInstance().getProperty(
                    firstLogicDirectPropertyConfigFile), null);

    /**
     * The JVM entries take their values from system properties and go through the private
     * constructor with a null location. They are still registered, but they write an empty
     * PropertyLocation and are skipped on refresh.
     */
    public static CleanseServerProperty JVM_VENDOR = new CleanseServerProperty("java.vendor", System
            .getProperty("java.vendor"), null, null);

    public static CleanseServerProperty JVM_VERSION = new CleanseServerProperty("java.version", System
            .getProperty("java.version"), null, null);

    /**
     * Uses the default cleanse property file as the location and registers the new object. Every
     * call, including calls from outside this class, therefore adds another entry to the shared
     * list, even when an entry with the same name already exists.
     */
    public CleanseServerProperty(String propName, String propValue, String displayName) {
        this(propName, propValue, displayName, "resources/cmxcleanse.properties");
    }

    private CleanseServerProperty(String propName, String propValue, String displayName, String location) {
        this(propName, propValue, displayName, location, true);
    }

    /**
     * The store flag separates registry entries from transient copies, and only fromXML passes
     * false.
     */
    private CleanseServerProperty(String propName, String propValue, String displayName, String location, boolean store) {
        super(propName, propValue, displayName);
        this.setPropertyFileLocation(location);
        if (store) {
            serverProps.add(this);
        }
    }

    /**
     * The lookup is keyed by the property name alone, so the stored file location has no effect on
     * which value is read.
     */
    private void refreshPropertyValue() {
        this.setPropertyValue(AppProperties.getInstance().getProperty(this.getPropertyName()));
    }

    public static List getCleanseServerProperties() {
        Iterator iter = serverProps.iterator();
        while (iter.hasNext()) {
            CleanseServerProperty serverProp = (CleanseServerProperty) iter.next();
            // JVM entries are matched by name and left alone because their values come from
            // System.getProperty. A refresh would replace them with the AppProperties lookup for
            // java.vendor or java.version.
            if (!serverProp.getPropertyName().equals(JVM_VENDOR.getPropertyName())
                    && !serverProp.getPropertyName().equals(JVM_VERSION.getPropertyName())) {
                serverProp.refreshPropertyValue();
            }
        }
        // The shared list itself is returned, not a copy, so a caller that adds or removes entries
        // changes what later calls see.
        return serverProps;
    }

    // Escapes XML markup characters; null is passed through unchanged.
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // "&" must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would be escaped
        // again. For example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds one Property element whose four children come in a fixed order, and fromXML reads
     * them back by tag name. A null value, display name or location becomes an empty element. For
     * example, JVM_VENDOR yields empty PropertyDisplayName and PropertyLocation elements while its
     * name and value are escaped.
     */
    public String getPropertyXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<Property>");
        buf.append("<PropertyName>").append(escapeXml(getPropertyName())).append("</PropertyName>");
        buf.append("<PropertyValue>").append(getPropertyValue() == null ? "" : escapeXml(getPropertyValue())).append("</PropertyValue>");
        buf.append("<PropertyDisplayName>").append(getPropertyDisplayName() == null ? "" : escapeXml(getPropertyDisplayName())).append("</PropertyDisplayName>");
        if (getPropertyFileLocation() == null) {
            buf.append("<PropertyLocation>").append("").append("</PropertyLocation>");
        } else {
            buf.append("<PropertyLocation>").append(escapeXml(getPropertyFileLocation())).append("</PropertyLocation>");
        }
        buf.append("</Property>");

        return buf.toString();
    }

    /**
     * A null or empty list gives only the wrapper, "<Properties></Properties>". Every element must
     * be a CleanseServerProperty, or the cast throws ClassCastException partway through building
     * the string.
     */
    public static String toXML(List props) {
        StringBuffer buf = new StringBuffer();
        buf.append("<Properties>");
        if (props != null && props.size() > 0) {
            for (int i = 0; i < props.size(); i++) {
                buf.append(((CleanseServerProperty) props.get(i)).getPropertyXML());
            }
        }
        buf.append("</Properties>");

        return buf.toString();
    }

    /**
     * Reads the layout written by toXML, turning the Property children of the root element into
     * new objects in document order.
     */
    public static List fromXML(String xmlString) {
        List propsList = new ArrayList();
        String propName, propValue, displayName, location;
        Document document = DOMUtil.createDocument(xmlString);
        Element properties = document.getDocumentElement();
        Element[] propertyElements = DOMUtil.getChildren(properties, "Property");

        if (propertyElements != null && propertyElements.length > 0) {
            for (int i = 0; i < propertyElements.length; i++) {
                Element property = propertyElements[i];
                propName = DOMUtil.getFirstChildTextRequired(property, "PropertyName");
                propValue = DOMUtil.getFirstChildText(property, "PropertyValue");
                displayName = DOMUtil.getFirstChildText(property, "PropertyDisplayName");
                location = DOMUtil.getFirstChildText(property, "PropertyLocation");
                // An empty or whitespace-only location is turned back into null. This undoes the
                // empty PropertyLocation that getPropertyXML writes for a null location, so a JVM
                // entry keeps its null location across a round trip.
                if (location != null && location.trim().equals("")) {
                    location = null;
                }

                // store is false, so parsed copies stay out of the shared registry and are never
                // refreshed. Callers reach them only through the returned list.
                CleanseServerProperty serverProp = new CleanseServerProperty(propName, propValue, displayName,
                        location, false);
                propsList.add(serverProp);
            }

        }
        // A document with no Property children yields an empty list rather than null.
        return propsList;

    }
}
