/*
 * Builds the response for a composite-object write by copying the input tree and stamping each
 * base-object node with its key and rowid. getObject walks the input recursively and creates a
 * fresh object of the same type for every CO/ORS-typed node. Only reference-typed children are
 * copied this way, and each base-object node gets its rowid and source key from the record key the
 * execution queue returns for it. prepareResponse runs that copy, then checks the root child and
 * its key rowid. If either is missing, resolveKeys fills them from the input, the queue's root
 * record key, the change summary's old values, or a database lookup. Errors during that resolution
 * are logged as warnings and the response is still returned.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.google.common.collect.Sets;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.LogWrapper;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.sql.SQLException;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds no state; builder() simply hands out a new instance, so one instance may be reused or
 * discarded freely.
 */
public class WriteCoResponseBuilder {

    private static final LogWrapper LOGGER = new LogWrapper(Logger.getLogger(WriteCoResponseBuilder.class));

    /**
     * Properties with these names are never copied into the response, whether they hold a single
     * object or a list.
     */
    private static final Set<String> IGNORED_PROPERTIES = Sets.newHashSet("MERGE", "MATCH", "link");

    public static WriteCoResponseBuilder builder() {
        return new WriteCoResponseBuilder();
    }

    /**
     * Reads the child of inputSdo whose property name equals the input's own type name and returns
     * that child's rowid field. When the child is absent the initial empty value is returned, so
     * callers test the result with isBlank rather than for null.
     */
    private String getRootRowid(DataObject inputSdo, Simple simpleRoot) throws StepException {
        String rowidRoot = "";
        DataObject root = inputSdo.getDataObject(inputSdo.getType().getName());
        if (root != null) {
            rowidRoot = root.getString(StepHelper.getRowIdFieldName(simpleRoot));
        }
        return rowidRoot;
    }

    /**
     * Returns null for a null input or for a type that is not a CO/ORS type. That null is still
     * added to the parent's list or set on the parent's property by the recursive calls below.
     * Data-type values are not copied, so the response carries only the structure plus the keys
     * and rowids added here.
     */
    private DataObject getObject(DataObject sdo, WriteCoExecutionQueue queue, StepContext stepContext)
            throws StepException {
        DataObject responseDO = null;
        if (sdo != null) {
            Type coType = sdo.getType();
            if (CoSdoTypeHelper.isCoOrsType(coType)) {
                // The response node is a new object created by type name from the repository's
                // CO/ORS types, not a copy of the input node.
                responseDO = stepContext.getRepository().getCoOrsTypes().createObject(coType.getName());
                if (CoSdoTypeHelper.isPagerType(coType)) {
                    Property property = CoSdoTypeHelper.getItemsProperty(coType);
                    // For a pager, only the items list is carried over, and each item is converted
                    // by the same recursion.
                    for (Object object : sdo.getList(property)) {
                        responseDO.getList(property).add(getObject((DataObject) object, queue, stepContext));
                    }
                } else {
                    for (Property property : (java.util.List<Property>) sdo.getInstanceProperties()) {
                        // Primitive-valued properties and unset references are skipped, so only
                        // child objects and lists reach the recursion.
                        if (!property.getType().isDataType() && sdo.get(property) != null) {
                            // For a many-valued property the single value is not read; the list is
                            // iterated below instead.
                            DataObject inputInnerDO = property.isMany() ? null : sdo.getDataObject(property);
                            if ((property.isMany() || inputInnerDO != null) && !IGNORED_PROPERTIES.contains(property.getName())) {
                                if (property.isMany()) {
                                    for (Object object : sdo.getList(property)) {
                                        responseDO.getList(property).add(
                                                getObject((DataObject) object, queue, stepContext));
                                    }
                                } else {
                                    responseDO.set(property,
                                            getObject(inputInnerDO, queue, stepContext));
                                }
                            }
                        }
                    }
                    // If this is BaseObject type, add rowid to response. This helps to resolve keys.
                    if (CoSdoTypeHelper.isBaseObjectType(coType)) {
                        // The Simple element is looked up by the type's full CO element name,
                        // which gives the name of the rowid field to set on this node.
                        Simple simple = (Simple) stepContext.getRepository().getCoElement(CoSdoTypeHelper.getCoElementFullName(coType));
                        // The record key the queue returns for this input node supplies both the
                        // rowid and the source key for the response key.
                        RecordKey recordKey = queue.getRecordKey(sdo);
                        Key key = (Key) responseDO.createDataObject("key");
                        key.setRowid(recordKey.getRowid());
                        key.setSourceKey(recordKey.getSourceKey());
                        // also add ROWID object
                        responseDO.set(StepHelper.getRowIdFieldName(simple), recordKey.getRowid());
                    }
                }
            }
        }
        return responseDO;
    }

