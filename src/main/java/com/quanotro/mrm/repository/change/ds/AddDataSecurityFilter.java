/*
 * A change that describes a data security filter to add, with all of its parts taken from one
 * composite id. Each call to setId splits the id into segments and fills the fields in a fixed
 * order: DSI name, subject area, match path component, table column name, column, SAM role, filter
 * value. Any trailing segment that is missing becomes an empty string.
 * AddDataSecurityFilterExecution reads these fields to find the related repository objects.
 */
package com.quanotro.mrm.repository.change.ds;

import com.quanotro.sif.message.QuanotroObjectType;

public class AddDataSecurityFilter extends com.quanotro.mrm.repository.change.ChangeToAdd {

    private static final long serialVersionUID = 8286785631559930516L;
    /**
     * Each field holds one id segment after setId, or a value set directly through its setter.
     */
    private String mFilterValue;
    private String mSubjectArea;
    private String mDsiName;
    private String mMatchPathComponent;
    private String mColumn;
    private String mTableColumnName;
    private String mSamRole;

    public AddDataSecurityFilter() {
    }

    @Override
    public String[] getDescriptionParameters() {
        // The whole composite id is the only description parameter, so messages show every
        // segment.
        return new String[] { getId() };
    }

    public String getFilterValue() {
        return mFilterValue;
    }

    /**
     * A later setId overwrites any value set here, because setId rewrites all seven fields.
     */
    public void setFilterValue(String filterValue) {
        mFilterValue = filterValue;
    }

    public String getSubjectArea() {
        return mSubjectArea;
    }

    public void setSubjectArea(String subjectArea) {
        mSubjectArea = subjectArea;
    }

    public String getMatchPathComponent() {
        return mMatchPathComponent;
    }

    public void setMatchPathComponent(String matchPathComponent) {
        mMatchPathComponent = matchPathComponent;
    }

    public String getColumn() {
        return mColumn;
    }

    public void setColumn(String column) {
        this.mColumn = column;
    }

    public String getSamRole() {
        return mSamRole;
    }

    public void setSamRole(String samRole) {
        mSamRole = samRole;
    }

    public void setDsiName(String dsiName) {
        mDsiName = dsiName;
    }

    public void setTableColumnName(String tableColumnName) {
        mTableColumnName = tableColumnName;
    }

    @Override
    public String getObjectName() {
        return getId();
    }

    @Override
    public String getObjectType() {
        return "DataSecurityFilter";
    }

    @Override
    public void setId(String compositeId) {
        // The full composite id goes to the parent first, then the seven fields are derived from
        // it.
        super.setId(compositeId);
        // i moves forward only when a segment exists, so segment k always fills field k. For
        // example, an id with three segments fills DSI name, subject area and match path component
        // and sets the other four to "".
        int i = 0;
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegmentsEmptyAllowed(compositeId);
        mDsiName = segments.length > i ? segments[i++] : "";
        mSubjectArea = segments.length > i ? segments[i++] : "";
        mMatchPathComponent = segments.length > i ? segments[i++] : "";
        mTableColumnName = segments.length > i ? segments[i++] : "";
        mColumn = segments.length > i ? segments[i++] : "";
        mSamRole = segments.length > i ? segments[i++] : "";
        mFilterValue = segments.length > i ? segments[i++] : "";
    }

    /**
     * Retrieves the subject area name parsed from the id
     * @return The subject area name, empty if not found.
     */
    public String getSubjectAreaName() {
        // Returns the same field as getSubjectArea.
        return mSubjectArea;
    }

    /**
     * Retrieves the DSI name parsed from the id
     * @return The DSI name, empty if not found.
     */
    public String getDsiName() {
        return mDsiName;
    }

    /**
     * Retrieves the Table Column Name parsed from the id
     * @return The Table Column Name, empty if not found.
     */
    public String getTableColumnName() {
        return mTableColumnName;
    }

    @Override
    public String toString() {
        // 300 is only an initial capacity, and longer text still grows the builder.
        StringBuilder sb = new StringBuilder(300);
        sb.append("AddDataSecurityFilter <");
        sb.append(" SubjectAreaName:" + getSubjectAreaName());
        sb.append(" DsiName:" + getDsiName());
        sb.append(" RowidMatchPathComponent:" + getMatchPathComponent());
        sb.append(" TableColumnName:" + getTableColumnName());
        sb.append(" RowidColumn:" + getColumn());
        sb.append(" RowidSamRole:" + getSamRole());
        // The filter value is left out of this text.
        sb.append(" id:" + getId());
        sb.append(">");
        return sb.toString();
    }
}
