/*
 * Compares the repository's model of its tables and columns with the JDBC metadata read from the
 * live database and returns every difference as a ValidationError. validate maps the database
 * tables by upper-cased name, then walks the repository's table hierarchy and removes each match
 * from that map. Tables that are missing are reported. Matched tables go through validateTable,
 * then validateColumns, then validateColumn for each column pair. Tables still left in the map
 * exist only in the database; they are filtered by ignore rules and the decoupled list before
 * being reported. The regex lists are compiled once at class load, and the adapter supplies the
 * database type and dialect.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that the repository running in the database matches with what MRM thinks
 * the repository is based on database metadata in the repos_table and repos_column
 * tables. 
 * 
 */
public class CheckTablesAndColumns extends PhysicalChecklet {
   
    /**
     * Passed as the source id to every error created here; it is a public, non-final static.
     */
    public static String CHECKLET_ID = "TABLES_AND_COLUMNS";
    
    /**
     * A database table whose name fully matches any of these is never reported as extra. For
     * example, "C_ORDER_CL" matches the second entry and "T_SSS_12_3" matches the last.
     */
    private static String[] IGNORE_TABLE_PATERNS = {
        "\\AC_REPAR_.*",
        "\\AC_.*_CL\\z", 
        ".*_GM\\z",
        "\\AC_REPOS_EXT_HARD_DEL_DETECT",
        "\\AHISTORICAL_BO_EXTRACT",
        "\\AE\\$_.*",
        "\\AT_SSS_\\d+_\\d+\\z"};
    
    /**
     * Consulted only when the adapter reports Oracle, and in addition to the general list.
     */
    private static String[] ORACLE_IGNORE_TABLE_PATERNS = {
        "\\ACREATE\\$JAVA.*",
        "\\AJAVA\\$CLASS.*",
        "\\APLAN_TABLE.*",
        "\\ABIN\\$.*"};
    
    /**
     * Empty, so on DB2 only the general list takes effect.
     */
    private static String[] DB2_IGNORE_TABLE_PATERNS = {};
    
    /**
     * Filled by the static initializer and only read afterwards, by ignoreTableByPattern.
     */
    private static List<Pattern> ignoreTablePatterns = new ArrayList<Pattern>();
    private static List<Pattern> oracleIgnoreTablePatterns = new ArrayList<Pattern>();
    private static List<Pattern> db2IgnoreTablePatterns = new ArrayList<Pattern>();
    
    /**
     * Supplies the database type for the vendor branches and the dialect's date function used when
     * comparing defaults.
     */
    private DatabaseAdapter databaseAdapter;
    
    static {
        // Compiles each expression once at class load; a malformed expression would throw
        // PatternSyntaxException here and fail class initialization.
        for (int i = 0; i < IGNORE_TABLE_PATERNS.length; i++) {
            String str = IGNORE_TABLE_PATERNS[i];
            ignoreTablePatterns.add(Pattern.compile(str));
        }
        
        for (int i = 0; i < ORACLE_IGNORE_TABLE_PATERNS.length; i++) {
            String str = ORACLE_IGNORE_TABLE_PATERNS[i];
            oracleIgnoreTablePatterns.add(Pattern.compile(str));
        }
        
        for (int i = 0; i < DB2_IGNORE_TABLE_PATERNS.length; i++) {
            String str = DB2_IGNORE_TABLE_PATERNS[i];
            db2IgnoreTablePatterns.add(Pattern.compile(str));
        }
        
    }
  
    /**
     * Stores the adapter; every vendor check calls through it, so it must be set before validate
     * runs.
     */
    public CheckTablesAndColumns(DatabaseAdapter dbAdapter) {
        this.databaseAdapter = dbAdapter;
    }

