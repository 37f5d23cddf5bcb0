/*
 * Builds in-memory snapshots of table schemas, compares them, and writes the differences into
 * repository objects. A TableMatter holds a table's properties, its ColumnMatter list, its
 * ConstraintMatter primary key, indexes and foreign keys, and an optional SequenceMatter; Matter
 * groups several tables. Snapshots come either from existing MrmTable objects (createFrom) or from
 * a table adapter's definitions (createTableMatter). updateSupportTable takes a desired snapshot
 * ("blue") and the current one ("red"), pairs their columns, keys, sequence, indexes and foreign
 * keys through Differ, and updates, creates or deletes the matching repository rows. Rows are
 * committed through the context's DataAccessManager only when the context applies changes to the
 * database.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ForeignKeyDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.IndexDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * This utility class creates primitive objects to represent the schema. The primitive objects are held in memory. The
 * utility class also creates the repository objects for the schema.
 * <p/>
 * There are the following objects that are created:
 * <ul>
 * <li>TableMatter - represents a table</li>
 * <li>ColumnMatter - represents a column</li>
 * <li>ConstraintMatter - represents a key constraint - can be either unique key, foreign key, index, etc.</li>
 * <li>SequenceMatter - represents a sequence</li>
 * </ul>
 */
public class BasicTableUtil {

    private static final Logger LOG = Logger.getLogger(BasicTableUtil.class);

    /**
     * Utility class that accumulates objects representing the table structure. These objects can be compared to find
     * out what changes are required for the repository.
     */
    public static class Matter {

        /**
         * Tables in the order they were added; findTable scans this list, so lookups are linear.
         */
        public ArrayList<TableMatter> m_tables = new ArrayList<TableMatter>();

        /**
         * Returns the first table whose name matches exactly (case-sensitive), or null when none
         * does.
         */
        public TableMatter findTable( String name ) {
            for( TableMatter i : m_tables ) {
                if( i.m_name.equals( name )) {
                    return i;
                }
            }
            return null;
        }

        /**
         * Converts each MrmTable with TableMatter.createFrom and keeps the input order; an empty
         * list gives a Matter with no tables.
         */
        public static Matter createFrom( MrmRepository repos, List<MrmTable> tables ) {

            Matter matter = new Matter();
            for( MrmTable i : tables ) {
                TableMatter tableMatter = TableMatter.createFrom( repos, i );
                matter.m_tables.add( tableMatter );
            }
            return matter;
        }

    } // EO BasicTableUtil.Matter

    /**
     * Represents a table with: name, display name, type, parent table, sequence
     */
    public static class TableMatter {

        /**
         * Physical table name; findTable, shallowEqual and updateReposObject all use it as the key
         * and alias.
         */
        public String m_name;
        public String m_displayName;
        public int m_type;
        public String m_description;
        /**
         * Name of the parent table, set only by createFrom when the repository table has a parent
         * id; shallowEqual does not compare it.
         */
        public String m_parent;
        public List<ColumnMatter> m_columns = new ArrayList<ColumnMatter>();
        public List<ConstraintMatter> m_fks = new ArrayList<ConstraintMatter>();
        public List<ConstraintMatter> m_indexes = new ArrayList<ConstraintMatter>();
        /**
         * Stays null when the table has no primary key; updateSupportTable uses the null or
         * non-null state of blue and red to choose create, update or delete.
         */
        public ConstraintMatter m_pk = null;
        public SequenceMatter m_sequence = null;
        /**
         * These three values are copied to and from the repository table object as they are, and
         * shallowEqual compares them null-safely.
         */
        public Integer m_strip_ratio;
        public Integer m_strip_ctas_delete_upper_limit;
        public Integer m_strip_ctas_delete_ratio;

        /**
         * Creates a matter for the table with the given name and type. The default display name is set based on the
         * name of the table.
         * 
         * @param name table name
         * @param type table type
         */
        public TableMatter( String name, int type ) {

            m_name = name;
            m_type = type;
            // The display name is derived from the name just set, so m_name must be assigned
            // first.
            setDefaultDisplayName();
        }

        /**
         * The name gets the table type's suffix appended, and the display name is the business
         * object's display name, a space and the type name; setDefaultDisplayName is not used
         * here.
         */
        public TableMatter( String boname, TableType type, String boDisplayName ) {
            m_name = boname + type.getTableSuffix();
            m_type = type.getId();
            m_displayName = boDisplayName + " " + type.getTypeName(); //$NON-NLS-1$ 
        }

        /**
         * Sets the primary key for the table. The method will also set the key indicator on the columns appropriately.
         * 
         * @param pk
         */
        public void setPrimaryKey( ConstraintMatter pk ) {

            // Column key flags are set from the key's column names, so columns added to m_columns
            // after this call keep their old m_isKey value. A null key clears the flag on every
            // current column.
            m_pk = pk;
            HashSet<String> keyColumns = new HashSet<String>();
            if( pk != null ) {
                keyColumns.addAll( pk.m_keyColumns );
            }
            for( ColumnMatter i : m_columns ) {
                i.m_isKey = keyColumns.contains( i.m_name );
            }
        }

        /**
         * Get the primary key for the table.
         */
        public ConstraintMatter getPrimaryKey( ) {
            return m_pk;
        }

        /**
         * Creates a default display name for the table, based on its name. The default display name replaces the
         * underscores with spaces. Also, the code assumes that all words in the table name are in upper case and not
         * all upper case letters are spared.
         * <p/>
         * 
         * E.g.: CUSTOMER becomes Customer CUSTOMER_ADDRESS becomes Customer Address
         */
        public void setDefaultDisplayName( ) {

            // split drops trailing empty strings, so "ORDER_" yields the single word "Order",
            // while a double underscore keeps an empty word and leaves two spaces in the result.
            String[] words = m_name.split( "_" ); //$NON-NLS-1$
            StringBuilder buf = new StringBuilder();
            for( int i = 0; i < words.length; i++ ) {

                String ii = words[i];
                // Empty words are skipped here because charAt(0) would throw on them.
                if( ii.length() > 0 ) {
                    ii = Character.toUpperCase( ii.charAt( 0 )) + ii.toLowerCase().substring( 1 );
                }

                if( i > 0 ) {
                    buf.append( ' ' );
                }
                buf.append( ii );
            }

            m_displayName = buf.toString();
        }

        /**
         * Finds a column by the given name.
         * 
         * @param name name
         * @return ColumnMatter
         */
        public ColumnMatter findColumn( String name ) {

            for( ColumnMatter columnMatter : m_columns ) {
                if( columnMatter.m_name.equals( name )) {
                    return columnMatter;
                }
            }

            return null;
        }

        public void removeColumn( String name ) {

            // The break right after remove ends the loop before the iterator runs over the changed
            // list. Only the first column with that name is removed; an unknown name does nothing.
            for( ColumnMatter i : m_columns ) {
                if( i.m_name.equals( name )) {
                    m_columns.remove( i );
                    break;
                }
            }
        }

        /**
         * Updates the <code>ReposTableDataObject</code> object with this matter.
         * 
         * @param tableObj
         */
        public void updateReposObject( ReposTableDataObject tableObj ) {

            tableObj.setType( m_type );
            tableObj.setDescription( m_description );
            tableObj.setTableName( m_name );
            tableObj.setDisplayName( m_displayName );
            // The alias is always set to the physical table name, not to the display name.
            tableObj.setAlias( m_name );
            tableObj.setCompleteStripRatio( m_strip_ratio );
            tableObj.setStripCtasDeleteUpperLimit( m_strip_ctas_delete_upper_limit );
            tableObj.setStripCtasDeleteRatio( m_strip_ctas_delete_ratio );

        }

