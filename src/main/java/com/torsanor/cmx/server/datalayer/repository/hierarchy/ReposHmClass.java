package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

abstract public class ReposHmClass extends ReposHmBase {

    protected ReposHmClass(final HmUsageTypePackages hmUsgTypePackages, final String hmClassSettings) {
        propSettings = StringUtil.propertiesFromString(hmClassSettings);
        hmUsgTypePkgs = hmUsgTypePackages;
    }

    public HmUsageTypePackages getHmUsageTypePackages() {
        return hmUsgTypePkgs;
    }

    public ReposPackage getSuperPackageForDisplay() {
        return getHmUsageTypePackages().getSuperPackageForDisplay();
    }

    public ReposPackage getSuperPackageForPut() {
        return getHmUsageTypePackages().getSuperPackageForPut();
    }

    abstract public Set getRequiredColumnNames(boolean displayOnly);

    /**
     * Properties for HM Classes
     */
    public static final String PROP_DISPLAY_PATTERN_PREFIX = "DisplayPattern";

    public static final String PROP_COLOR = "Color";

    public static final String PROP_BO_ICON_FILE_NAME = "IconFileName";

    public static final String PROP_BO_ICON_LARGE_FILE_NAME = "IconLargeFileName";

    private HmUsageTypePackages hmUsgTypePkgs = null;

    private Properties propSettings = null;

    abstract public String getCode();

    abstract public void setCode(String code);

    abstract public String getDisplayName();

    abstract public void setDisplayName(String name);

    abstract public String getDescription();

    public String getColor() {
        return getSetting(PROP_COLOR);
    }

    public void setColor(final String color) {
        setSetting(PROP_COLOR, color);
    }

    /**
     * Get the text string from the settings that is the description of the Display Pattern.
     * 
     * @param usageType
     */
    public String getDisplayPattern(final HmUsageTypePackages.PackageUsageType usageType) {
        // The setting key is the prefix plus the trimmed usage type rowid; setDisplayPattern
        // builds the same key, so both must keep the trim or the two stop meeting.
        return getSetting(PROP_DISPLAY_PATTERN_PREFIX + usageType.getUsageTypeRowid().trim());
    }

    /**
     * Update the display pattern text string in the given hm class properties object.
     * 
     * @param usageType
     * @param newPattern
     */
    public void setDisplayPattern(final HmUsageTypePackages.PackageUsageType usageType, final String newPattern) {

        // Default
        String pattern = newPattern == null ? "" : newPattern;

        // A null pattern is stored as an empty string, since Properties cannot hold a null value.
        setSetting(PROP_DISPLAY_PATTERN_PREFIX + usageType.getUsageTypeRowid().trim(), pattern);
    }

    /**
     * Get a sample of the formatted pattern, given in the HmClass settings.
     * 
     * @param usgType
     */
    public String getDisplayPatternSample(final HmUsageTypePackages.PackageUsageType usgType) {
        String pattern = getDisplayPattern(usgType);

        // No pattern stored for this usage type gives null rather than a formatted empty sample.
        if (pattern == null) {
            return null;
        }
        // Get package columns
        ReposColumn[] cols =
            getHmUsageTypePackages().getHmPackage(usgType).getColumns().toArray(new ReposColumn[0]);

        // Get column string names
        String[] columnNames = getColumnNames(cols);

        // format sample
        return patternPreview(pattern, columnNames);
    }

    /**
     * preview an object display name as created by a pattern tag
     **/
    public static String patternPreview(final String pattern, final Object[] colNames) {
        // First we replace any single quotes discretely by two single quotes
        String newPattern = pattern;
        // MessageFormat treats a single quote as the start of quoted text, so doubling every quote
        // keeps apostrophes literal and keeps the {n} placeholders after them active.
        newPattern = newPattern.replace("'", "''");

        MessageFormat tempFormat = new MessageFormat(newPattern);
        int numFormats = tempFormat.getFormats().length;

        // Clear all formats so the arguments are inserted as plain strings
        for (int index = 0; index < numFormats; index++) {
            // A null format makes MessageFormat insert the argument with toString, so column names
            // are not run through number or date formatting.
            tempFormat.setFormat(index, null);
        }

        // Placeholder {0} takes the first column name, {1} the second, and so on; a placeholder
        // whose index is beyond the array is printed back as its own text.
        return tempFormat.format(colNames);
    }

    /**
     * Given a list of columns, create an array of string "names" which in this case should be the columns' display name
     */
    public static String[] getColumnNames(final ReposColumn[] cols) {
        int counter = 0;
        String[] colNames = new String[cols.length];

        for (counter = 0; counter < colNames.length; counter++) {
            // The names are wrapped in curly brackets
            colNames[counter] = "{" + cols[counter].getDisplayName() + "}";
        }

        return colNames;
    }

    /**
     * Obtain a HM Class specific setting as a string
     */
    public String getSetting(final String key) {
        return propSettings.getProperty(key);
    }

    /**
     * Change a HM Class specific setting and write the settings back
     */
    public void setSetting(final String key, final String value) {
        // Change the settings
        propSettings.setProperty(key, value);

        // Write back to child class object
        updateProperties(StringUtil.propertiesToString(propSettings));
    }

    abstract protected void updateProperties(final String newSettings);

    /**
     * Returns true if the HmClass is for entities
     */
    abstract public boolean isForEntities();

    /**
     * Returns a string that contains the column name in the display package that is associated with this HmType
     */
    abstract public String getHmClassColumnNameFromDisplayPkg();