    /**
     * Validate function
     */
    @Override
    public List<ValidationError> validate(MrmRepository repository, SchemaMetaData metaData) {
        // Collects findings from all helper methods; an empty list means no differences were
        // found.
        List<ValidationError> errors = new ArrayList<ValidationError>();
        Map<String, TableMetaData> jdbcTableMap = new HashMap<String, TableMetaData>();
        
        // create list for table comparison
        List<TableMetaData> tableMetaDataList = metaData.getTables();
        for (TableMetaData tableMetaData:tableMetaDataList) {
            // Upper-casing makes the later lookup by repository name case-insensitive; two
            // database tables differing only by case collapse to whichever comes last.
            jdbcTableMap.put(tableMetaData.getName().toUpperCase(), tableMetaData);
        }
        
        // fetch MRM tables to check
        List<MrmTable> tableList = getMrmTables(repository);
            
        // check the tables first
        Iterator<MrmTable> boIter = tableList.iterator();
        while (boIter.hasNext()) {
            MrmTable mrmTable = boIter.next();
            // The code uses remove rather than get, so after the loop the map holds only database
            // tables with no repository counterpart, which the second loop then reports.
            TableMetaData jdbcTable = 
                jdbcTableMap.remove(mrmTable.getTable().getTableName().toUpperCase());
            if (jdbcTable == null) {
                // A missing table of type 24 produces no error at all.
                if (mrmTable.getTableType() == 24) {
                    // this table type is optional, do not fail if not present
                    continue;
                }        
                // A missing table gets physical error 10201 with its name as the only parameter.
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                    10201, CHECKLET_ID);
                error.getParameters().add(mrmTable.getTable().getTableName());

                // missing tables named .._PRL, .._OPL, .._RAW or .._REJ
                // also get a metadata error
                String tableName = mrmTable.getTable().getTableName();
                // Only names ending in PRL, OPL, RAW or REJ also get metadata error 11203. For
                // example, "C_X_RAW" gets both errors, while "C_X" gets only 10201.
                if (!tableName.endsWith("PRL") && !tableName.endsWith("OPL") &&
                        !tableName.endsWith("RAW") && !tableName.endsWith("REJ")) {
                    continue;
                }

                ValidationError err = ValidationUtil.createMetadataError(errors, 11203, CHECKLET_ID);
                setErrorParamaters(err, tableName);
                continue;
            } // else if exists
            
            // An EMO table that exists has already been removed from the map, so it is neither
            // compared nor reported as extra.
            if (mrmTable.getTable().getTableName().endsWith("EMO")) {
               // EMO tables are not validated
               continue;
            }
            
            // Checks table-level properties first, then every column.
            validateTable(repository, errors, mrmTable, jdbcTable);
            
        } // remaining entries are not found in MRM 
        
        // Skip tables starting with C_REPDYN_
        // Skip tables starting with GGS_ if zdt installed
        