    /**
     * Entry point for callers in this package. If the output's root child exists and its key holds
     * a rowid, the response is returned as built. Otherwise resolveKeys fills the missing parts,
     * and any exception it throws is only logged.
     */
    DataObject prepareResponse(DataObject inputSdo, WriteCoExecutionQueue queue, StepContext stepContext)
            throws StepException {

        DataObject outputSdo = getObject(inputSdo, queue, stepContext);

        Type coType = inputSdo.getType();
        String coName = coType.getName();
        // The root business object sits under a property named exactly like the composite type, so
        // the type name is used as the property name.
        boolean rootObjectIsSet = outputSdo.getDataObject(coName) != null;

        boolean rowIdIsSet = rootObjectIsSet
                && outputSdo.getDataObject(coName).getDataObject("key").get("rowid") != null;

        // Resolution is attempted only when the root child or its key rowid is missing.
        if (!rootObjectIsSet || !rowIdIsSet) {
            try {
                LOGGER.debug(() -> "Keys are not present in response, try to resolve from the context");
                resolveKeys(inputSdo, queue, stepContext, outputSdo, coName, rootObjectIsSet);
            } catch (Exception e) {
                LOGGER.warn(() -> e.getLocalizedMessage(), e);
            }
        }
        return outputSdo;
    }

    /**
     * Tries the rowid sources in a fixed order, each only while the rowid is still blank. First
     * comes the input root's rowid field, then the queue's root record key. Next is a database
     * lookup by the response key's system name and source key, then the input object's rowid, then
     * a database lookup by the input object's key. Values already present on the response are
     * never overwritten.
     */
    private void resolveKeys(DataObject inputSdo, WriteCoExecutionQueue queue,
            StepContext stepContext, DataObject outputSdo, String coName,
            boolean rootObjectIsSet) throws StepException {
        // Unlike getObject, the root element is looked up by the short type name.
        Simple simpleRoot = (Simple) stepContext.getRepository().getCoElement(inputSdo.getType().getName());

        String rowidRoot = getRootRowid(inputSdo, simpleRoot);
        RecordKey rootRecordKey = queue.getRootRecordKey(inputSdo.getType());

        // resolve rowid from context
        DataObject coRoot = !rootObjectIsSet
                ? outputSdo.createDataObject(coName)
                : outputSdo.getDataObject(coName);

        // For example, a blank input rowid and a record key rowid of R1 give R1. A non-blank input
        // rowid always wins, even when a record key exists.
        String rowid = StringUtils.isBlank(rowidRoot) && rootRecordKey != null
                ? rootRecordKey.getRowid()
                : rowidRoot;
        // An existing key is reused so that values set by getObject are kept.
        Key key = (Key) (coRoot.getDataObject("key") == null
                ? coRoot.createDataObject("key")
                : coRoot.getDataObject("key"));

        // Only blank key fields are filled, so a source key or system name already on the response
        // stays as it is.
        if (rootRecordKey != null) {
            if (StringUtils.isBlank(key.getSourceKey())) {
                key.setSourceKey(rootRecordKey.getSourceKey());
            }
            if (StringUtils.isBlank(key.getSystemName()) && rootRecordKey != null) {
                key.setSystemName(rootRecordKey.getSystemName());
            }
        }

        // This lookup needs both a system name and a source key on the key; otherwise it yields
        // null.
        if (StringUtils.isBlank(rowid)) {
            rowid = readRootRowID(stepContext, simpleRoot, key);
        }
        if (StringUtils.isBlank(rowid)) {
            // Last fallback: the input root, taken either directly from the input or from the
            // change summary's old values.
            DataObject inputDataObject = getInputDataObject(inputSdo, coName);
            if (inputDataObject != null) {
                // The database lookup in orElseGet runs only when the input object carries no
                // rowid object of its own.
                rowid = Optional.ofNullable(StepHelper.getRowidObject(inputDataObject)).orElseGet(
                        () -> readRootRowID(stepContext, simpleRoot, (Key) inputDataObject.getDataObject("key")));
            }
        }
        String rowIdFieldName = StepHelper.getRowIdFieldName(simpleRoot);
        // The rowid field and the key rowid are each set only when empty, so both may end up
        // holding the resolved value.
        if (coRoot.get(rowIdFieldName) == null) {
            coRoot.set(rowIdFieldName, rowid);
        }
        if (StringUtils.isBlank(key.getRowid())) {
            key.setRowid(rowid);
        }
    }

