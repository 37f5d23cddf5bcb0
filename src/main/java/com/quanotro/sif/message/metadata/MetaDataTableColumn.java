package com.quanotro.sif.message.metadata;

/**
 * Metadata of a column of a table-like object.
 */
public class MetaDataTableColumn extends MetaDataColumnBase {

    private static final long serialVersionUID = 1L;

    /** Default value. */
    private String dataDefault;

    /** Data length, -1 when unknown. */
    private int dataLength;

    /** Data precision, -1 when unknown. */
    private int dataPrecision;

    /** Data scale, -1 when unknown. */
    private int dataScale;

    /** Display length, -1 when unknown. */
    private int displayLength;

    /** Primary key flag. */
    private boolean keyCol;

    /** Nullable flag. */
    private boolean nullable;

    /** Read-only flag. */
    private boolean readOnly;

    /** System column flag. */
    private boolean systemColumn;

    /** Trust flag. */
    private boolean trustEnabled;

    /** Unique flag. */
    private boolean unique;

    /** Validation flag. */
    private boolean validationEnabled;

    /** Visibility flag. */
    private boolean visible;

    /** Global business identifier flag. */
    private boolean gbid;

    /** Uid of the parent column. */
    private String parentColumnUid;

    /** Uid of the lookup column. */
    private String lookupUid;

    /**
     * Creates an empty table column metadata.
     */
    public MetaDataTableColumn() {
    }

    /**
     * Returns the default value.
     *
     * @return the default value
     */
    public String getDataDefault() {
        // Held as text, whatever the data type of the column.
        return dataDefault;
    }

    /**
     * Sets the default value.
     *
     * @param dataDefault the default value
     */
    public void setDataDefault(String dataDefault) {
        this.dataDefault = dataDefault;
    }

    /**
     * Returns the data length, -1 when unknown.
     *
     * @return the data length, -1 when unknown
     */
    public int getDataLength() {
        // A new instance holds 0 here, not -1. "Unknown" must be set explicitly with -1; otherwise
        // 0 reads as a real length.
        return dataLength;
    }

    /**
     * Sets the data length, -1 when unknown.
     *
     * @param dataLength the data length, -1 when unknown
     */
    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * Returns the data precision, -1 when unknown.
     *
     * @return the data precision, -1 when unknown
     */
    public int getDataPrecision() {
        // Same rule as the data length: precision, scale and display length are 0 on a new
        // instance and become -1 only once set.
        return dataPrecision;
    }

    /**
     * Sets the data precision, -1 when unknown.
     *
     * @param dataPrecision the data precision, -1 when unknown
     */
    public void setDataPrecision(int dataPrecision) {
        this.dataPrecision = dataPrecision;
    }

    /**
     * Returns the data scale, -1 when unknown.
     *
     * @return the data scale, -1 when unknown
     */
    public int getDataScale() {
        return dataScale;
    }

    /**
     * Sets the data scale, -1 when unknown.
     *
     * @param dataScale the data scale, -1 when unknown
     */
    public void setDataScale(int dataScale) {
        this.dataScale = dataScale;
    }

    /**
     * Returns the display length, -1 when unknown.
     *
     * @return the display length, -1 when unknown
     */
    public int getDisplayLength() {
        return displayLength;
    }

    /**
     * Sets the display length, -1 when unknown.
     *
     * @param displayLength the display length, -1 when unknown
     */
    public void setDisplayLength(int displayLength) {
        this.displayLength = displayLength;
    }

    /**
     * Returns the primary key flag.
     *
     * @return the primary key flag
     */
    public boolean isKeyCol() {
        // All boolean flags of this class are false on a new instance, so an unset column reads as
        // not key, not nullable and not visible.
        return keyCol;
    }

    /**
     * Sets the primary key flag.
     *
     * @param keyCol the primary key flag
     */
    public void setKeyCol(boolean keyCol) {
        this.keyCol = keyCol;
    }

    /**
     * Returns the nullable flag.
     *
     * @return the nullable flag
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * Sets the nullable flag.
     *
     * @param nullable the nullable flag
     */
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /**
     * Returns the read-only flag.
     *
     * @return the read-only flag
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the read-only flag.
     *
     * @param readOnly the read-only flag
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns the system column flag.
     *
     * @return the system column flag
     */
    public boolean isSystemColumn() {
        return systemColumn;
    }

    /**
     * Sets the system column flag.
     *
     * @param systemColumn the system column flag
     */
    public void setSystemColumn(boolean systemColumn) {
        this.systemColumn = systemColumn;
    }

    /**
     * Returns the trust flag.
     *
     * @return the trust flag
     */
    public boolean isTrustEnabled() {
        return trustEnabled;
    }

    /**
     * Sets the trust flag.
     *
     * @param trustEnabled the trust flag
     */
    public void setTrustEnabled(boolean trustEnabled) {
        this.trustEnabled = trustEnabled;
    }

    /**
     * Returns the unique flag.
     *
     * @return the unique flag
     */
    public boolean isUnique() {
        return unique;
    }

    /**
     * Sets the unique flag.
     *
     * @param unique the unique flag
     */
    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * Returns the validation flag.
     *
     * @return the validation flag
     */
    public boolean isValidationEnabled() {
        return validationEnabled;
    }

    /**
     * Sets the validation flag.
     *
     * @param validationEnabled the validation flag
     */
    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    /**
     * Returns the visibility flag.
     *
     * @return the visibility flag
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visibility flag.
     *
     * @param visible the visibility flag
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the global business identifier flag.
     *
     * @return the global business identifier flag
     */
    public boolean isGBID() {
        // With the all-capital method name, JavaBeans introspection reports the property as GBID
        // rather than gbid, so bean-based mapping must use that name.
        return gbid;
    }

    /**
     * Sets the global business identifier flag.
     *
     * @param gbid the global business identifier flag
     */
    public void setGBID(boolean gbid) {
        this.gbid = gbid;
    }

    /**
     * Returns the uid of the parent column.
     *
     * @return the uid of the parent column
     */
    public String getParentColumnUid() {
        return parentColumnUid;
    }

    /**
     * Sets the uid of the parent column.
     *
     * @param parentColumnUid the uid of the parent column
     */
    public void setParentColumnUid(String parentColumnUid) {
        this.parentColumnUid = parentColumnUid;
    }

    /**
     * Returns the uid of the lookup column.
     *
     * @return the uid of the lookup column
     */
    public String getLookupUid() {
        // Null or empty means the column refers to no lookup column; see isLookup.
        return lookupUid;
    }

    /**
     * Sets the uid of the lookup column.
     *
     * @param lookupUid the uid of the lookup column
     */
    public void setLookupUid(String lookupUid) {
        this.lookupUid = lookupUid;
    }

    /**
     * Tells whether the column is a lookup column, that is whether it refers to a lookup column.
     *
     * @return true when a lookup column uid is set
     */
    public boolean isLookup() {
        // Null and empty both give false, and any other text gives true. For example, "" gives
        // false, while " " (a single space) gives true.
        return lookupUid != null && lookupUid.length() > 0;
    }
}