        Iterator<TableMetaData> iter = jdbcTableMap.values().iterator();
        // Each filter below skips the table; any table that survives all of them is reported with
        // error 10202.
        while (iter.hasNext()) {
            TableMetaData table = iter.next();
            
            // Skip dynamic report exports
            if (table.getName().startsWith("C_REPDYN_")) {
                continue;
            }

            // The GGS_ prefix is exempt only when the repository reports isZdt.
            if (repository.isZdt()) {
                if (table.getName().startsWith("GGS_")) {
                    continue;
                }
            }
            
            // Skips synonyms, names that match a pattern, and tables belonging to the IM
            // repository.
            if (ignoreTable(table.getName(), table.getType(), repository)) {
                continue;
            }
            
            // Uses the name exactly as the metadata gives it, with no upper-casing.
            if (isDecoupledTable(repository, table.getName())) {
                continue;
            }
            
            ValidationError error = ValidationUtil.createPhysicalError(errors,
                    10202, CHECKLET_ID);
            setErrorParamaters(error, table.getName());
        }
        // Errors appear in discovery order: repository-side problems in hierarchy order, then
        // extra tables in HashMap iteration order, which is unspecified.
        return errors;
    }
    
    /**
     * checks the Decoupled list for a table entry.
     */
    boolean isDecoupledTable(MrmRepository repos, String tableName) {
        // Entries whose cleanup indicator is true are skipped, so such a table is still reported.
        // A match needs object type "T" and an exactly equal, case-sensitive table name.
        for (ReposVirtualSchemaChangeDataObject i : repos.getDecoupled()) {
            if (BooleanUtil.isTrue(i.getCleanupInd())) {
                continue;
            }
            
            if ("T".equals(i.getObjectType()) && 
                    tableName.equals(i.getTableName())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Column counterpart of isDecoupledTable: needs object type "C" and exact matches on both
     * table and column name, again ignoring entries marked for cleanup.
     */
    boolean isDecoupledColumn(MrmRepository repos, String tableName, String columnName) {
        for (ReposVirtualSchemaChangeDataObject i : repos.getDecoupled()) {
            if (BooleanUtil.isTrue(i.getCleanupInd())) {
                continue;
            }
            
            if ("C".equals(i.getObjectType()) && 
                    tableName.equals(i.getTableName())&& columnName.equals(i.getColumnName())) {
                return true;
            }
        }
        
        return false;
    }
    
    // reports a table whose columns share a sequence number
    void validateSequence(List<ValidationError> errors, MrmTable bo) {
        // Keyed by sequence number. At the first repeat the method records one 10211 and stops, so
        // sequences 1, 2, 2, 3, 3 still give only one error.
        HashMap<Integer, MrmColumn> map = new HashMap<Integer, MrmColumn>();
        for (MrmColumn column : bo.getColumns()) {
            if (map.get(column.getColumn().getSequence()) != null) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                        10211, CHECKLET_ID);
                error.getParameters().add(bo.getTable().getTableName());
                break;
            }
            map.put(column.getColumn().getSequence(), column);
        }
    }
    
    /**
     * The nologging and parallel-degree checks run for every database type except SQL Server and
     * DB2.
     */
    private void validateTable(MrmRepository repos, List<ValidationError> errors,
            MrmTable mrmTable, TableMetaData jdbcTable) {
        // nologging and parallel degree are not checked on SQL Server and DB2
        if (!DatabaseType.SQLSERVER.isSameDatabase(getDatabaseType()) && 
                !DatabaseType.DB2.isSameDatabase(getDatabaseType())) {
            // Reported when the repository's nologging flag disagrees with the database; the
            // parameters are the table, the database value and the repository value.
            if (BooleanUtil.isTrue(mrmTable.getTable().getNoLoggingIndicator()) != jdbcTable.isNoLogging()) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                        10215, CHECKLET_ID);
                setErrorParamaters(error, mrmTable.getName(), 
                    String.valueOf(jdbcTable.isNoLogging()), 
                    String.valueOf(mrmTable.getTable().getNoLoggingIndicator()));
            }
            // Any degree other than 1 is an error, whatever the repository holds.
            if (jdbcTable.getParallelDegree() != 1) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                        10216, CHECKLET_ID);
                setErrorParamaters(error, mrmTable.getName(), 
                        jdbcTable.getParallelDegree());
            }
        }
 
        
        // Null becomes "" and whitespace is trimmed, so a null on one side and a blank on the
        // other compare equal.
        String dbTableSpace = jdbcTable.getDataSpace() != null ? jdbcTable.getDataSpace().trim() : ""; 
        String mrmTableSpace = mrmTable.getTable().getDataSpaceName() != null ? 
                mrmTable.getTable().getDataSpaceName().trim() : "";
        // check the tableSpace
        if (!mrmTableSpace.equals(dbTableSpace)) {
            // A tablespace mismatch is not reported for index-organized tables.
            if (!jdbcTable.isOrganizationIndex()) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                        10233, CHECKLET_ID);
                setErrorParamaters(error, mrmTable.getName(), dbTableSpace, mrmTableSpace);
            }
        }
        
        // now check the columns
        validateColumns(repos, errors, mrmTable, jdbcTable);
    }
    
    private void validateColumns(MrmRepository repos, List<ValidationError> errors, 
            MrmTable mrmTable, TableMetaData jdbcTable) {
        // Both maps are keyed by trimmed, upper-cased name, so "Name " and "NAME" are paired.
        Map<String, ColumnMetaData> jdbcColumnByName = new HashMap<String, ColumnMetaData>();
        Map<String, MrmColumn> reposColumnByName = new HashMap<String, MrmColumn>();

        List<ColumnMetaData> columns = jdbcTable.getColumns(); 
        for (ColumnMetaData i : columns) {
            String key = i.getName().trim().toUpperCase();
            jdbcColumnByName.put(key, i);
        }
        for (MrmColumn i : mrmTable.getColumns()) {
            String key = i.getName().trim().toUpperCase();
            // Names that collide after normalization get 10213. The later column replaces the
            // earlier one, so only the last is compared against the database.
            if (reposColumnByName.get(key) != null) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                        10213, CHECKLET_ID);
                setErrorParamaters(error, mrmTable.getName(), i.getName());
            }
            reposColumnByName.put(key, i);
            
            // The column's own record of its owning table must match the table that holds it; a
            // mismatch gives metadata error 12712.
            if (!mrmTable.getName().equals(i.getColumn().getOwningTableName())) {
                ValidationError error = ValidationUtil.createMetadataError(errors,
                        12712, CHECKLET_ID);
                setErrorParamaters(error, 
                    i.getColumn().getOwningTableName(),
                    mrmTable.getName(),
                    i.getName(),
                    mrmTable.getName());
            }
            
            // For type 1 tables with indicator 1 or 3, and type 2 tables with indicator 2 or 3,
            // the code adds an expected virtual column. The matching database column is then
            // compared instead of being reported as extra.
            if ((mrmTable.getTableType() == 1 &&
                    (i.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 1 ||
                    i.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 3)) ||
                (mrmTable.getTableType() == 2 &&
                    (i.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 2 ||
                    i.getColumn().getCaseInsensitiveIndexIndicator().intValue() == 3))) {
                // case-insensitive index exists, validation needed
                ReposColumnDataAccessObject virtualColumnDO = 
                    (ReposColumnDataAccessObject) i.getColumn().duplicate();                
                // The duplicated data object is renamed with the name DatabaseSync builds from the
                // table and column names.
                virtualColumnDO.setColumnName(
                    DatabaseSync.buildVirtualColumnName(mrmTable.getName(), i.getName()));
                // No expected default is set on SQL Server. On Oracle, a type 2 INT column with a
                // parent row id expects LOWER(TO_CHAR("col")) as VARCHAR of length 40. Every other
                // case expects LOWER("col").
                if (!DatabaseType.SQLSERVER.isSameDatabase(repos.getDatabaseType())) {
                    // the virtual column's default is not set on SQL Server
                    if (DatabaseType.ORACLE.isSameDatabase(repos.getDatabaseType()) &&
                            virtualColumnDO.getDataType().equals("INT") &&
                            mrmTable.getTableType() == 2 &&
                            virtualColumnDO.getParentColumnRowId() != null) { // Oracle INT FK column of table type 2
                        virtualColumnDO.setDataDefault("LOWER(TO_CHAR(\"" + i.getName() + "\"))");
                        virtualColumnDO.setDataType("VARCHAR");
                        virtualColumnDO.setDataLength(40);
                    } else { // default logic
                        virtualColumnDO.setDataDefault("LOWER(\"" + i.getName() + "\")");
                    }
                }
                // The value -1 marks the column as synthesized; the comparison loop tests for it
                // to copy nullability.
                virtualColumnDO.setCaseInsensitiveIndexIndicator(-1);
                MrmColumn virtualColumn = new MrmColumn();
                virtualColumn.setVirtual(true);
                virtualColumn.setDataObject(virtualColumnDO);
                // Stored under the generated name, so a real column with that same name would be
                // replaced.
                key = virtualColumnDO.getColumnName().trim().toUpperCase();
                reposColumnByName.put(key, virtualColumn);
            }
        }

        // Differ pairs the two maps by key. Flag 0 uses both sides, flag 2 only the repository
        // column, and flag 1 only the database column.
        Differ differ = new Differ(reposColumnByName, jdbcColumnByName);
        while (differ.next()) {
            MrmColumn mrmColumn = (MrmColumn) differ.base;
            ColumnMetaData jdbcColumn = (ColumnMetaData) differ.compare;
            if (differ.flag == 0) {
                // virtual columns take their nullability from the repository column
                if (mrmColumn.getColumn().getCaseInsensitiveIndexIndicator().intValue() == -1) {
                    // Writes the repository's nullability onto the database metadata object, so
                    // the nullable check in validateColumn always passes for virtual columns.
                    jdbcColumn.setNullable(BooleanUtil.isTrue(mrmColumn.getColumn().getIsNullable()));
                }
                validateColumn(errors, mrmTable.getTable().getTableName(), mrmColumn, jdbcColumn);
            } else if (differ.flag == 2) {
                ValidationError error = ValidationUtil.createPhysicalError(errors,
                        10203, CHECKLET_ID);
                // A repository column with no database column gives 10203, with parameters column
                // then table.
                setErrorParamaters(error, mrmColumn.getColumn().getColumnName(), mrmTable.getTable().getTableName());
            } else if (differ.flag == 1) {
                // skip decoupled columns
                if (!isDecoupledColumn(repos, mrmTable.getTable().getTableName(), jdbcColumn.getName())) {
                    // A database column absent from the repository and not decoupled is reported
                    // through the overload that takes the table name and the code pair
                    // 10204/10224.
                    ValidationError error = ValidationUtil.createPhysicalError(errors, 
                        mrmTable.getTable().getTableName(),  10204, 10224, CHECKLET_ID);
                    setErrorParamaters(error, jdbcColumn.getName(), mrmTable.getTable().getTableName());
                }
            }
        }
        // Runs on the table's own columns only; the synthesized virtual columns exist only in the
        // local map.
        validateSequence(errors, mrmTable);
    }

    private void validateColumn(List<ValidationError> errors, String table, 
            MrmColumn mrmColumn, ColumnMetaData dbColumn) {
        // Qualified as "TABLE.COLUMN" for the nullable and default errors.
        String colQname = table + "." + dbColumn.getName();

        // check data types
        if (!DatabaseType.SQLSERVER.isSameDatabase(getDatabaseType()) || !mrmColumn.isVirtual()) {
            // type validation is skipped for virtual columns on SQL Server
            if(!isTypeCompliant(mrmColumn, dbColumn)) {
                ValidationError error1 = ValidationUtil.createPhysicalError(errors,
                        table, 10205, 10225, CHECKLET_ID);
                setErrorParamaters(error1, dbColumn.getTypeName(), dbColumn.getName(), table, mrmColumn.getColumn().getDataType());
            }
        }
        
        // DB2 uses its own factory; every other database uses the common one.
        MrmDataType mrmtype = null;
        if (!DatabaseType.DB2.isSameDatabase(getDatabaseType())) {
            mrmtype = MrmDataType.create(mrmColumn);
        } else {
            mrmtype = MrmDataType.createForDB2(mrmColumn);
        }
        
        // When the factory yields null, the type is rebuilt from the converter's default length
        // and scale. An IllegalStateException records metadata error 10209 and leaves mrmtype
        // null.
        if (mrmtype == null) {
            // fall back to the converter's default length and scale for the data type
            try {
                DataType dataType = mrmColumn.getDataType();
                DatabaseSpecificDataType dbType = getDatabaseType().getDataTypeConverter().convert(dataType);
                mrmtype = MrmDataType.create(dataType.getDisplayName(), dbType.getDefaultLength(), dbType.getDefaultScale());
            } catch (IllegalStateException exception) {
                // reported as a metadata inconsistency
                ValidationError error = ValidationUtil.createMetadataError(errors, 10209, CHECKLET_ID);
                setErrorParamaters(error, mrmColumn.getColumn().getDataType(), mrmColumn.getName(), table);
            }
        }
        
        // Still null means the type cannot be resolved, so the length, scale, nullable and default
        // checks are all skipped for this column.
        if (mrmtype == null) {
           ValidationError error = ValidationUtil.createPhysicalError(errors,
                    table, 10208, 10228, CHECKLET_ID);
           setErrorParamaters(error, mrmColumn.getColumn().getDataType(), mrmColumn.getName(), table);
           return;
        }
        
        // can only validate type length. the type itself may be different if there
        // is type compliance or if char or varchar for example
        if (mrmtype.isVariableLength() && mrmtype.getLength() != dbColumn.getSize()) {
            ValidationError error;
            if ("NUMBER".equals(mrmtype.getTypeName())) { //$NON-NLS-1$
                error = ValidationUtil.createPhysicalError(errors,
                    table, 10212, 10232, CHECKLET_ID);
            } else {
                error = ValidationUtil.createPhysicalError(errors,
                    table, 10207, 10227, CHECKLET_ID);
            }
            setErrorParamaters(error, dbColumn.getName(), table, 
                    String.valueOf(dbColumn.getSize()),
                    String.valueOf(mrmtype.getLength()));
        }

        
        // Scale is compared only for NUMBER; for example, scale 2 against 0 decimal digits is
        // reported.
        if ("NUMBER".equals(mrmtype.getTypeName()) && //$NON-NLS-1$ 
            mrmtype.getScale() != dbColumn.getDecimalDigits()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors,
                    table, 10206, 10226, CHECKLET_ID);
            setErrorParamaters(error, dbColumn.getName(), table);
        }
       
        // check nullable
        if (dbColumn.isNullable() != mrmColumn.isNullable()) {
            ValidationError error = null;
            if (dbColumn.isNullable()) {
                error = ValidationUtil.createPhysicalError(errors,
                    table, 10209, 10229, CHECKLET_ID);
            } else {
                error = ValidationUtil.createPhysicalError(errors,
                    table, 10210, 10230, CHECKLET_ID);
            }
            setErrorParamaters(error, colQname, table);
        }
        
        // check default
        String dbDefault = normalizeNull(dbColumn.getDefaultValue());
        String mrmDefault = normalizeNull(mrmColumn.getColumn().getDataDefault());
        // When both defaults are present, each is trimmed and cleaned by DataLayerUtil before
        // comparison.
        if (dbDefault != null && mrmDefault != null) {
            dbDefault = DataLayerUtil.getCleanDefaultString(dbDefault.trim());
            mrmDefault = DataLayerUtil.getCleanDefaultString(mrmDefault.trim());
            // When the repository default is this fixed literal and the database default ends with
            // the same trailing text, the database value is replaced by the literal. Any
            // difference in the leading characters is then ignored.
            if (mrmDefault.equals("\u043f\u0457\u0405 Copyright 2004 Quanotro, Inc., All Rights Reserved") && 
                    dbDefault.endsWith(" Copyright 2004 Quanotro, Inc., All Rights Reserved")) {
                dbDefault = "\u043f\u0457\u0405 Copyright 2004 Quanotro, Inc., All Rights Reserved";
            }
            // The defaults are accepted when they are equal, when both are current-timestamp
            // forms, or when both read "null" in any case.
            if (!dbDefault.equals(mrmDefault) 
                  && !isCurrentTimestampDefault(dbDefault, mrmDefault)
                  && !("null".equalsIgnoreCase(dbDefault) && "null".equalsIgnoreCase(mrmDefault))) { 
              // The parameters are the qualified column, the table, then the database and
              // repository defaults.
              ValidationError error = ValidationUtil.createPhysicalError(errors,
                  table, 10214, 10214, CHECKLET_ID);
              setErrorParamaters(error, colQname, table, dbDefault, mrmDefault);
            }
        } else if (!isVirtualDB2Column(mrmColumn) && !ObjectUtil.equalOrBothNull(dbDefault, mrmDefault)){
          // defaults of virtual DB2 columns are not compared
          ValidationError error = ValidationUtil.createPhysicalError(errors,
              table, 10214, 10214, CHECKLET_ID);
          setErrorParamaters(error, colQname, table, dbDefault, mrmDefault);
        }
        
    }

    /**
     * True only for a virtual column on DB2; such columns skip the default comparison when one
     * side has no default.
     */
    private boolean isVirtualDB2Column(MrmColumn mrmColumn) {
        return mrmColumn.isVirtual() && DatabaseType.DB2.isSameDatabase(getDatabaseType());
    }

    
    /**
     * The repository side must be CURRENT_TIMESTAMP. The database side may be the same text or the
     * dialect's date function, compared case-insensitively.
     */
    private boolean isCurrentTimestampDefault(String dbDefault, String mrmDefault) {
        return "CURRENT_TIMESTAMP".equalsIgnoreCase(mrmDefault) && 
                ("CURRENT_TIMESTAMP".equalsIgnoreCase(dbDefault) || 
                      databaseAdapter.getDialect().getDateDbFunction().equalsIgnoreCase(dbDefault));
    }
    
    private static String normalizeNull(String str) {
        // For example, "  null " becomes null, while "0" is returned unchanged and untrimmed.
        return str == null || str.trim().equalsIgnoreCase("NULL") ? null : str;
    }
    
    /**
     * Asks the adapter on every call; nothing is cached.
     */
    private DatabaseType getDatabaseType() {
        return databaseAdapter.getDatabaseType();
    }
    
    /**
     * Order is base objects, landing tables, system tables, then orphaned tables, each expanded
     * depth-first.
     */
    private List<MrmTable> getMrmTables(MrmRepository repository) {
        List<MrmTable> list = new ArrayList<MrmTable>();
        
        // fetch hierarchy
        fetchMrmTables(list, repository.getBaseObjects());
        fetchMrmTables(list, repository.getLandingTables());
        fetchMrmTables(list, repository.getSystemTables());
        fetchMrmTables(list, repository.getOrphanedTables());
        
        return list;
    }
    
    private void fetchMrmTables(List<MrmTable> list, Collection<? extends MrmTable> tables) {
        for (MrmTable table : tables) {
            fetchMrmTables(list, table);
        }
    }
    
    /**
     * Pre-order: a parent is listed before its children, and recursion depth equals nesting depth.
     */
    private void fetchMrmTables(List<MrmTable> list, MrmTable table) {
        list.add(table);
        List<MrmTable> childTables = table.getChildTables();
        for (MrmTable childTable : childTables) {
            fetchMrmTables(list, childTable);
        }
    }    
    
    /** use to ignore some table added to the schema but not used by the system. */ 
    private boolean ignoreTable(String name, String type, MrmRepository repository) {
        // Synonyms return at once. The vendor list is checked before the general list, and IM
        // tables are checked last.
        if (type.equals("SYNONYM")) { // skip synonyms //$NON-NLS-1$
            return true;
        }
        if (DatabaseType.ORACLE.isSameDatabase(getDatabaseType())) {
            if (ignoreTableByPattern(name, oracleIgnoreTablePatterns)) {
                return true;
            }
        } else if (DatabaseType.DB2.isSameDatabase(getDatabaseType())) {
            if (ignoreTableByPattern(name, db2IgnoreTablePatterns)) {
                return true;
            }
        }
        if (ignoreTableByPattern(name, ignoreTablePatterns)) {
            return true;
        }
        // skip IM table
        if (repository.getImRepository().containsTable(name)) {
            return true;
        }        
       
        return false;
    }
    
    /**
     * matches() must cover the whole name, and the first matching pattern returns true; an empty
     * list returns false.
     */
    private boolean ignoreTableByPattern(String tableName, List<Pattern> patterns) {
        for(Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(tableName);
            if(matcher.matches()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Type compliance checking
     * @return true if types are compliant, otherwise false 
     */
    private boolean isTypeCompliant(MrmColumn mrmColumn, ColumnMetaData dbColumn) {
        // Compares the repository's declared type string with the JDBC type name using
        // ColumnMetaData's rule.
        return ColumnMetaData.isTypeCompliant(mrmColumn.getColumn().getDataType(), dbColumn.getTypeName());
    }
    
    /**
     * Appends the values in the given order after any parameters already on the error.
     */
    private void setErrorParamaters(ValidationError error, Object... parameters) {
        for(Object parameter : parameters) {
            error.getParameters().add(parameter);
        }
    }

}