    /**
     * A null key yields null. Otherwise the base object name is taken from the root's hub object
     * uid.
     */
    private String readRootRowID(StepContext stepContext, Simple root, Key key) {
        return key == null ? null :
                readRootRowID(stepContext, root.getHubObject().getUid().getName(),
                        key.getSystemName(), key.getSourceKey());
    }

    /**
     * Returns the input's child named coName when present. Otherwise it searches the change
     * summary, which covers a root child that was removed but still has an old value recorded.
     */
    private DataObject getInputDataObject(DataObject inputSdo, String coName) {
        if (inputSdo != null && coName != null) {
            DataObject sdo = inputSdo.getDataObject(coName);
            if (sdo != null) {
                return sdo;
            } else {
                // Without a change summary there is nothing else to search.
                if (inputSdo.getChangeSummary() == null) {
                    return null;
                }
                try {
                    for (Object change : inputSdo.getChangeSummary().getChangedDataObjects()) {
                        if (change instanceof DataObject && ((DataObject) change).getType()
                                .getName().equals(coName)) {
                            // Returns from the first changed object whose type name matches,
                            // giving the old value of its coName property or null. Later changed
                            // objects are not examined.
                            return (DataObject) inputSdo.getChangeSummary()
                                    .getOldValues(((DataObject) change))
                                    .stream()
                                    .filter(t -> ((ChangeSummary.Setting) t).getProperty().getName().equals(coName))
                                    .map(t -> ((ChangeSummary.Setting) t).getValue())
                                    .findAny()
                                    .orElse(null);

                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the change summary is logged and treated as not
                    // found.
                    LOGGER.warn(() -> e.getLocalizedMessage(), e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the source key or system name is blank, or when no system with that name
     * exists in the MRM repository. Only then is the database queried.
     */
    private String readRootRowID(StepContext stepContext, String boName, String systemName, String sourceKey) {
        if (StringUtils.isBlank(sourceKey) || StringUtils.isBlank(systemName)) {
            return null;
        }
        // The system is found by name in the MRM repository and reduced to its rowid, which is
        // what the base-object query needs.
        String rowidSystem = Optional.ofNullable(stepContext.getMrmRepository().findSystemByName(systemName))
                .map(s -> s.getSystem().getRowId())
                .orElse(null);
        if (StringUtils.isBlank(rowidSystem)) {
            return null;
        }

        return readFromDB(stepContext, boName, sourceKey, rowidSystem);
    }

    private String readFromDB(StepContext stepContext, String boName, String sourceKey, String rowidSystem) {
        if (StringUtils.isBlank(sourceKey) || StringUtils.isBlank(rowidSystem)) {
            return null;
        }
        // The data-access object is opened on the step's database connection and is closed by
        // try-with-resources after the single query.
        try (
            Deala deala = new Deala(stepContext.getConnectionData().getDatabaseConnection(),
                    stepContext.getRepository().getMrmRepository())) {
            // Looks up the base object's rowid by system rowid and source key through the
            // non-versioned query.
            Row row = BaseObjectQueries
                    .findRowidObjectBySourceKeyNotVersioned(null, deala, boName, rowidSystem, sourceKey);
            return (String) row.get("ROWID_OBJECT");
        } catch (SQLException | DataAccessException e) {
            LOGGER.error(() -> e.getLocalizedMessage(), e);
            return null;
        }
    }
}
