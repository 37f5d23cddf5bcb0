/*
 * Holds one metadata validation error and the checks shared by its subclasses. The id, level,
 * sequence and repair state are stored in a ReposMetValidMsgDataObject rather than in fields,
 * while parameters and related objects are kept locally. Levels come from a message bundle loaded
 * once in a static block. Subclasses override getFixSql to turn their parameters into DDL fixes,
 * using the isSystem checks to skip system objects.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.repair.RepairManager;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A metadata validation error. Each error has an error id, whose level is read from the validation message bundle,
 * the id of the checklet that raised it and the parameters used in its message.
 */
public class ValidationError implements Serializable {

    private static final long serialVersionUID = -4350542834722043809L;

    public static final String VALIDATION_MESSAGE_FILE = "com/quanotro/mrm/repository/message/metadata_validation";
    /**
     * Maps each error id to its level; the static block below fills it, and afterwards it is only
     * read.
     */
    private static final HashMap<String, ErrorLevel> errorLevels = new HashMap<String, ErrorLevel>();
    /**
     * Caches the RepairManager.hasFix answer per error id, shared by all instances and filled on
     * first use by isRepairable.
     */
    private static final HashMap<String, Boolean> reparableErrors = new HashMap<String, Boolean>(35);
    static {
        ResourceBundle resourceBundle = ResourceBundle.getBundle(VALIDATION_MESSAGE_FILE, Locale.getDefault());
        Enumeration<String> keys = resourceBundle.getKeys();
        while (keys.hasMoreElements()) {
            String errorId = keys.nextElement();
            // Each bundle value starts with a level name before the first '|', e.g. "WARNING|text"
            // maps to ErrorLevel.WARNING.
            String errType = resourceBundle.getString(errorId).split("\\|")[0]; //$NON-NLS-1$
            try {
                ErrorLevel errLevel = ErrorLevel.valueOf(errType);
                errorLevels.put(errorId, errLevel);
            } catch (IllegalArgumentException ex) {
                // A prefix that names no ErrorLevel constant is reported and skipped, so that id
                // falls back to the default in getLevel.
                ex.printStackTrace();
            }
        }
    }

    private String checkletId;
    /**
     * Positional message arguments; subclasses read the object names they repair from fixed
     * indexes such as 0 and 1.
     */
    private List<Object> parameters = new ArrayList<Object>();
    private Set<String> relatedObjects = new HashSet<String>();
    /**
     * Backing record for the id, level, sequence, repair indicator and failure message;
     * updateDataObject can swap it.
     */
    private ReposMetValidMsgDataObject doMetValidMsg;

    public ValidationError() {
       doMetValidMsg = new ReposMetValidMsgDataAccessObject();
    }

    public ValidationError(ReposMetValidMsgDataObject doMetValidMsg) {
        this.doMetValidMsg = doMetValidMsg;
    }

    public static void sortByLevel(List<ValidationError> errors) {
        if (errors == null) {
            return;
        }
        Collections.sort(errors, new Comparator<ValidationError>() {
            public int compare(ValidationError e0, ValidationError e1) {
                // Higher ordinal sorts first: ordinals 2 and 0 give 0 - 2 = -2, so the error at 2
                // goes ahead. Ties go to ascending error id.
                int comp = e1.getLevel().ordinal() - e0.getLevel().ordinal();
                if (comp == 0) {
                    comp = e0.getErrorId().compareTo(e1.getErrorId());
                }
                return comp;
            }
        }
        );
    }

    public static void sortBySequence(List<ValidationError> errors) {
        if (errors == null) {
            return;
        }
        Collections.sort(errors,
                new Comparator<ValidationError>() {
            public int compare(ValidationError e0, ValidationError e1) {
                // Sorts by descending stored sequence, e.g. seq 7 before seq 3, with ties broken
                // by ascending error id.
                int comp = e1.getDataObject().getSeq().intValue() - e0.getDataObject().getSeq().intValue();
                if (comp == 0) {
                    comp = e0.getErrorId().compareTo(e1.getErrorId());
                }
                return comp;
            }
        });
    }

    public ValidationError(String errId, String checklet, Object[] params, List<ValidationError> errors) {
        // The data object must exist before setErrorId runs, because setErrorId writes the id and
        // level into it.
        doMetValidMsg = new ReposMetValidMsgDataAccessObject();
        setErrorId(errId);
        setCheckletId(checklet);
        addParameters(params);
        if (errors != null) {
            errors.add(this);
        }
    }

    /**
     * This method allows us add parameters after constructing the object.
     *
     * @param params
     */
    public void addParameters(Object[] params) {
        if (params == null) {
            return;
        }
        // Appends after any existing entries, so the indexes subclasses already read keep their
        // meaning.
        Collections.addAll(this.parameters, params);
    }

    /**
     * @return Returns the checkLetId.
     */
    public String getCheckletId() {
        return checkletId;
    }

