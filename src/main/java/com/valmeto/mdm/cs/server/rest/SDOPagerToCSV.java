/*
 * Turns a paged SDO query result into CSV text on a PrintWriter, or turns an error object into a
 * two-row CSV. The constructor reads the column separator and the BOM flag once from the user's
 * repository preferences and falls back to defaults if that fails. toCsv finds the business-object
 * type, builds pairs of (value path, header label) from the pager item properties and the type's
 * properties, turns each pager item into a row of strings, and passes the header and rows to
 * writeToCsv. Whether a field becomes a column depends on the projection, the system-field flag
 * and the lookup flag, which includeFieldName and addPropertyToResult apply to each field.
 */
package com.valmeto.mdm.cs.server.rest;

import com.csvreader.CsvWriter;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.pager.PagerItemAccess;
import com.valmeto.mdm.prefs.ReposPreferencesFactory;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.TypeHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Supplier;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SDOPagerToCSV {

    private static final Logger LOGGER = Logger.getLogger(SDOPagerToCSV.class);

    /**
     * Written to the writer ahead of the first record when writeBom is set, so the output starts
     * with U+FEFF.
     */
    private static final String BOM = "\uFEFF";

    private static final String CSV_COLUMN_SEPARATOR_KEY = "CSVColumnSeparator";
    private static final String DEFAULT_CSV_COLUMN_SEPARATOR = ",";

    private static final String WRITE_BOM_KEY = "writeBOM";
    private static final boolean WRITE_BOM_DEFAULT = false;

    /**
     * Record delimiter used for every row, the header included.
     */
    static final char LINE_DELIMITER = '\n';

    private final char columnSeparator;
    private final boolean writeBom;

    private final MrmRepository mrmRepository;

    /**
     * Loaded once in the constructor; includeFieldName matches field names against these, either
     * exactly or as a "_name" suffix.
     */
    private Collection<String> boSystemFieldNames;

    private StepContext stepContext;

    public SDOPagerToCSV(StepContext stepContext) {
        this.stepContext = stepContext;
        mrmRepository = stepContext.getMrmRepository();
        char separator;
        boolean bom;
        try {
            Preferences systemPreferences = getSystemPreferences(stepContext.getUsername());
            String str = systemPreferences.get(CSV_COLUMN_SEPARATOR_KEY, DEFAULT_CSV_COLUMN_SEPARATOR);
            // Only the first character of the stored value is used, so a stored ";;" gives ';' as
            // the separator.
            separator = str.charAt(0);
            bom = systemPreferences.getBoolean(WRITE_BOM_KEY, WRITE_BOM_DEFAULT);
        } catch (ReposException | BackingStoreException e) {
            LOGGER.error("Can't get CSV properties from preferences, will use defaults.", e);
            separator = DEFAULT_CSV_COLUMN_SEPARATOR.charAt(0);
            bom = WRITE_BOM_DEFAULT;
        }
        columnSeparator = separator;
        writeBom = bom;
        boSystemFieldNames = CoSdoTypeHelper.getBoSystemFieldNames(false);
    }

    private static Preferences getSystemPreferences(String userName) throws ReposException, BackingStoreException {
        ConnectionData masterConnectionData = ReposDatabase.getMasterDatabase(true).getConnection();
        Preferences userRoot = new ReposPreferencesFactory(userName, masterConnectionData).userRoot();
        // sync() runs before any value is read, so get and getBoolean see the backing store's
        // current contents.
        userRoot.sync();
        return userRoot;
    }

    /**
     * A blank or null value gives false; anything else goes to BooleanUtils.toBoolean, which
     * accepts words such as "true", "yes" or "on" in any case, so "1" gives false.
     */
    public static boolean resolveBooleanParam(Supplier<String> booleanParamSupplier) {
        String booleanParam = booleanParamSupplier.get();
        boolean flag = false;
        if (StringUtils.isNotBlank(booleanParam)) {
            flag = BooleanUtils.toBoolean(booleanParam);
        }
        return flag;
    }

    /**
     * Splits on commas with no trimming, so "a, b" yields "a" and " b", and " b" matches no field
     * name. A blank parameter gives an empty collection, which later code treats as no projection.
     */
    public static Collection<String> resolveProjection(Supplier<String> fieldsSupplier) {
        Collection<String> projection = Collections.emptySet();
        String fieldsParam = fieldsSupplier.get();
        if (StringUtils.isNotBlank(fieldsParam)) {
            projection = Arrays.asList(fieldsParam.split(","));
        }
        return projection;
    }

    /**
     * An output view wins and gives "<view>.Root". Without one, a single path item gives
     * "<element>.Root", for example "Person" gives "Person.Root", and several path items give the
     * full CO path from COUtil.buildCoPath.
     */
    public String resolveTypeName(Supplier<String> outputViewSupplier) {
        String outputView = outputViewSupplier.get();
        String boTypeName;
        if (StringUtils.isNotBlank(outputView)) {
            boTypeName = outputView + ".Root";
        } else {
            List<CoPathItem> pathItems = RestCall.getPathItems(stepContext);
            if (pathItems.size() == 1) {
                boTypeName = pathItems.get(0).getCoElementName() + ".Root";
            } else {
                boTypeName = COUtil.buildCoPath(pathItems);
            }
        }
        return boTypeName;
    }

    public void toCsv(DataObject pager, PagerItemAccess access, PrintWriter writer, Collection<String> projection,
            boolean readSystemFields, boolean resolveLookups, String boTypeName) throws IOException {
        TypeHelper typeHelper = stepContext.getHelperContext().getTypeHelper();
        // An unknown type name yields null here; getFieldNames then builds columns only from the
        // pager item properties.
        Type boType = typeHelper.getType("urn:co-ors.informatica.mdm", boTypeName);
        Pair<String, String>[] fieldsAndLabels = getFieldNames(access, projection, readSystemFields, resolveLookups,
                boType);

        List<DataObject> items = access.getPagerItems(pager);
        // The first record holds the headers and each later record is one pager item, in pager
        // order.
        List<String[]> records = convertToRecords(items, access, fieldsAndLabels);
        writeToCsv(writer, records);
    }

    public void toErrorCsv(DataObject error, PrintWriter writer) throws IOException {
        List<String[]> records = new ArrayList<>();
        records.add(new String[] { "errorCode", "errorMessage" });
        records.add(new String[] { error.getString("errorCode"), error.getString("errorMessage") });
        writeToCsv(writer, records);
    }

    private void writeToCsv(PrintWriter writer, List<String[]> records) throws IOException {
        CsvWriter csvWriter = new CsvWriter(writer, columnSeparator);
        // With forcing off and the text qualifier on, CsvWriter quotes only values that need it,
        // such as ones holding the separator, a quote or a line break.
        csvWriter.setForceQualifier(false);
        csvWriter.setUseTextQualifier(true);
        csvWriter.setRecordDelimiter(LINE_DELIMITER);
        if (writeBom) {
            // The BOM goes straight to the writer before CsvWriter writes any record, so it is the
            // first character of the output.
            writer.write(BOM);
        }
        for (String[] record : records) {
            csvWriter.writeRecord(record);
        }
        csvWriter.flush();
        csvWriter.close();
    }

    private List<String[]> convertToRecords(List<DataObject> items, PagerItemAccess access,
            Pair<String, String>[] fieldsAndLabels) {
        List<String[]> records = new ArrayList<>();

        // Write headers
        String[] headers = new String[fieldsAndLabels.length];
        for (int i = 0; i < fieldsAndLabels.length; i++) {
            // Headers take the label half of each pair; the rows below read values by the path
            // half.
            headers[i] = fieldsAndLabels[i].getObject2();
        }
        records.add(headers);

        // Write items
        for (DataObject item : items) {
            DataObject bo = access.getBaseObject(item);

            String[] record = new String[fieldsAndLabels.length];
            for (int i = 0; i < fieldsAndLabels.length; i++) {
                String field = fieldsAndLabels[i].getObject1();
                Object value;
                // A field listed among the item properties is read from the pager item; any other
                // field is read from the base object. A path such as "country/code" goes through
                // the contained object by SDO path.
                if (access.getItemProperties().contains(field)) {
                    value = item.get(field);
                } else {
                    value = bo.get(field);
                }
                // Each column gets a cell, so a missing value becomes an empty string and columns
                // stay aligned.
                record[i] = getCsvValue(value);
            }
            records.add(record);
        }
        return records;
    }

    /**
     * Rules apply in order. A system field is kept whenever readSystemFields is set. Otherwise a
     * non-empty projection decides alone, so even "label" is kept if it is listed. Without a
     * projection, "label" and "pendingProtected" are dropped, and rowidObject and every non-system
     * field are kept. For example, a system field such as "x_createdBy" is dropped when the flag
     * is off and no projection is given.
     */
    private boolean includeFieldName(String fieldName, Collection<String> projection, boolean readSystemFields) {
        boolean boSystemField = false;
        for (String boSystemFieldName : boSystemFieldNames) {
            if (StringUtils.equals(boSystemFieldName, fieldName) || fieldName.endsWith("_" + boSystemFieldName)) {
                boSystemField = true;
                break;
            }
        }

        if (readSystemFields && boSystemField) {
            return true;
        }

        if (!projection.isEmpty()) {
            return projection.contains(fieldName);
        }

        if ("label".equals(fieldName)) {
            return false;
        }

        if ("pendingProtected".equals(fieldName)) {
            return false;
        }

        return "rowidObject".equals(fieldName) || !boSystemField;
    }

    private Pair<String, String>[] getFieldNames(PagerItemAccess access, Collection<String> projection,
            boolean readSystemFields, boolean resolveLookups, Type boType) {
        List<Pair<String, String>> fieldNames = new ArrayList<>();

        Collection<String> itemProperties = access.getItemProperties();
        for (String itemProperty : itemProperties) {
            if (includeFieldName(itemProperty, projection, readSystemFields)) {
                // Item properties use their own name as both value path and header, and they come
                // before the type's columns.
                fieldNames.add(new Pair(itemProperty, itemProperty));
            }
        }

        if (boType != null) {
            String fullPath = CoSdoTypeHelper.getCoElementFullName(boType);
            BENode beNode = (BENode) COUtil.getNode(mrmRepository.getCOConfig(), fullPath);
            // The view configuration is searched only when the CO configuration has no node for
            // this path.
            if (beNode == null && mrmRepository.getViewConfig() != null) {
                beNode = (BENode) COUtil.getNode(mrmRepository.getViewConfig(), fullPath);
            }

            // Without a projection, columns follow the type's property order. With one, they
            // follow the projection's order, and a name the type lacks gives a null property that
            // adds no column.
            if (projection.isEmpty()) {
                for (Property property : (List<Property>) boType.getProperties()) {
                    addPropertyToResult(fieldNames, projection, readSystemFields, resolveLookups, property, beNode);
                }
            } else {
                for (String field : projection) {
                    Property property = boType.getProperty(field);
                    addPropertyToResult(fieldNames, projection, readSystemFields, resolveLookups, property, beNode);
                }
            }
        }

        return fieldNames.toArray(new Pair[0]);
    }

    private void addPropertyToResult(List<Pair<String, String>> fieldNames, Collection<String> projection,
            boolean readSystemFields, boolean resolveLookups, Property property, BENode beNode) {
        if (property != null) {
            // Many-valued properties never become columns.
            if (property.isMany()) {
                return;
            }

            // A plain, non-containment property becomes one column named after the property, with
            // a label from the field metadata where one exists.
            if (!property.isContainment()) {
                String propertyName = property.getName();
                if (includeFieldName(propertyName, projection, readSystemFields)) {
                    BEField beField = findField(mrmRepository, beNode, propertyName);
                    fieldNames.add(new Pair(propertyName, getLabel(mrmRepository, beField, propertyName)));
                }
            } else {
                // A contained lookup or base object becomes a column whose path reaches a single
                // field inside it. With resolveLookups and a label field "name", property
                // "country" reads "country/name"; otherwise it reads the lookup's id field. If no
                // metadata field matches, no column is added.
                if (CoSdoTypeHelper.isLookUp(stepContext.getRepository(), property.getType())
                        || CoSdoTypeHelper.isBaseObjectType(property.getType())) {
                    String propertyName = property.getName();
                    if (includeFieldName(propertyName, projection, readSystemFields)) {
                        BEField beField = findField(mrmRepository, beNode, propertyName);
                        if (beField != null) {
                            BEFieldMeta fieldMetadata = beField.getMetadata(mrmRepository);
                            LookupInfo lookupInfo = fieldMetadata.getLookupInfo();
                            String idField;
                            if (resolveLookups) {
                                idField = lookupInfo.getLabelField() != null ? lookupInfo.getLabelField()
                                        : lookupInfo.getIdField();
                            } else {
                                idField = lookupInfo.getIdField();
                            }
                            fieldNames.add(new Pair(propertyName + "/" + idField,
                                    getLabel(mrmRepository, beField, propertyName)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the metadata label when it is not blank, otherwise the property name.
     */
    private static String getLabel(MrmRepository mrmRepository, BEField beField, String propertyName) {
        if (beField != null) {
            String label = beField.getMetadata(mrmRepository).getLabel();
            if (StringUtils.isNotBlank(label)) {
                return label;
            }
        }
        return propertyName;
    }

    /**
     * Scans the node's fields for an exact name match and returns null when none matches.
     */
    private static BEField findField(MrmRepository mrmRepository, BENode beNode, String propertyName) {
        List<? extends BEField> beFields = beNode.getFields(mrmRepository);
        for (BEField beField : beFields) {
            if (StringUtils.equals(beField.getName(), propertyName)) {
                return beField;
            }
        }
        return null;
    }

    /**
     * Null becomes an empty cell. A Date is written as an xsd:dateTime string in the default time
     * zone, through a GregorianCalendar. Any other value uses String.valueOf.
     */
    private static String getCsvValue(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime((Date) value);
            return DatatypeConverter.printDateTime(calendar);
        }
        return String.valueOf(value);
    }

}