    /**
     * Returns a string that contains the column name if an associated PUT package is defined. Returns null if no PUT
     * package is set.
     */
    abstract public String getHmClassColumnNameFromPutPkg();

    /**
     * Returns the value to be matched against the column values to determine if the HmType matches
     */
    abstract public String getHmClassColumnValue();

    /**
     * Tests if a given rowid/class pair belongs to this HM class
     */
    boolean isValidDataObject(final HmIdClassPair rowidClass) {
        // Both the entity flag and the class rowid must match; the same rowid with the other kind
        // does not belong to this class.
        return (this.isForEntities() == rowidClass.isEntityType()
            && this.getPrimaryKey().equals(rowidClass.getRowidHmClass()));
    }

    /**
     * Tests if a given dataobject is of the correct type
     * 
     * @param dataObject
     * @throws DataAccessException
     */
    abstract public boolean isOfType(ObjectDataObject dataObject) throws DataAccessException;

    /**
     * Return a Textual representation of this object
     */
    @Override
    public String toString() {
        return new String("Rowid=" + getPrimaryKey() + ", Code=" + getCode() + ", Name=" + getDisplayName());
    }

    /**
     * Compares this HM type with another Hm type by display name <Br>
     * 
     * @param that
     * @return 0 if the objects are the same, a value less than 0 if this is the object <i>less</i> than the other, or
     *         value greater than 0 if this is the object is the <i>more</i> than the other.
     */
    @Override
    public int compareTo(final Object that) {
        ReposHmClass tempObj = (ReposHmClass) that;
        // Ordering is by display name only, so two classes with the same name compare as equal; a
        // non ReposHmClass argument throws ClassCastException.
        return this.getDisplayName().compareTo(tempObj.getDisplayName());
    }

    /**
     * Obtains all packages configured for the hierarchy manager package types
     * 
     * @param hmClasses Collection of ReposHmClass objects
     * @return Set of ReposPackages
     */
    public static Set getMrmPackages(final Collection hmClasses) {
        Set packs = new HashSet();
        Iterator objIt = hmClasses.iterator();
        ReposHmClass curClass;

        while (objIt.hasNext()) {
            curClass = (ReposHmClass) objIt.next();
            // A HashSet is used so a package shared by several classes, or used for both display
            // and put, is listed once.
            packs.add(curClass.getSuperPackageForDisplay());

            ReposPackage putPackage = curClass.getSuperPackageForPut();

            // The put package is optional and is skipped when null.
            if (putPackage != null) {
                packs.add(putPackage);
            }

        }

        return packs;
    }

    public static String[] getCodes(final Collection hmTypes) {
        // Check if collection has data, return empty if not.
        if (hmTypes == null || hmTypes.isEmpty()) {
            return new String[0];
        }

        // Loop counter
        int counter = 0;

        // Instantiate output array
        String[] result = new String[hmTypes.size()];
        Iterator objIt = hmTypes.iterator();

        // Initiate local variables for use in loop.
        ReposHmClass curObj;

        // Loop over all items in collection
        while (objIt.hasNext()) {
            curObj = (ReposHmClass) objIt.next();
            result[counter] = curObj.getCode();
            counter++;
        }

        return result;
    }

    abstract public void commitSettings(ConnectionData connData) throws SipException;

    abstract public String getRowidParentObject();

    public boolean isStateManagementEnabled(ConnectionData connData) {
        ReposBaseObject baseObject = getUltimateParentBaseObject(getSuperPackageForDisplay(), connData);
        // This returns false when the top parent is not a base object, as
        // assertStateManagementEnabled also treats that case.
        return baseObject != null && baseObject.isStateManagementEnabled();
    }

    public void assertStateManagementEnabled(ConnectionData connData) {
        ReposBaseObject baseObject = getUltimateParentBaseObject(getSuperPackageForDisplay(), connData);
        if (baseObject == null || !baseObject.isStateManagementEnabled()) {
            // The uid stays null for classes that are neither relationship types nor entity types.
            String uid = null;
            if (this instanceof ReposRelationshipType) {
                uid = QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(getCode());
            } else if (this instanceof ReposBoClass) {
                uid = QuanotroObjectType.HM_ENTITY_TYPE.makeUid(getCode());
            }
            throw new SipRuntimeException("SIP-14282", uid, null, null);
        }
    }

    private ReposBaseObject getUltimateParentBaseObject(final ReposPackage pkg, final ConnectionData connData) {
        ReposTable parentTable = getUltimateParentTable(pkg, connData);
        ReposBaseObject baseObject = null;
        if (parentTable instanceof ReposBaseObject) {
            baseObject = (ReposBaseObject) parentTable;
        }
        return baseObject;
    }

    private ReposTable getUltimateParentTable(final ReposPackage pkg, final ConnectionData connData) {
        ReposTable parentTable = null;
        ReposTableWithParentAdapter childTable = pkg;
        // Walks upward while the parent is itself a table with a parent, loading each parent
        // before reading the next; the first parent that is not such a table is returned.
        while (true) {
            parentTable = childTable.getParentTable();
            if (parentTable instanceof ReposTableWithParentAdapter) {
                childTable = (ReposTableWithParentAdapter) parentTable;
                try {
                    childTable.loadParentTable(connData);
                } catch (ReposException e) {
                    // A load failure is rethrown unchecked with the physical name of the table
                    // that failed.
                    throw new SipRuntimeException("SIP-14283", childTable.getPhysicalName(), null, e);
                }
            } else {
                break;
            }
        }
        return parentTable;
    }
}