    /**
     * @param checkletId
     *            The checkletId to set.
     */
    public void setCheckletId(String checkletId) {
        this.checkletId = checkletId;
    }

    public String getErrorId() {
        return getDataObject().getErrorId();
    }

    public void setErrorId(String errorId) {
        // The id is stored before getLevel runs, because getLevel reads it back from the data
        // object; the level is then saved as an ordinal.
        getDataObject().setErrorId(errorId);
        ErrorLevel level = getLevel();
        getDataObject().setLevel(level != null ? level.ordinal() : 0);
    }

    public ErrorLevel getLevel() {
        // The bundle level wins. Failing that, a domain error reuses the ordinal already in the
        // data object when it is a valid index, else DOMAIN_ERROR. Every other id ends as WARNING,
        // so null is never returned.
        ErrorLevel errorLevel = errorLevels.get(getErrorId());
        if (errorLevel == null && DomainValidationError.isDomainError(getErrorId())) {
            Integer orig = getDataObject().getLevel();
            if (orig != null && orig >= 0 && orig < ErrorLevel.values().length) {
                errorLevel = ErrorLevel.values()[orig];
            } else {
                errorLevel = ErrorLevel.DOMAIN_ERROR;
            }
        }
        return (errorLevel != null ? errorLevel : ErrorLevel.WARNING);
    }

    /**
     * @return Returns the parameters.
     */
    public List<Object> getParameters() {
        // Returns the live list, so subclass setters such as setTable change it in place.
        return parameters;
    }

    public Set<String> getRelatedObjects() {
        return relatedObjects;
    }

    /**
     * The base class offers no fix; subclasses override this to return their DDL steps.
     */
    public FixData[] getFixSql(Object repos, Object[] options) throws Exception {
        return null;
    }

    /**
     * Ignores the connection and delegates, so subclasses that override only the two-argument form
     * still answer this call.
     */
    public FixData[] getFixSql(Object repos, Object[] options, Connection conn) throws Exception {
        return getFixSql(repos, options);
    }

    protected boolean isSystemTable(MrmRepository repository, String tableName) {
        MrmTable table = repository.findTableByName(tableName);
        return table != null && table.isSystemObject();
    }

    protected boolean isSystemFk(MrmRepository repository, String fkName) {
        Iterator fkIt = repository.getForeignKeys().iterator();
        MrmForeignKey fk = null;
        // Scans for the first key whose name equals fkName exactly; an unmatched name returns
        // false.
        while (fkIt.hasNext()) {
            MrmForeignKey currentFk = (MrmForeignKey) fkIt.next();
            if (currentFk.getName().equals(fkName)) {
                fk = currentFk;
                break;
            }
        }
        if (fk != null) {
            MrmTable table = repository.findTableById(fk.getConstraintTableRowId());
            MrmTable parentTable = repository.findTableById(fk.getParentTableRowId());
            // A key counts as system if either its constraint table or its parent table is a
            // system object.
            return table.isSystemObject() || parentTable.isSystemObject();
        } else {
            return false;
        }
    }

    protected boolean isSystemView(MrmRepository repository, String viewName) {
        MrmPackage pack = repository.findPackageByName(viewName);
        // Views are looked up as packages by name; a name ending in _MTIP never counts as system.
        return pack != null && !viewName.endsWith("_MTIP") && pack.isSystemObject();
    }

    public Boolean isRepairable() {
        // Stores the RepairManager.hasFix answer per error id, so later calls for the same id
        // reuse it.
        Boolean retVal = reparableErrors.get(getErrorId());
        if (retVal == null) {
            String errId = getErrorId();
            retVal = RepairManager.hasFix(errId);
            reparableErrors.put(errId, retVal);
        }
        return retVal;
    }

    public Integer getRepairIndicator() {
        return getDataObject().getRepairIndicator();
    }

    public void setRepairIndicator(Integer repairIndicator) {
        getDataObject().setRepairIndicator(repairIndicator);
    }

    public String getRepairFailMessage() {
        return getDataObject().getRepairFailMessage();
    }

    public void setRepairFailMessage(String repairFailMessage) {
        getDataObject().setRepairFailMessage(repairFailMessage);
    }

    public ReposMetValidMsgDataObject getDataObject() {
        return doMetValidMsg;
    }

    public ValidationError updateDataObject(ValidationError validationError) {
        // Shares the other error's data object by reference rather than copying it, then returns
        // this for chaining.
        this.doMetValidMsg = validationError.doMetValidMsg;
        return this;
    }

    protected FixData[] convertListToArray(List<FixData> resultList) {
        // Copies entries in list order; an empty list gives an empty array.
        FixData[] result = new FixData[resultList.size()];
        int index = 0;
        for (FixData fixData : resultList) {
            result[index] = fixData;
            index++;
        }
        return result;
    }
}