        /**
         * This method does not check the equality of columns, keys, etc. Only the properties of the table are checked.
         * If the returned value is <code>false</code> the table needs to be modified in the repository.
         * 
         * @param another
         * @return <code>true</code> if the properties of the tables are equal and <code>false</code> otherwise.
         */
        public boolean shallowEqual( TableMatter another ) {

            // The cheapest check, the int type, runs first; the rest compare null-safely. Columns,
            // keys, sequence and parent are checked separately by updateSupportTable.
            if( m_type != another.m_type ) {
                return false;
            }
            if( !UberUtil.safeEqual( m_name, another.m_name )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_displayName, another.m_displayName )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_description, another.m_description )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_strip_ratio, another.m_strip_ratio )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_strip_ctas_delete_upper_limit, another.m_strip_ctas_delete_upper_limit )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_strip_ctas_delete_ratio, another.m_strip_ctas_delete_ratio )) {
                return false;
            }

            return true;
        }

        /**
         * Sets the sequence property for each of the table's columns.
         */
        public void setSequence( ) {

            // Numbers columns 1, 2, 3 in list order. updateSupportTable calls this on blue before
            // diffing, because ColumnMatter.equals compares m_seq and red's values come from the
            // repository.
            for( int i = 0; i < m_columns.size(); i++ ) {
                m_columns.get( i ).m_seq = i + 1;
            }
        }

        /**
         * Creates a table matter based on an existing MrmTable, in the MRM repository.
         * 
         * @param repos Mrm repository
         * @param table Mrm table
         * @return TableMatter
         */
        public static TableMatter createFrom( MrmRepository repos, MrmTable table ) {

            // The two-argument constructor's default display name is overwritten at once by the
            // repository's own display name.
            TableMatter tableMatter = new TableMatter( table.getName(), table.getTableType() );
            tableMatter.m_displayName = table.getDisplayName();
            tableMatter.m_description = table.getTable().getDescription();
            tableMatter.m_strip_ratio = table.getTable().getCompleteStripRatio();
            tableMatter.m_strip_ctas_delete_upper_limit = table.getTable().getStripCtasDeleteUpperLimit();
            tableMatter.m_strip_ctas_delete_ratio = table.getTable().getStripCtasDeleteRatio();

            // Only the parent's name is kept, so later comparisons work on names, not row ids.
            if( table.getParentId() != null ) {
                MrmTable parentTable = repos.findTableById( table.getParentId());
                tableMatter.m_parent = parentTable.getName();
            }

            // columns
            for( MrmColumn column : table.getColumns()) {
                ColumnMatter columnMatter = ColumnMatter.createFrom( repos, column );
                tableMatter.m_columns.add( columnMatter );
            }

            // indexes
            for( MrmIndex index : table.getIndexes()) {
                ConstraintMatter constraintMatter = ConstraintMatter.createFrom( repos, index );
                tableMatter.m_indexes.add( constraintMatter );
            }

            // fks
            for( MrmForeignKey foreignKey : repos.findForeignKeyByTableId( table.getId() )) {
                ConstraintMatter constraintMatter = ConstraintMatter.createFrom( repos, foreignKey );
                tableMatter.m_fks.add( constraintMatter );
            }

            // PK
            MrmPrimaryKey pk = table.getPrimaryKey();
            // The key is assigned directly, not through setPrimaryKey, so column key flags keep
            // the values read from the repository columns.
            if( pk != null ) {
                tableMatter.m_pk = ConstraintMatter.createFrom( repos, pk );
            }

            // sequence
            MrmSequence sequence = repos.findSequenceByNumber( table.getTable().getBase36Key());
            // The sequence is looked up by the table's base36 key and is kept only when its key
            // type is above 1; otherwise m_sequence stays null.
            if( sequence != null && sequence.getKeyType() > 1 ) {
                tableMatter.m_sequence = SequenceMatter.createFrom( sequence );
            }

            return tableMatter;
        }

    } // EO TableMatter

    /**
     * Represents a column in the MRM repository with the following attributes: column name, type, size, nullable
     * status, is PK, is system, description, display name, etc.
     */
    public static class ColumnMatter {

        public String m_name;
        public String m_description;
        public DataType m_type;
        public int m_length;
        public int m_precision;
        public int m_scale;
        public boolean m_isNullable;
        /**
         * Defaults to true; the MrmColumn factory overwrites it from the repository indicator and
         * addColumnsToTableMatter overwrites it with its argument.
         */
        public boolean m_isSystem = true;
        public String m_parent;
        public String m_default;
        /**
         * Starts empty rather than null, so a column built with the no-argument constructor still
         * has a non-null display name.
         */
        public String m_displayName = ""; //$NON-NLS-1$
        public boolean m_validationInd = false;
        public int m_seq;
        public boolean m_isKey = false;
        /**
         * Copied as an int to and from the repository column and included in equals, hashCode and
         * clone.
         */
        public int caseInsensitiveIndexIndicator = 0;

        /**
         * Default constructor, creates an empty column.
         */
        public ColumnMatter( ) {
            // Constructor is here intentionally - do not delete.
        }

        /**
         * Creates a column with the specified:
         * <ul>
         * <li>name
         * <li>display name (created automatically based on the given column name).
         * <li>data type
         * <li>length
         * <li>scale
         * <li>is nullable
         * </ul>
         * 
         * @param name
         * @param type
         * @param len
         * @param scale
         * @param nullable
         */
        public ColumnMatter( String name, DataType type, int len, int scale, boolean nullable ) {

            // Precision, sequence, description and parent are left at their defaults; the display
            // name is derived from the name.
            m_name = name;
            m_type = type;
            m_length = len;
            m_scale = scale;
            m_isNullable = nullable;
            setDefaultDisplayName();
        }

        @Override
        public boolean equals( Object obj ) {

            // Every field except the hidden Object state is compared, including m_seq, so two
            // columns that differ only in position are unequal.
            if( obj == null ) {
                return false;
            }

            // The argument is cast without a type check, so callers pass only ColumnMatter
            // instances.
            ColumnMatter another = (ColumnMatter) obj;
            if( m_seq != another.m_seq ) {
                return false;
            }

            if( m_length != another.m_length ) {
                return false;
            }

            if( m_precision != another.m_precision ) {
                return false;
            }

            if( m_scale != another.m_scale ) {
                return false;
            }

            if( m_isNullable != another.m_isNullable ) {
                return false;
            }

            if( m_isSystem != another.m_isSystem ) {
                return false;
            }

            if( m_isKey != another.m_isKey ) {
                return false;
            }

            if( !UberUtil.safeEqual( m_name, another.m_name )) {
                return false;
            }

            if( !UberUtil.safeEqual( m_description, another.m_description )) {
                return false;
            }

            if( !UberUtil.safeEqual( m_type, another.m_type )) {
                return false;
            }

            if( !UberUtil.safeEqual( m_parent, another.m_parent )) {
                return false;
            }

            if( !UberUtil.safeEqual( m_default, another.m_default )) {
                return false;
            }

            if( !UberUtil.safeEqual( m_displayName, another.m_displayName )) {
                return false;
            }

            if( m_validationInd != another.m_validationInd ) {
                return false;
            }

            if( caseInsensitiveIndexIndicator != another.caseInsensitiveIndexIndicator ) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode( ) {
            // Uses the same fields as equals, so equal columns hash alike; add any field to both
            // methods together.
            return new HashCodeBuilder().append( m_seq ).append( m_length ).append( m_precision ).append( m_scale )
                    .append( m_isNullable ).append( m_isSystem ).append( m_isKey ).append( m_name ).append( m_description )
                    .append( m_type ).append( m_parent ).append( m_default ).append( m_displayName )
                    .append( m_validationInd ).append( caseInsensitiveIndexIndicator ).toHashCode();
        }

        /**
         * Updates the column object with the values in this <code>ColumnMatter</code>
         * 
         * @param repos
         * @param columnObj
         */
        public void updateReposObject( MrmRepository repos, ReposColumnDataObject columnObj ) {

            // Each matter field is written to the data object; booleans are stored as integers
            // through BooleanUtil.asInteger.
            columnObj.setColumnName( m_name );
            columnObj.setDisplayName( m_displayName );
            columnObj.setDescription( m_description );
            columnObj.setDataDefault( m_default );
            // A null type leaves the data object's stored type untouched, while the other fields
            // are always overwritten.
            if( m_type != null ) {
                columnObj.setDataType( m_type.getReposName());
            }
            columnObj.setDataLength( m_length );
            columnObj.setDataPrecision( m_precision );
            columnObj.setDataScale( m_scale );
            columnObj.setIsNullable( BooleanUtil.asInteger( m_isNullable ));
            columnObj.setSystemIndicator( BooleanUtil.asInteger( m_isSystem ));
            columnObj.setSequence( m_seq );
            columnObj.setPrimaryKeyIndicator( BooleanUtil.asInteger( m_isKey ));
            columnObj.setValidationIndicator( BooleanUtil.asInteger( m_validationInd ));

            // The parent is stored in the matter as a full column name and resolved back to a row
            // id through the repository here, so the parent column must already exist there.
            if( m_parent == null ) {
                columnObj.setParentColumnRowId( null );
            } else {
                columnObj.setParentColumnRowId( repos.findColumnByFullName( m_parent ).getRowid());
            }

            columnObj.setCaseInsensitiveIndexIndicator( caseInsensitiveIndexIndicator );
        }

        @Override
        public Object clone( ) {

            // Builds a new instance and copies every field one by one; object-valued fields such
            // as m_type are shared with the source, not copied deeply.
            ColumnMatter col = new ColumnMatter();
            col.m_default = m_default;
            col.m_description = m_description;
            col.m_displayName = m_displayName;
            col.m_isNullable = m_isNullable;
            col.m_isSystem = m_isSystem;
            col.m_length = m_length;
            col.m_name = m_name;
            col.m_parent = m_parent;
            col.m_precision = m_precision;
            col.m_scale = m_scale;
            col.m_type = m_type;
            col.m_seq = m_seq;
            col.m_isKey = m_isKey;
            col.m_validationInd = m_validationInd;
            col.caseInsensitiveIndexIndicator = caseInsensitiveIndexIndicator;

            return col;
        }

        /**
         * Creates a default display name for the column, based on its name. The default display name replaces the
         * underscores with spaces. Also, the code assumes that all words in the table name are in upper case and not
         * all upper case letters are spared.
         * <p/>
         * 
         * E.g.: CUSTOMER becomes Customer CUSTOMER_ADDRESS becomes Customer Address
         */
        public void setDefaultDisplayName( ) {

            // Same rule as TableMatter.setDefaultDisplayName, e.g. "FIRST_NAME" becomes "First
            // Name".
            String[] words = m_name.split( "_" ); //$NON-NLS-1$
            StringBuffer buf = new StringBuffer();
            for( int i = 0; i < words.length; i++ ) {

                String ii = words[i];

                // StringUtils.left and substring return empty strings for an empty word, so no
                // length check is needed; "A__B" becomes "A  B".
                ii = StringUtils.left( ii, 1 ).toUpperCase() + StringUtils.substring( ii, 1 ).toLowerCase();

                if( i > 0 ) {
                    buf.append( ' ' );
                }
                buf.append( ii );
            }

            String displayName = buf.toString();
            m_displayName = displayName;
        }

        /**
         * Creates the column matter from a <code>ColumnDefinition</code> object.
         * 
         * @param col
         * @return ColumnMatter
         */
        public static ColumnMatter createFrom( ColumnDefinition col ) {

            ColumnMatter columnMatter = new ColumnMatter();
            columnMatter.m_name = col.getColumnName();

            // A null display name in the definition falls back to one derived from the column
            // name.
            if( col.getDisplayName() != null ) {
                columnMatter.m_displayName = col.getDisplayName();
            } else {
                columnMatter.setDefaultDisplayName();
            }

            columnMatter.m_isNullable = col.isNullable();
            columnMatter.m_type = col.getDataType();
            columnMatter.m_length = col.getLength();
            columnMatter.m_precision = col.getPrecision();
            columnMatter.m_scale = col.getScale();
            columnMatter.m_default = col.getDefaultValue();
            // Sequence, description, parent and key flag keep their defaults; callers such as
            // addColumnsToTableMatter or setPrimaryKey set them afterwards.
            columnMatter.m_isSystem = true;

            return columnMatter;
        }

        public static ColumnMatter createFrom( MrmRepository repos, MrmColumn col ) {

            // Reads the repository column object field by field, turning null numbers into 0 and
            // integer indicators into booleans.
            ColumnMatter columnMatter = new ColumnMatter();
            columnMatter.m_name = col.getName();

            // A null sequence in the repository leaves m_seq at 0, which then differs from any
            // sequence assigned by TableMatter.setSequence.
            if( col.getColumn().getSequence() != null ) {
                columnMatter.m_seq = col.getColumn().getSequence();
            }
            columnMatter.m_displayName = col.getColumn().getDisplayName();

            columnMatter.m_description = col.getColumn().getDescription();
            columnMatter.m_isNullable = col.isNullable();

            // BooleanUtil.isTrue turns the stored integer indicator into a boolean; the key and
            // validation flags below use the same conversion.
            columnMatter.m_isSystem = BooleanUtil.isTrue( col.getColumn().getSystemIndicator());

            if( col.getColumn().getDataType() != null ) {
                columnMatter.m_type = DataType.mapFromReposDataTypeName( col.getColumn().getDataType());
            }
            if( col.getColumn().getDataLength() != null ) {
                columnMatter.m_length = col.getColumn().getDataLength();
            }
            if( col.getColumn().getDataPrecision() != null ) {
                columnMatter.m_precision = col.getColumn().getDataPrecision();
            }
            if( col.getColumn().getDataScale() != null ) {
                columnMatter.m_scale = col.getColumn().getDataScale();
            }
            columnMatter.m_default = col.getColumn().getDataDefault();
            columnMatter.m_isKey = BooleanUtil.isTrue( col.getColumn().getPrimaryKeyIndicator());
            columnMatter.m_validationInd = BooleanUtil.isTrue( col.getColumn().getValidationIndicator());

            // The parent is kept as the parent column's full name, the form updateReposObject
            // later resolves; a parent id that finds no column leaves m_parent null.
            if( col.getParentColumnId() != null ) {

                MrmColumn parentCol = repos.findColumnById( col.getParentColumnId());
                if( parentCol != null ) {
                    columnMatter.m_parent = parentCol.getFullName( repos );
                }
            }

            // Copied straight from the repository column; unlike the numeric fields above it has
            // no null guard.
            columnMatter.caseInsensitiveIndexIndicator = col.getColumn().getCaseInsensitiveIndexIndicator();

            return columnMatter;
        }

    } // EO ColumnMatter

    /**
     * Represents a key constraint.
     */
    public static class ConstraintMatter {

        /**
         * For matters built from the repository this holds the constraint's row id, which
         * updateSupportTable uses to find the index or foreign key again.
         */
        public String m_name;
        public String m_type;
        public String m_parentTable;
        public String m_description;
        public boolean m_isEnforced;
        /**
         * When either side of an update has this set, updateConstraint copies the single key
         * column's parent row id into that column's lookup column.
         */
        public boolean m_setLuRowid = false;
        /**
         * Defaults to true; the repository factory and createTableMatter overwrite it from their
         * sources.
         */
        public boolean m_indexOnFk = true;
        /**
         * Key column names in order; for foreign keys m_parentColumns lists the matching parent
         * columns position by position.
         */
        public List<String> m_keyColumns = new ArrayList<String>();
        public List<String> m_parentColumns = new ArrayList<String>();

        /**
         * Compares only enforcement, type and parent table, the properties updateReposObject turns
         * into enforcement and cascade settings; column lists are handled by updateConstraint.
         */
        public boolean shallowEqual( ConstraintMatter another ) {

            if( m_isEnforced != another.m_isEnforced ) {
                return false;
            }

            if( !UberUtil.safeEqual( m_type, another.m_type )) {
                return false;
            }

            if( !UberUtil.safeEqual( m_parentTable, another.m_parentTable )) {
                return false;
            }

            return true;
        }

        /**
         * Builds the key used by ConstraintComparator, e.g. type "FK", key column CUST_ID and
         * parent CUSTOMER(ID) give "FK:(CUST_ID) CUSTOMER(ID)"; the name and enforcement flags are
         * not part of it.
         */
        public String getMagicId( ) {

            StringBuilder buf = new StringBuilder();
            buf.append( m_type );
            buf.append( ":(" ); //$NON-NLS-1$
            for( int i = 0; i < m_keyColumns.size(); i++ ) {
                if( i > 0 ) {
                    buf.append( ',' );
                }
                buf.append( m_keyColumns.get( i ));
            }
            buf.append( ")" ); //$NON-NLS-1$
            // The parent part is added only for constraints that have a parent table.
            if( m_parentTable != null ) {
                buf.append( " " ); //$NON-NLS-1$ 
                buf.append( m_parentTable );
                buf.append( "(" ); //$NON-NLS-1$ 
                for( int i = 0; i < m_parentColumns.size(); i++ ) {
                    if( i > 0 ) {
                        buf.append( ',' );
                    }
                    buf.append( m_parentColumns.get( i ));
                }
            }
            buf.append( ")" ); //$NON-NLS-1$

            return buf.toString();
        }

        /**
         * Compares type, parent table and both column lists; name, description and flags are
         * ignored, so a repository constraint and a newly built one with the same columns are
         * equal.
         */
        @Override
        public boolean equals( Object obj ) {
            if( obj == null ) {
                return false;
            }

            // The argument is cast without a type check, so only ConstraintMatter instances are
            // passed in.
            ConstraintMatter another = (ConstraintMatter) obj;
            if( !UberUtil.safeEqual( m_type, another.m_type )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_parentTable, another.m_parentTable )) {
                return false;
            }
            // List equality depends on order, so keys on (A, B) and (B, A) are unequal.
            if( !UberUtil.safeEqual( m_keyColumns, another.m_keyColumns )) {
                return false;
            }
            if( !UberUtil.safeEqual( m_parentColumns, another.m_parentColumns )) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode( ) {
            // Uses exactly the fields equals compares, keeping the equals and hashCode contract.
            return new HashCodeBuilder().append( m_type ).append( m_parentTable ).append( m_keyColumns )
                    .append( m_parentColumns ).toHashCode();
        }

        /**
         * Writes type, description and flags, then derives the enforcement method and cascade
         * settings from m_isEnforced and the type.
         */
        public void updateReposObject( MrmRepository repos, ReposKeyConstraintDataObject constraint ) {
            constraint.setConstraintType( m_type );
            constraint.setDescription( m_description );
            constraint.setEnforcedIndicator( BooleanUtil.asInteger( m_isEnforced ));
            constraint.setIndexOnFkIndicator( BooleanUtil.asInteger( m_indexOnFk ));

            // An enforced constraint that is not a foreign key is enforced by the database, and
            // both cascade indicators are cleared to null.
            if( m_isEnforced ) {
                constraint.setEnforcedMethod( "DB" ); //$NON-NLS-1$
                // enforced foreign keys are enforced by code with cascade delete
                if( ConstraintType.FOREIGN_KEY.getCode().equals( m_type )) {
                    constraint.setEnforcedMethod( "CODE" ); //$NON-NLS-1$
                    constraint.setCascadeDeleteIndicator( BooleanUtil.I_TRUE );
                    constraint.setCascadeUpdateIndicator( BooleanUtil.I_FALSE );
                } else {
                    constraint.setCascadeDeleteIndicator( null );
                    constraint.setCascadeUpdateIndicator( null );
                }
            } else {
                // An unenforced constraint is handled by code, with cascade delete and update both
                // off.
                constraint.setEnforcedMethod( "CODE" ); //$NON-NLS-1$
                constraint.setCascadeDeleteIndicator( BooleanUtil.I_FALSE );
                constraint.setCascadeUpdateIndicator( BooleanUtil.I_FALSE );
            }

            // The parent table is resolved by name, so a parent table named here must already
            // exist in the repository.
            if( m_parentTable != null ) {
                constraint.setParentTableRowId( repos.findTableByName( m_parentTable ).getId());
            } else {
                constraint.setParentTableRowId( null );
            }
        }

        /**
         * Builds a matter from a repository constraint, resolving every row id to a name so it can
         * be compared with matters built from definitions.
         */
        public static ConstraintMatter createFrom( MrmRepository repos, MrmKeyConstraint c ) {
            ConstraintMatter cMatter = new ConstraintMatter();
            cMatter.m_type = c.getKeyConstraint().getConstraintType();
            // The row id, not the constraint name, is stored so findIndexById and
            // findForeignKeyById can locate this constraint later.
            cMatter.m_name = c.getRowid();
            cMatter.m_description = c.getKeyConstraint().getDescription();
            cMatter.m_isEnforced = BooleanUtil.isTrue( c.getKeyConstraint().getEnforcedIndicator());
            cMatter.m_indexOnFk = BooleanUtil.isTrue( c.getKeyConstraint().getIndexOnFkIndicator());

            // Only the parent table's name is kept, matching what createForeignKey puts in
            // m_parentTable.
            if( c.getKeyConstraint().getParentTableRowId() != null ) {
                MrmTable parentTable = repos.findTableById( c.getKeyConstraint().getParentTableRowId());
                cMatter.m_parentTable = parentTable.getName();
            }

            // The constraint columns come back as a raw list, hence the Object loop variable and
            // the cast; their order becomes the order of m_keyColumns.
            for( Object i : c.getKeyConstraintColumns()) {
                ReposKeyConstraintColumnDataObject ii = (ReposKeyConstraintColumnDataObject) i;
                MrmColumn keycol = repos.findColumnById( ii.getConstraintColumnRowId());
                cMatter.m_keyColumns.add( keycol.getName());

                // Parent column names are added only for columns that have a parent, so for
                // non-foreign keys m_parentColumns stays empty.
                if( ii.getParentColumnRowId() != null ) {
                    MrmColumn parentCol = repos.findColumnById( ii.getParentColumnRowId());
                    cMatter.m_parentColumns.add( parentCol.getName());
                }
            }

            return cMatter;
        }

        /**
         * Primary key over the given column names in their given order, marked enforced.
         */
        public static ConstraintMatter createPrimaryKey( String[] columns ) {

            ConstraintMatter cMatter = new ConstraintMatter();
            cMatter.m_type = MrmKeyConstraint.TYPE_PRIMARY_KEY;
            cMatter.m_keyColumns.addAll( Arrays.asList( columns ));
            cMatter.m_isEnforced = true;

            return cMatter;
        }

        /**
         * The boolean picks the unique or non-unique index type; the index is marked enforced.
         */
        public static ConstraintMatter createIndex( boolean unique, String[] columns ) {

            ConstraintMatter cMatter = new ConstraintMatter();
            cMatter.m_type = unique ? MrmKeyConstraint.TYPE_UNIQUE_INDEX : MrmKeyConstraint.TYPE_NONUNIQUE_INDEX;
            cMatter.m_keyColumns.addAll( Arrays.asList( columns ));
            cMatter.m_isEnforced = true;

            return cMatter;
        }

        /**
         * The key and parent column arrays are matched by position, so they need the same length;
         * createTableMatter marks these unenforced afterwards.
         */
        public static ConstraintMatter createForeignKey( String[] keyColumns, String parentTable, String[] parentColumns ) {

            ConstraintMatter cMatter = new ConstraintMatter();
            cMatter.m_type = MrmKeyConstraint.TYPE_FOREIGN_KEY;
            cMatter.m_parentTable = parentTable;
            cMatter.m_keyColumns.addAll( Arrays.asList( keyColumns ));
            cMatter.m_parentColumns.addAll( Arrays.asList( parentColumns ));
            cMatter.m_isEnforced = true;

            return cMatter;
        }

    } // EO ConstraintMatter

    /**
     * Represents a sequence.
     */
    public static class SequenceMatter {
        /**
         * Sequence name; the only field, so equality and hashing depend on it alone.
         */
        public String m_name;

        public SequenceMatter( String name ) {
            m_name = name;
        }

        public static SequenceMatter createFrom( MrmSequence sequence ) {
            return new SequenceMatter( sequence.getName());
        }

        public static SequenceMatter createFromTableName( String tableName ) {

            // Replaces the last character of the table name with "Q", e.g. "ABC_T" gives "ABC_Q";
            // an empty name makes substring throw.
            String seqName = tableName.substring( 0, tableName.length() - 1 ) + "Q"; //$NON-NLS-1$
            return new SequenceMatter( seqName );
        }

        public void updateReposObject( ReposSequenceDataObject seqObj ) {
            seqObj.setSequenceName( m_name );
        }

        @Override
        public boolean equals( Object obj ) {

            // Equality depends on the name only; the cast assumes a SequenceMatter argument.
            if( obj == null ) {
                return false;
            }

            SequenceMatter another = (SequenceMatter) obj;
            return UberUtil.safeEqual( m_name, another.m_name );
        }

        @Override
        public int hashCode( ) {
            return new HashCodeBuilder().append( m_name ).toHashCode();
        }
    } // EO SequenceMatter

    /**
     * Compares two constraint objects. The method compares the <code>ConstraintMatter</code> ID's (the magic ID).
     */
    public static class ConstraintComparator implements Comparator<ConstraintMatter> {

        @Override
        public int compare( ConstraintMatter o1, ConstraintMatter o2 ) {

            // Orders constraints by the text of their magic ids, so constraints with the same
            // type, columns and parent compare as equal.
            String s1 = o1.getMagicId();
            String s2 = o2.getMagicId();
            return s1.compareTo( s2 );
        }

    } // EO ConstraintComparator

    /**
     * Compares two columns. The method compares the column names.
     */
    public static class ColumnComparator implements Comparator<ColumnMatter> {

        @Override
        public int compare( ColumnMatter o1, ColumnMatter o2 ) {
            // Natural String order of column names, so uppercase names sort before lowercase ones.
            String s1 = o1.m_name;
            String s2 = o2.m_name;
            return s1.compareTo( s2 );
        }

    } // EO ColumnComparator

    /**
     * Compares two string objects.
     */
    public static class StringComparator implements Comparator<String> {

        @Override
        public int compare( String o1, String o2 ) {
            // Natural String order, exposed as a Comparator object.
            return o1.compareTo( o2 );
        }
    } // EO StringComparator

    /**
     * Same as createTableColumn with the system flag fixed to true.
     */
    public static MrmColumn createSystemTableColumn( ExecutionContext context, MrmTable table, String columnName,
            String displayName, DataType dataType, int length, int scale, int precision, String defaultValue,
            String parentRowid, boolean applyToDatabase ) throws DataAccessException {
        return createTableColumn( context, table, columnName, displayName, dataType, length, scale, precision,
                defaultValue, parentRowid, true, applyToDatabase );
    }

    public static MrmColumn createTableColumn( ExecutionContext context, MrmTable table, String columnName,
            String displayName, DataType dataType, int length, int scale, int precision, String defaultValue,
            String parentRowid, boolean system, boolean applyToDatabase ) throws DataAccessException {

        // The manager is used only for the final commit when the change is applied to the
        // database.
        DataAccessManager manager = context.getDam();
        // The column is built with fixed flags passed to CreateTableUtil; the system flag and
        // parent are overridden just below.
        MrmColumn column = CreateTableUtil.createMrmColumn( context, table, columnName, displayName, dataType, length,
                scale, precision, true, false, defaultValue );

        // override system indicator and parent column:
        column.getColumn().setSystemIndicator( BooleanUtil.asInteger( system ));
        // parentRowid may be null, which leaves the column without a parent.
        column.getColumn().setParentColumnRowId( parentRowid );
        // The column joins the in-memory table whether or not anything is applied to the database.
        CreateTableUtil.addColumnToTable( table, column );

        // The physical column is created before the repository row is committed, so a failure
        // there stops the commit too.
        if( applyToDatabase ) {
            CreateTableUtil.createPhysicalColumn( context, table.getName(), column );
            manager.commit( column.getColumn());
        }

        return column;
    }

    /**
     * Adds the tracking system columns to the given table.
     * 
     * @param tableMatter
     */
    public static void addTrackingColumns( TableMatter tableMatter ) {
        // Always uses the Oracle tracking column definitions, whatever database type the context
        // has.
        addColumnsToTableMatter( tableMatter, CreateTableUtil.getTrackingSystemColumnsDef( DatabaseType.ORACLE ), true );
    }

    /**
     * Adds the deletion tracking system columns to the given table.
     * 
     * @param tableMatter
     */
    public static void addDeleteTrackingColumns( TableMatter tableMatter, DatabaseType databaseType ) {
        // Unlike addTrackingColumns, the definitions depend on the given database type.
        addColumnsToTableMatter( tableMatter, CreateTableUtil.getDeletionTrackingSystemColumnsDef( databaseType ), true );
    }

    public static void addColumnsToTableMatter( TableMatter tableMatter, List<ColumnDefinition> colDefList,
            boolean isSystem ) {

        // Columns are appended after any existing ones, keeping the definition order.
        for( ColumnDefinition colDef : colDefList ) {
            ColumnMatter colMatter = ColumnMatter.createFrom( colDef );
            // Overrides the true value that ColumnMatter.createFrom sets.
            colMatter.m_isSystem = isSystem;
            tableMatter.m_columns.add( colMatter );
        }
    }

    /**
     * Creates an in-memory instance of a table matter. The matter can be used to create a table and modify it.
     * 
     * @param bo the BO object for which the table object is created.
     * @param type the type of the table
     * @return TableMatter
     */
    public static TableMatter createTableMatter( ExecutionContext context, MrmBaseObject bo, TableType type ) {

        // The table name gets the type's suffix; see the three-argument TableMatter constructor.
        TableMatter tableMatter = new TableMatter( bo.getName(), type, bo.getDisplayName() );
        // The adapter, chosen by table type and the context's database type, supplies every
        // definition used below.
        TableAdapter adapter = TableAdapterUtil.getTableAdapter( type, context.getDatabaseType() );

        // System columns are added before the primary key is set, because setPrimaryKey flags only
        // columns already in the list.
        addColumnsToTableMatter( tableMatter, adapter.getSystemColumnsDef( bo.getTable() ), true );

        // primary key
        List<String> pkColNames = adapter.getPrimaryKeyColumnNames();
        // An adapter with no primary key columns leaves m_pk null.
        if( !pkColNames.isEmpty() ) {
            tableMatter.setPrimaryKey( ConstraintMatter.createPrimaryKey( pkColNames.toArray( new String[0] )));
        }

        // indexes
        List<IndexDefinition> indexDefList = adapter.getIndexesDef( bo.getTable() );
        for( IndexDefinition indexDef : indexDefList ) {
            ConstraintMatter index = ConstraintMatter.createIndex( indexDef.isUnique(), indexDef.getColumnsNames().toArray(
                    new String[0] ));
            tableMatter.m_indexes.add( index );
        }

        // foreign keys
        List<ForeignKeyDefinition> fkDefList = adapter.getForeignKeysDef( bo.getTable() );
        for( ForeignKeyDefinition fkDef : fkDefList ) {
            List<String> columnsNames = fkDef.getColumnsNames();
            List<String> parentColumnsNames = fkDef.getParentColumnsNames();
            // Arrays sized to the lists are passed to the factory, which matches key and parent
            // columns by position.
            ConstraintMatter fk = ConstraintMatter.createForeignKey( columnsNames.toArray( new String[columnsNames.size()] ),
                    fkDef.getParentTableName(), parentColumnsNames.toArray( new String[parentColumnsNames.size()] ));
            // Foreign keys built from adapter definitions are unenforced, which makes
            // updateReposObject store them as code-enforced with no cascade.
            fk.m_isEnforced = false;
            fk.m_indexOnFk = fkDef.isIndexOnFk();
            tableMatter.m_fks.add( fk );
        }

        // sequence
        if( adapter.hasSequence()) {
            // The sequence name comes from the adapter using the suffixed table name.
            tableMatter.m_sequence = new SequenceMatter( adapter.getSequenceName( tableMatter.m_name ));
        }

        return tableMatter;
    }

    /**
     * Chains the checks in order and returns null at the first that fails: no table, an invalid
     * column name parameter, no such column, or a system column. A non-null result is a non-system
     * column of the table.
     */
    public static MrmColumn checkColumn( ExecutionContext context, String actionId, MrmTable table, String columnName ) {

        if( table == null ) {
            return null;
        }

        if( !ChangeUtil.checkStringParameter( context, actionId, "columnName", columnName )) { //$NON-NLS-1$
            return null;
        }

        final MrmColumn column = ChangeUtil.checkColumn( context, actionId, table, columnName );
        if( column == null ) {
            return null;
        }

        if( !ChangeUtil.checkNonSystemColumn( context, actionId, table, column )) {
            return null;
        }

        return column;
    }

    /**
     * Creates a new constraint data object that every create* helper below starts from.
     */
    private static ReposKeyConstraintDataObject createConstraintObject( ExecutionContext context )
            throws DataAccessException {

        ReposKeyConstraintDataObject constraint = new ReposKeyConstraintDataAccessObject();
        constraint.setToInitialValues();
        // A new row id from the context; the key constraint name is derived from it.
        constraint.setRowId( context.getNewRowid());

        // The row id is trimmed and its dots turned into underscores, e.g. a row id "ab.cd" gives
        // the name "ab_cd".
        String name = constraint.getRowId().trim();
        name = name.replace( '.', '_' );
        constraint.setKeyConstraintName( name );

        // New constraints start enforced by the database; callers change this through
        // updateReposObject.
        constraint.setEnforcedIndicator( BooleanUtil.I_TRUE );
        constraint.setEnforcedMethod( "DB" ); //$NON-NLS-1$

        return constraint;
    }

    public static MrmIndex createIndex( ExecutionContext context, MrmTable table ) throws DataAccessException {

        // Produces a non-unique index tied to the table, with no cascade settings.
        MrmIndex index = new MrmIndex();

        // The index is added to the table's index list before it has a constraint object, so
        // callers see it there at once.
        table.getIndexes().add( index );
        index.setKeyConstraint( createConstraintObject( context ));
        index.getKeyConstraint().setConstraintTableRowId( table.getId());
        index.getKeyConstraint().setConstraintType( MrmKeyConstraint.TYPE_NONUNIQUE_INDEX );
        index.getKeyConstraint().setCascadeUpdateIndicator( null );
        index.getKeyConstraint().setCascadeDeleteIndicator( null );

        return index;
    }

    public static MrmUniqueKey createUniqueKey( ExecutionContext context, MrmTable table ) throws DataAccessException {

        // The new unique key is added to the table's unique keys and gets cascade update, cascade
        // delete and cascade unmerge all off.
        MrmUniqueKey c = new MrmUniqueKey();
        table.getUniqueKeys().add( c );

        c.setKeyConstraint( createConstraintObject( context ));
        c.getKeyConstraint().setConstraintTableRowId( table.getId());
        c.getKeyConstraint().setConstraintType( MrmKeyConstraint.TYPE_UNIQUE_KEY );
        c.getKeyConstraint().setCascadeUpdateIndicator( BooleanUtil.I_FALSE );
        c.getKeyConstraint().setCascadeDeleteIndicator( BooleanUtil.I_FALSE );
        c.getKeyConstraint().setCascadeUnmergeOnParentIndicator( false );

        return c;
    }

    private static MrmForeignKey createForeignKey( ExecutionContext context, MrmTable table ) throws DataAccessException {

        // Unlike the index and unique key helpers, this one does not attach the key to any list;
        // the public createForeignKey adds it to the repository's foreign keys.
        MrmForeignKey c = new MrmForeignKey();

        c.setKeyConstraint( createConstraintObject( context ));
        c.getKeyConstraint().setConstraintTableRowId( table.getId());
        c.getKeyConstraint().setConstraintType( MrmKeyConstraint.TYPE_FOREIGN_KEY );
        c.getKeyConstraint().setCascadeUpdateIndicator( BooleanUtil.I_FALSE );
        c.getKeyConstraint().setCascadeDeleteIndicator( BooleanUtil.I_TRUE );

        return c;
    }

    public static MrmPrimaryKey createPrimaryKey( ExecutionContext context, MrmTable table ) throws DataAccessException {

        // The primary key is set on the table first and then gets its constraint object.
        MrmPrimaryKey c = new MrmPrimaryKey();

        table.setPrimaryKey( c );
        c.setKeyConstraint( createConstraintObject( context ));
        c.getKeyConstraint().setConstraintTableRowId( table.getId());
        c.getKeyConstraint().setConstraintType( MrmKeyConstraint.TYPE_PRIMARY_KEY );

        return c;
    }

    /**
     * Finds the column of this table whose parent column is the named column of the parent table.
     */
    public static MrmColumn getColumnViaParent( MrmRepository repository, MrmTable table, String parentColumnPhysicalName ) {

        // Each of the three lookups returns null early when the table has no parent, the parent is
        // missing, or the parent lacks the column.
        final String parentTableRowid = table.getParentId();
        if( parentTableRowid == null ) {
            // there is no parent table
            return null;
        }

        final MrmTable parent = repository.findTableById( parentTableRowid );
        if( parent == null ) {
            // parent table not found
            return null;
        }

        final MrmColumn parentColumn = parent.findColumnByName( parentColumnPhysicalName );
        if( parentColumn == null ) {
            return null;
        }
        // The stored parent row id is trimmed before comparing, so surrounding whitespace in it
        // does not prevent a match; the first matching column wins.
        for( MrmColumn column : table.getColumns()) {
            if( column.getColumn().getParentColumnRowId() != null
                    && column.getColumn().getParentColumnRowId().trim().equals( parentColumn.getRowid())) {
                return column;
            }
        }

        return null;
    }

    /**
     * Builds one new column for table from each system column of parentTable and returns them as a
     * raw List; the parent table's column order is kept.
     */
    public static List getParentSystemColumns( ExecutionContext context, MrmTable table, MrmTable parentTable )
            throws DataAccessException {

        final List<MrmColumn> columns = parentTable.getColumns();
        final List<MrmColumn> systemColumns = new ArrayList<MrmColumn>();
        for( MrmColumn testedColumn : columns ) {
            // Only columns the parent reports as system columns are copied.
            if( testedColumn.isSystemColumn( parentTable )) {

                final MrmColumn column = CreateTableUtil.createMrmColumn( context, table, testedColumn.getName(),
                        testedColumn.getColumn().getDisplayName(), testedColumn.getDataType(), testedColumn.getColumn()
                                .getDataLength().intValue(), testedColumn.getColumn().getDataScale().intValue(),
                        testedColumn.getColumn().getDataPrecision().intValue(), true, true, testedColumn.getColumn()
                                .getDataDefault() );

                // Each copy is a system column whose parent column is the source column in the
                // parent table.
                column.getColumn().setSystemIndicator( BooleanUtil.I_TRUE );
                column.getColumn().setParentColumnRowId( testedColumn.getRowid());
                systemColumns.add( column );
            }
        }
        return systemColumns;
    }

    /**
     * Replaces the constraint's description with the text ChangeUtil generates from the
     * repository, table and constraint.
     */
    public static void setConstraintDescription( MrmKeyConstraint c, MrmRepository repos, MrmTable table )
            throws ReposException {

        final String text = ChangeUtil.getConstraintGeneratedDescription( repos, table, c );
        c.getKeyConstraint().setDescription( text );
    }

    public static void updateConstraint( ExecutionContext context, MrmKeyConstraint constraint, ConstraintMatter blue,
            ConstraintMatter red ) throws DataAccessException {

        // The table is looked up from the constraint, and the parent table only when the
        // constraint has one; key and parent column names are resolved against these two tables.
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableById( constraint.getConstraintTableRowId());
        MrmTable parentTable = null;
        if( constraint.getKeyConstraint().getParentTableRowId() != null ) {
            parentTable = repos.findTableById( constraint.getKeyConstraint().getParentTableRowId());
        }

        // Walks blue position by position and rewrites a constraint column row only where blue and
        // red differ. E.g. blue (A, B) against red (A, C, D): position 0 matches and is skipped,
        // position 1 becomes B, and the removal loop drops D. With an empty red every position is
        // written.
        for( int i = 0; i < blue.m_keyColumns.size(); i++ ) {

            String keyColumnBlue = blue.m_keyColumns.get( i );
            String parentColumnBlue = null;
            // Parent columns are read only when blue has a parent table, and then blue must list
            // one per key column.
            if( blue.m_parentTable != null ) {
                parentColumnBlue = blue.m_parentColumns.get( i );
            }

            String keyColumnRed = null;
            // Red may be shorter than blue; missing positions count as null and so always differ.
            if( i < red.m_keyColumns.size()) {
                keyColumnRed = red.m_keyColumns.get( i );
            }

            String parentColumnRed = null;
            if( i < red.m_parentColumns.size()) {
                parentColumnRed = red.m_parentColumns.get( i );
            }

            // A position is rewritten if either its key column or its parent column changed.
            if( !UberUtil.safeEqual( keyColumnBlue, keyColumnRed ) || !UberUtil.safeEqual( parentColumnBlue, parentColumnRed )) {

                ReposKeyConstraintColumnDataObject obj = null;

                // The column row at the same position is reused if it exists, so column rows are
                // assumed to be in key order.
                if( i < constraint.getKeyConstraintColumns().size()) {
                    obj = constraint.getKeyConstraintColumns().get( i );
                }

                // A new column row gets the 1-based sequence of its position and the constraint's
                // row id.
                if( obj == null ) {
                    obj = new ReposKeyConstraintColumnDataAccessObject();
                    obj.setColumnSequence( i + 1 );
                    obj.setRowId( constraint.getRowid());

                    constraint.getKeyConstraintColumns().add( obj );
                }

                // Names are resolved to row ids in the current tables, so the column must exist
                // there before the constraint is updated.
                obj.setConstraintColumnRowId( table.findColumnByName( keyColumnBlue ).getRowid());
                if( parentColumnBlue != null ) {
                    obj.setParentColumnRowId( parentTable.findColumnByName( parentColumnBlue ).getRowid());
                } else {
                    obj.setParentColumnRowId( null );
                }

                // Each changed column row is committed on its own, and only when changes are
                // applied to the database.
                if( context.isApplyToDatabase()) {
                    context.getDam().commit( obj );
                }
            }
        }

        // remove the surplus key columns; the list shrinks on each removal
        for( int i = blue.m_keyColumns.size(); i < red.m_keyColumns.size(); i++ ) {
            ReposKeyConstraintColumnDataObject obj = null;

            // The index stays at blue's size because each removal shifts the next surplus row into
            // that position.
            obj = constraint.getKeyConstraintColumns().get( blue.m_keyColumns.size() );
            constraint.getKeyConstraintColumns().remove( obj );

            if( context.isApplyToDatabase()) {
                obj.markAsDeleted();
                context.getDam().commit( obj );
            }
        }

        // Only single-column constraints get a lookup column, set from that column's parent column
        // row id.
        if( red.m_setLuRowid || blue.m_setLuRowid ) {
            // With more than one key column, the lookup column is left untouched.
            if( constraint.getKeyConstraintColumns().size() == 1 ) {
                ReposKeyConstraintColumnDataObject keyConstraintColumn = constraint
                        .getKeyConstraintColumns().get( 0 );

                MrmColumn constraintColumn = table.findColumnById( keyConstraintColumn.getConstraintColumnRowId());
                constraintColumn.getColumn().setLookupColumnRowId( keyConstraintColumn.getParentColumnRowId());

                if( context.isApplyToDatabase()) {
                    context.getDam().commit( constraintColumn.getColumn());
                }
            }
        }
    }

    /**
     * Keys columns by name for Differ; the LinkedHashMap keeps list order, and a repeated name
     * keeps only the last column.
     */
    private static Map<String, ColumnMatter> toColumnMapByName( List<ColumnMatter> columns ) {

        // The insertion order passed to Differ follows the column list.
        LinkedHashMap<String, ColumnMatter> columnByName = new LinkedHashMap<String, ColumnMatter>();
        for( ColumnMatter columnMatter : columns ) {
            columnByName.put( columnMatter.m_name, columnMatter );
        }

        return columnByName;
    }

    /**
     * Brings the repository copy of a table from state red to state blue: table properties,
     * columns, primary key, sequence, indexes and foreign keys, in that order. Blue-only items are
     * created and red-only items deleted.
     */
    public static void updateSupportTable( ExecutionContext context, TableMatter blue, TableMatter red )
            throws ReposException, DataAccessException {

        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();
        // The repository table is found by blue's name, so blue and red describe the same table
        // name.
        MrmTable table = repos.findTableByName( blue.m_name );

        // Update the table itself
        if( !blue.shallowEqual( red )) {
            // Table properties are written only when shallowEqual finds a difference.
            blue.updateReposObject( table.getTable());
            if( context.isApplyToDatabase()) {
                dam.commit( table.getTable());
            }
        }

        // Columns
        Set<ReposColumnDataObject> toBeCommitted = new HashSet<ReposColumnDataObject>();
        // Blue's sequence numbers must be set before diffing, because column equality includes
        // them.
        blue.setSequence();
        // Columns are paired by name, so a renamed column shows up as one deletion and one
        // creation.
        Differ differ = new Differ( toColumnMapByName( blue.m_columns ), toColumnMapByName( red.m_columns ));

        while( differ.next()) {

            ColumnMatter columnBlue = (ColumnMatter) differ.base;
            ColumnMatter columnRed = (ColumnMatter) differ.compare;

            // Flag 0 pairs a blue and a red column; 2 marks blue only and 1 red only, as the
            // branch comments show.
            if( differ.flag == 0 ) {
                // Both
                if( !columnBlue.equals( columnRed )) {
                    MrmColumn column = table.findColumnByName( columnBlue.m_name );
                    columnBlue.updateReposObject( repos, column.getColumn());
                    if( context.isApplyToDatabase()) {
                        toBeCommitted.add( column.getColumn());
                    }
                }
            } else if( differ.flag == 2 ) {

                // Blue only
                MrmColumn column = new MrmColumn();
                // A new column data object gets initial values, a new row id and its owning table
                // before blue's values are written over it.
                column.setColumn( new ReposColumnDataAccessObject());
                column.getColumn().setToInitialValues();
                // The new row id is set as the primary key of the column data object.
                column.getColumn().setPrimaryKey( context.getNewRowid());
                column.getColumn().setOwningTableName( table.getName());
                column.getColumn().setOwningTableRowId( table.getId());

                columnBlue.updateReposObject( repos, column.getColumn());
                table.getColumns().add( column );
                if( context.isApplyToDatabase()) {
                    toBeCommitted.add( column.getColumn());
                }

            } else if( differ.flag == 1 ) {

                // Red only
                MrmColumn column = table.findColumnByName( columnRed.m_name );
                // The column leaves the in-memory table even when nothing is applied to the
                // database.
                table.getColumns().remove( column );
                if( context.isApplyToDatabase()) {
                    // Rows in tables that depend on the column are deleted before the column
                    // itself is marked deleted.
                    ChangeUtil.deleteRowsInColumnDependantTables( context.getConnectionData(), column );

                    column.getColumn().markAsDeleted();
                    toBeCommitted.add( column.getColumn());
                }
            }
        }

        // Tables whose name ends with "_XREF" also need a null indicator sequence on every added
        // or changed column.
        if( table.getName().endsWith( "_XREF" )) { //$NON-NLS-1$

            // Determine last used NullIndicatorSeq for table
            int lastSeq = table.getTable().getMaxNullIndicatorSeq();

            // Columns with a null or zero sequence get the next numbers after the table's maximum,
            // e.g. maximum 5 and two such columns give 6 and 7, leaving the maximum at 7; deleted
            // columns are skipped.
            boolean sequenceChanged = false;
            for( ReposColumnDataObject i : toBeCommitted ) {

                if( i.getDataStatus() == DataStatus.DELETED ) {
                    continue;
                }

                boolean isAssigned = true;
                if( i.getNullIndicatorSeq() == null ) {
                    isAssigned = false;
                } else if( i.getNullIndicatorSeq().intValue() == 0 ) {
                    isAssigned = false;
                }

                if( isAssigned ) {
                    continue;
                }

                // Assign unique null indicator seq
                lastSeq++;
                // The maximum is raised for each assignment so numbers are never reused within the
                // table.
                table.getTable().setMaxNullIndicatorSeq( lastSeq );
                i.setNullIndicatorSeq( lastSeq );
                sequenceChanged = true;
            }

            if( sequenceChanged ) {
                dam.commit( table.getTable());
            }
        }

        // Collected columns are committed together, after the XREF step so new sequences are
        // included; the set is filled only when changes are applied, so otherwise it is empty.
        dam.commit( toBeCommitted );

        // PK
        if( blue.m_pk != null && red.m_pk != null ) {

            // Both sides have a key: properties are updated when they differ, then the key columns
            // are synchronized.
            MrmPrimaryKey pk = table.getPrimaryKey();

            // Primitive properties
            if( !blue.m_pk.shallowEqual( red.m_pk )) {
                blue.m_pk.updateReposObject( repos, pk.getKeyConstraint());
                setConstraintDescription( pk, repos, table );
                if( context.isApplyToDatabase()) {
                    dam.commit( pk.getKeyConstraint());
                }
            }

            // Columns in key
            updateConstraint( context, pk, blue.m_pk, red.m_pk );

        } else if( blue.m_pk != null ) {

            // Create
            MrmPrimaryKey pk = createPrimaryKey( context, table );
            // A created key is a system constraint and is set on the table.
            pk.getKeyConstraint().setSystemIndicator( BooleanUtil.I_TRUE );
            table.setPrimaryKey( pk );

            // The key row is committed before its columns are added, since updateConstraint
            // commits column rows that point to its row id.
            blue.m_pk.updateReposObject( repos, pk.getKeyConstraint());
            if( context.isApplyToDatabase()) {
                dam.commit( pk.getKeyConstraint());
            }
            // An empty red makes every blue key column new.
            updateConstraint( context, pk, blue.m_pk, new ConstraintMatter() );
            // The description is generated only after the key columns are in place, then the key
            // is committed again.
            setConstraintDescription( pk, repos, table );
            if( context.isApplyToDatabase()) {
                dam.commit( pk.getKeyConstraint());
            }

        } else if( red.m_pk != null ) {

            // Delete PK
            MrmPrimaryKey pk = table.getPrimaryKey();

            // The key is detached from the table even when nothing is applied; the row is marked
            // deleted only when applying.
            table.setPrimaryKey( null );
            if( context.isApplyToDatabase()) {
                pk.getKeyConstraint().markAsDeleted();
                dam.commit( pk.getKeyConstraint());
            }
        }

        // Sequence
        if( blue.m_sequence != null && red.m_sequence != null ) {

            // Update
            if( !blue.m_sequence.equals( red.m_sequence )) {

                // The existing sequence is found by red's name and renamed to blue's name.
                MrmSequence seq = repos.findSequenceByName( red.m_sequence.m_name );
                blue.m_sequence.updateReposObject( seq.getSequence());
                if( context.isApplyToDatabase()) {
                    dam.commit( seq.getSequence());
                }
            }

        } else if( blue.m_sequence != null ) {

            // Create
            MrmSequence seq = CreateTable.createSequence( dam, repos, blue.m_sequence.m_name );
            // The table's base36 key is set from the created sequence's key type.
            table.getTable().setBase36Key( seq.getKeyType());
            if( context.isApplyToDatabase()) {
                dam.commit( seq.getSequence());
                dam.commit( table.getTable());
            }
        } else if( red.m_sequence != null ) {
            // Delete sequence
            MrmSequence seq = repos.findSequenceByName( red.m_sequence.m_name );
            // Only sequences with a key type above 1 are removed, the same threshold
            // TableMatter.createFrom uses when reading a sequence.
            if( seq.getKeyType() > 1 ) {

                repos.getSequences().remove( seq );
                if( context.isApplyToDatabase()) {
                    seq.getSequence().markAsDeleted();
                    dam.commit( seq.getSequence());
                }
            }
        }

        // Indexes
        differ = new Differ( blue.m_indexes, red.m_indexes, new ConstraintComparator());

        // Indexes are paired with ConstraintComparator, so they match by magic id, not by row id.
        while( differ.next()) {

            ConstraintMatter indexBlue = (ConstraintMatter) differ.base;
            ConstraintMatter indexRed = (ConstraintMatter) differ.compare;

            if( differ.flag == 0 ) {
                // Update properties
                MrmIndex index = table.findIndexById( indexRed.m_name );
                if( !indexBlue.shallowEqual( indexRed )) {
                    indexBlue.updateReposObject( repos, index.getKeyConstraint());
                    if( context.isApplyToDatabase()) {
                        dam.commit( index.getKeyConstraint());
                    }
                }

                // Update columns in index
                updateConstraint( context, index, indexBlue, indexRed );

            } else if( differ.flag == 2 ) {

                // Create
                MrmIndex index = createIndex( context, table );
                // New indexes are system constraints; the row is committed before columns are
                // added and again after the description is generated.
                index.getKeyConstraint().setSystemIndicator( BooleanUtil.I_TRUE );
                indexBlue.updateReposObject( repos, index.getKeyConstraint());
                if( context.isApplyToDatabase()) {
                    dam.commit( index.getKeyConstraint());
                }

                // Populate (add columns) and generate description
                updateConstraint( context, index, indexBlue, new ConstraintMatter() );
                // The description is generated once updateConstraint has added the columns.
                setConstraintDescription( index, repos, table );

                if( context.isApplyToDatabase()) {
                    dam.commit( index.getKeyConstraint());
                }

            } else if( differ.flag == 1 ) {

                // Delete
                MrmIndex index = table.findIndexById( indexRed.m_name );

                // Non-system non-unique indexes on tables of type 2 or 14 are kept, unless one of their key
                // columns is being deleted
                if( index.isSystem() || !index.isNonUniqueIndex()
                        || (repos.findTableById( index.getConstraintTableRowId()).getTableType() != 2) &&
                                (repos.findTableById( index.getConstraintTableRowId()).getTableType() != 14)
                        ||
                        (context.getProgressText().startsWith( "Delete column" ) && //$NON-NLS-1$
                                isDeletedColumnPartOfIndexKeyColumns( context, indexRed ))) {

                    // The index is dropped from the table's list, and marked deleted and committed
                    // only when changes are applied.
                    table.getIndexes().remove( index );
                    if( context.isApplyToDatabase()) {
                        index.getKeyConstraint().markAsDeleted();
                        dam.commit( index.getKeyConstraint());
                    }
                }
            }
        }

        // Foreign keys
        differ = new Differ( blue.m_fks, red.m_fks, new ConstraintComparator());

        // Foreign keys follow the same pairing, but they live in the repository's foreign key list
        // rather than in the table.
        while( differ.next()) {

            ConstraintMatter fkBlue = (ConstraintMatter) differ.base;
            ConstraintMatter fkRed = (ConstraintMatter) differ.compare;

            if( differ.flag == 0 ) {

                // Update
                MrmForeignKey fk = repos.findForeignKeyById( fkRed.m_name );

                // Only the shallow properties decide whether the constraint row is rewritten; key
                // columns are synchronized next in any case.
                if( !fkBlue.shallowEqual( fkRed )) {
                    fkBlue.updateReposObject( repos, fk.getKeyConstraint());

                    if( context.isApplyToDatabase()) {
                        dam.commit( fk.getKeyConstraint());
                    }
                }
                updateConstraint( context, fk, fkBlue, fkRed );

            } else if( differ.flag == 2 ) {
                // Create
                BasicTableUtil.createForeignKey( context, table, fkBlue );
            } else if( differ.flag == 1 ) {

                // Delete
                MrmForeignKey fk = repos.findForeignKeyById( fkRed.m_name );

                // The foreign key is removed from the repository by row id before its row is
                // marked deleted.
                repos.deleteForeignKeyById( fk.getRowid());
                if( context.isApplyToDatabase()) {
                    fk.getKeyConstraint().markAsDeleted();
                    dam.commit( fk.getKeyConstraint());
                }
            }
        }
    }

    /**
     * Checks if the column being deleted is part of the index key columns
     * 
     * @param context Context
     * @param indexRed index matter to check for key columns
     * @return true if deleted column is part of the index key columns
     */
    public static boolean isDeletedColumnPartOfIndexKeyColumns( ExecutionContext context, ConstraintMatter indexRed ) {
        // Matches progress text of the form Delete column "NAME"; the closing quote keeps key
        // column CITY from matching a deletion of CITY_CODE.
        for( String keyColumn : indexRed.m_keyColumns ) {

            keyColumn = "Delete column \"" + keyColumn + "\""; //$NON-NLS-1$ //$NON-NLS-2$

            // A prefix match, so any text may follow the quoted column name.
            if( context.getProgressText().startsWith( keyColumn )) {
                return true;
            }
        }
        return false;
    }

    public static MrmForeignKey createForeignKey( ExecutionContext context, MrmTable table, ConstraintMatter fkMatter )
            throws DataAccessException, ReposException {
        // Creates a system foreign key for the table from the matter, adds its columns and
        // description, and registers it in the repository.
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();

        // The private helper sets the table row id and foreign key type; the indicators set just
        // below are defaults.
        MrmForeignKey fk = createForeignKey( context, table );
        fk.getKeyConstraint().setSystemIndicator( BooleanUtil.I_TRUE );
        fk.getKeyConstraint().setCascadeDeleteIndicator( BooleanUtil.I_TRUE );
        fk.getKeyConstraint().setCascadeUpdateIndicator( BooleanUtil.I_FALSE );
        fk.getKeyConstraint().setEnforcedIndicator( BooleanUtil.I_TRUE );
        fk.getKeyConstraint().setIndexOnFkIndicator( BooleanUtil.asInteger( fkMatter.m_indexOnFk ));

        // updateReposObject then rewrites enforcement, cascade and index-on-FK from the matter, so
        // the matter's values are the ones stored.
        fkMatter.updateReposObject( repos, fk.getKeyConstraint());
        if( context.isApplyToDatabase()) {
            dam.commit( fk.getKeyConstraint());
        }

        // An empty red makes every key and parent column new.
        updateConstraint( context, fk, fkMatter, new ConstraintMatter() );
        setConstraintDescription( fk, repos, table );

        if( context.isApplyToDatabase()) {
            dam.commit( fk.getKeyConstraint());
        }

        // The key joins the repository's list only after its columns and description are set.
        repos.getForeignKeys().add( fk );

        return fk;
    }

    public static void updateUniqueKey( ExecutionContext context, MrmTable bo ) throws DataAccessException,
            ReposException {
        // Makes the table's unique keys match its columns' unique flags: keys on missing or
        // non-unique columns are deleted, and each unique column without a key gets one.
        DataAccessManager dam = context.getDam();

        HashMap<String, MrmUniqueKey> keyByRowid = new HashMap<String, MrmUniqueKey>();

        // The loop runs over a copy so that keys can be removed from the table's own list while
        // iterating.
        List<MrmUniqueKey> uniqueKeys = new ArrayList<MrmUniqueKey>( bo.getUniqueKeys());

        for( MrmUniqueKey mrmUniqueKey : uniqueKeys ) {

            // The key's column row id is trimmed before the lookup.
            MrmColumn column = bo.findColumnById( mrmUniqueKey.getKeyColumnId().trim());
            if( column == null || !column.isUnique()) {

                // Delete invalid column key
                bo.getUniqueKeys().remove( mrmUniqueKey );
                if( context.isApplyToDatabase()) {
                    mrmUniqueKey.getKeyConstraint().markAsDeleted();
                    context.getDam().commit( mrmUniqueKey.getKeyConstraint());
                }

            } else {
                // Surviving keys are indexed by trimmed column row id so the second loop can tell
                // which unique columns already have a key.
                keyByRowid.put( mrmUniqueKey.getKeyColumnId().trim(), mrmUniqueKey );
            }
        }

        // Each unique column whose row id is not in the map gets a new key.
        for( MrmColumn mrmColumn : bo.getColumns()) {

            if( !mrmColumn.isUnique()) {
                continue;
            }

            // The lookup uses the column's row id as returned, without trimming.
            MrmUniqueKey key = keyByRowid.get( mrmColumn.getRowid());

            if( key != null ) {
                continue;
            }

            // Create new unique key
            key = createUniqueKey( context, bo );

            key.getKeyConstraint().setSystemIndicator( BooleanUtil.I_TRUE );
            // The new key gets a single column row with sequence 1, pointing at the column and
            // carrying the key's own row id.
            key.getKeyConstraintColumns().add( new ReposKeyConstraintColumnDataAccessObject());
            key.getKeyColumn().setColumnSequence( 1 );
            key.getKeyColumn().setConstraintColumnRowId( mrmColumn.getRowid());
            key.getKeyColumn().setRowId( key.getRowid());

            setConstraintDescription( key, context.getRepository(), bo );

            if( context.isApplyToDatabase()) {
                dam.commit( key.getKeyConstraint());
                dam.commit( key.getKeyColumn());
            }
        }

    }
}
