/*
 * Turns a search filter string for one business entity into an SQL condition clause plus bind
 * parameters. Callers configure an instance through chained setters (table type, case sensitivity,
 * bind or literal mode, alias, hub state indicators) and then call parse. setUseBinds has to come
 * before any parse that yields conditions, because it is the only place the conditions parser is
 * chosen. parse tokenizes the filter and groups the conditions by field path. Plain fields become
 * column conditions and dotted paths become subquery conditions tied to the root table through a
 * foreign key. Each value is converted to its column's data type, and problems with individual
 * fields are collected and thrown together as one validation error.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.Table;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.ChildFilterSqlBuilder;
import com.valmeto.mdm.cs.util.Clauses;
import com.valmeto.mdm.cs.util.CoFilterDataFilterParserHelper;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.cs.util.DbBindConditionsParser;
import com.valmeto.mdm.cs.util.DbConditionsParser;
import com.valmeto.mdm.cs.util.DbLiteralConditionsParser;
import com.valmeto.mdm.cs.util.FieldCondition;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.cs.util.MrmColumnRepresentation;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.sdo.cs.base.ValidationErrors;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.sss.Condition;
import com.valmeto.mdm.sss.SmartSearchQueryToolkit;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * The configuration fields are plain mutable state read during parse, so a setter call affects
 * every later parse on the same instance.
 */
public class CoFilterDataFilterParserImpl extends CoFilterParser
    implements CoFilterDataFilterParser
{
    /**
     * A value written as [a,b,...] is a range or a list; these three constants mark its start, end
     * and separator for processField.
     */
    private static final String FILTER_RANGE_DELIMETER = ",";
    private static final String FILTER_RANGE_END = "]";
    private static final String FILTER_RANGE_START = "[";
    /**
     * When a filter key is in this set, its values are system names, and transformValue replaces
     * each one with that system's rowid.
     */
    private static final Set<String> ROWID_SYSTEM_NAMES = Sets.newHashSet("ROWID_SYSTEM");
    private static final String DOT = ".";
    private static final Logger LOGGER = Logger.getLogger(CoFilterDataFilterParserImpl.class);
    /**
     * An instance field despite its constant-style name; processRelFieldCondition pushes this
     * parser's hub state indicators into it, so each parser has its own builder state.
     */
    private final ChildFilterSqlBuilder SQL_BUILDER = new ChildFilterSqlBuilder();
    /**
     * Both condition parsers are static and shared by all instances; setUseBinds picks one of
     * them.
     */
    private static final DbBindConditionsParser bindDbParser = new DbBindConditionsParser();
    private static final DbLiteralConditionsParser literalDbParser = new DbLiteralConditionsParser();

    private static final String ROWID_OBJECT = "ROWID_OBJECT";
    private static final String ORIG_ROWID_OBJECT = "ORIG_ROWID_OBJECT";
    private static final String HUB_STATE_IND = "HUB_STATE_IND";
    
    /**
     * Fixed-width character types whose bound values are right-padded to the column's data length
     * in getObjectFromType; all other types get length -1.
     */
    private static Set<DataType> PADDED_TYPES = Collections.unmodifiableSet(new HashSet<DataType>()
    {
        {
            add(DataType.CHAR);
            add(DataType.NCHAR);
        }
    });

    private final StepContext stepContext;
    /**
     * Stays null until setUseBinds runs, and both rendering and bind extraction go through it.
     */
    private DbConditionsParser conditionsParser;
    private boolean useBinds;
    private boolean caseInsensitive = false;
    private TableType tableType = TableType.BASE_OBJECT;
    private String alias = null;
    private Set<HubStateIndicator> hubStateIndicators = new HashSet<>();
    
    /**
     * The repository is looked up on the first get and then reused for the life of this parser, so
     * every method below shares one instance.
     */
    private Supplier<MrmRepository> mrmRepositorySupplier = Suppliers.memoize(new Supplier<MrmRepository>()
    {
        @Override
        public MrmRepository get()
        {
            try
            {
                return StepHelper.getMrmRepository(stepContext.getRepository());
            }
            catch (StepException e)
            {
                // Supplier.get cannot throw a checked exception, so the StepException is rethrown
                // as a runtime exception carrying its localized message.
                throw new SipRuntimeException(e.getLocalizedMessage());
            }
        }
        
    });

    /**
     * Non-string types always compare with EQUALS; a string value switches to LIKE only when the
     * helper finds a text wildcard in it.
     */
    private static FieldCondition.OPERATOR getEqualityOperator(String queryValue, DataType type)
    {
        if (!type.isString())
            return FieldCondition.OPERATOR.EQUALS;

        return CoFilterDataFilterParserHelper.hasTextWildCard(queryValue)? FieldCondition.OPERATOR.LIKE: FieldCondition.OPERATOR.EQUALS;
    }

    /**
     * Mirrors getEqualityOperator for "!=": NOT_EQUALS, or NOT_LIKE for a string value that
     * contains a wildcard.
     */
    private static FieldCondition.OPERATOR getNotEqualityOperator(String queryValue, DataType type)
    {
        if (!type.isString())
            return FieldCondition.OPERATOR.NOT_EQUALS;

        return CoFilterDataFilterParserHelper.hasTextWildCard(queryValue)? FieldCondition.OPERATOR.NOT_LIKE: FieldCondition.OPERATOR.NOT_EQUALS;
    }

    public CoFilterDataFilterParserImpl(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }

    @Override
    public CoFilterDataFilterParser setTableType(final TableType type)
    {
        // Rejects null, so tableType is never null once set this way; the default is BASE_OBJECT.
        Validate.notNull(type);
        this.tableType = type;
        return this;
    }

    @Override
    public CoFilterDataFilterParser setCaseInsensitive(boolean caseInsensitive)
    {
        this.caseInsensitive = caseInsensitive;
        return this;
    }

    @Override
    public CoFilterDataFilterParser setUseBinds(boolean useBinds)
    {
        this.useBinds = useBinds;
        // Bind mode also affects value conversion: CHAR and NCHAR values are padded only when
        // binds are used, and getDbFilterWithBinds returns bind parameters only in this mode.
        this.conditionsParser = useBinds? bindDbParser: literalDbParser;
        return this;
    }

    @Override
    public CoFilterDataFilterParser setAlias(String alias)
    {
        this.alias = alias;
        return this;
    }

     @Override
    public SqlWithBinds parse(String filter, Simple simple) throws StepException
     {
        // An empty or null filter returns before any validation, so a null simple is accepted in
        // that case.
        if (StringUtils.isEmpty(filter)) {
            return new SqlWithBinds("", Collections.emptyList());
        }
         Validate.notNull(stepContext);
         Validate.notNull(simple);
         MrmRepository mrmRepository = mrmRepositorySupplier.get();
         Validate.notNull(mrmRepository);
         QuanotroUID uid = simple.getHubObject().getUid();
         MrmTable table = getTable(mrmRepository.findBaseObjectByName(uid.getName()));
         // A blank alias falls back to the table name, so with no alias set the columns are
         // qualified by the chosen table's own name.
         return getDbFilterWithBinds(filter, simple, StringUtils.isBlank(alias)? table.getName(): alias);
    }

    /**
     * Builds one FieldCondition for a single column. A bracketed value becomes a multi-value
     * condition; any other value goes to buildEqualityCondition. The key is used only to detect
     * ROWID_SYSTEM lookups.
     */
    private FieldCondition processField(String key, Condition queryCondition, MrmColumn mrmColumn) throws SipParseException
    {
        String queryValue = queryCondition.getRight();
        String queryOperator = queryCondition.getOperator();
        DataType type = mrmColumn.getDataType();
        // Only CHAR and NCHAR carry the column's data length; every other type gets -1, which
        // disables padding later.
        int length = PADDED_TYPES.contains(type) ? mrmColumn.getColumn().getDataLength() : -1;
        if (queryValue.startsWith(FILTER_RANGE_START) && queryValue.endsWith(FILTER_RANGE_END))
        {
            // The brackets are stripped before splitting, e.g. "[10,20]" gives {"10","20"}; "[]"
            // gives a single empty string, which is then converted like any other value.
            String[] rangeMap = queryValue.substring(FILTER_RANGE_START.length(),
                queryValue.length() - FILTER_RANGE_END.length()).split(FILTER_RANGE_DELIMETER);

            // Operator mapping for ranges: "=" gives BETWEEN, "in" in any case gives IN, "!="
            // gives NOT_BETWEEN, and any other operator gives NOT_IN.
            if (!queryOperator.toLowerCase().equals("in") && !queryOperator.equals("="))
            {
                return new FieldCondition(mrmColumn.getName(),
                    queryCondition.getOperator().equals("!=") ?
                        FieldCondition.OPERATOR.NOT_BETWEEN : FieldCondition.OPERATOR.NOT_IN,
                        transformValue(key, rangeMap, type, length), type, caseInsensitive);
            }

            return new FieldCondition(mrmColumn.getName(),
                queryCondition.getOperator().equals("=") ?
                    FieldCondition.OPERATOR.BETWEEN : FieldCondition.OPERATOR.IN,
                    transformValue(key, rangeMap, type, length), type, caseInsensitive);
        }
        // Any operator other than "!=" takes the equality branch inside buildEqualityCondition.
        return buildEqualityCondition(mrmColumn.getName(), key, queryValue, type, length, queryCondition.getOperator());
    }

    /**
     * Picks EQUALS or NOT_EQUALS, or their LIKE forms for wildcarded strings, and converts the
     * single value to the column type.
     */
    private FieldCondition buildEqualityCondition(String name, String key, String queryValue, DataType type, int length,
            String queryOperator) throws SipParseException
    {

        FieldCondition.OPERATOR operator;
        if (queryOperator.equals("!="))
        {
            operator = CoFilterDataFilterParserImpl.getNotEqualityOperator(queryValue, type);
        }
        else
        {
            operator = CoFilterDataFilterParserImpl.getEqualityOperator(queryValue, type);
        }

        String value = queryValue;
        int expectedLength = length;
        // Pattern values are rewritten to database wildcard syntax. Their expected length drops to
        // -1 so that CHAR padding does not append spaces after the pattern.
        if ((type.isString()) && (FieldCondition.OPERATOR.LIKE.equals(operator) || FieldCondition.OPERATOR.NOT_LIKE.equals(operator)))
        {
            Validate.notNull(value);
            value  = CoFilterDataFilterParserHelper.beToDbWildcard(queryValue);
            String rTrimmed = StringUtil.rtrim(value);
            // Trailing spaces are removed only when the trimmed pattern ends in the any-chars
            // wildcard; otherwise the spaces stay part of the pattern.
            value = rTrimmed.endsWith(CoFilterDataFilterParserHelper.DB_ANY_CHARS_WILDCARD)? rTrimmed: value;
            /**
             * If a string has been rTrim'd during conversion ensure
             * length checks are not applied.
             */
            expectedLength = -1;
        }
        return new FieldCondition(name, operator
            , transformValue(key, new String[] { value }, type, expectedLength), type,caseInsensitive);
    }

    /**
     * Converts each string in order into the column's Java value, so the result array lines up
     * index for index with the input.
     */
    private Object[] transformValue(String key, String[] strings, DataType type, int length) throws SipParseException
    {
        Object[] objects = new Object[strings.length];
        for (int i = 0; i < strings.length; i++)
        {
            String string = strings[i];
            // The comparison is exact, so only a key equal to "ROWID_SYSTEM" triggers the
            // system-name lookup.
            if (ROWID_SYSTEM_NAMES.contains(key))
            {
                MrmSystem system = mrmRepositorySupplier.get().findSystemByName(string);
                if (system == null)
                {
                    // An unknown system name fails the whole value list with SIP-14343.
                    throw new SipParseException("SIP-14343");
                }
                string = system.getSystem().getRowId();
            }
            Object value = getObjectFromType(string, type, length);
            objects[i] = value;
        }
        return objects;
    }

    /**
     * Maps a filter string to the value type used for the column's data type. Numeric and date
     * inputs are trimmed first, so surrounding spaces are tolerated.
     */
    private Object getObjectFromType(String value, DataType type, int length) throws SipParseException
    {
        try
        {
            switch(type)
            {
                case DATE:
                case TIMESTAMP:
                    return CoFilterDataFilterParserHelper.parseDate(value.trim(), type);
                case INT:
                    return NumUtil.longValue(value.trim());
                case NUMBER:
                    // The value is parsed with the English locale, rendered back as a plain string
                    // and parsed again, so a decimal point is expected rather than a comma.
                    String number = NumUtil.localizeToPlainString(NumUtil.parseBigDecimal(value.trim(), Locale.ENGLISH), Locale.ENGLISH);
                    return NumUtil.parseBigDecimal(number.trim(), Locale.ENGLISH);
                case CHAR:
                case NCHAR:
                    // With binds, a CHAR(5) value "AB" becomes "AB   " to match the stored
                    // fixed-width value; a length of -1 leaves the value unchanged.
                    return useBinds ? StringUtils.rightPad(value, length) : value;
                default:
                    // Trailing whitespace is removed in both bind and literal mode.
                    return useBinds ? StringUtil.rtrim(value) : StringUtil.rtrim(value);
            }
        }
        catch (NumberFormatException e)
        {
            // NumberFormatException extends IllegalArgumentException, so this catch must stay
            // before the broader one to keep its own code, SIP-50028.
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new SipParseException("SIP-50028", e.getLocalizedMessage());
        }
        catch (final IllegalArgumentException e)
        {
            LOGGER.error(e.getLocalizedMessage(), e);
            // Any other argument error during conversion, such as a bad date, is reported as
            // SIP-50025.
            throw new SipParseException("SIP-50025",  e.getLocalizedMessage());
        }
    }

    private MrmTable getTable(MrmBaseObject bo)
    {
        // BASE_OBJECT, or no type at all, uses the base object itself; any other type resolves to
        // the related table through the helper.
        if (tableType == null || TableType.BASE_OBJECT.equals(tableType))
        {
            return bo;
        }
        return DataLoaderHelper.getTable(bo, tableType);
    }

    /**
     * Runs the full pipeline: tokenize, group and convert conditions, fail on collected errors,
     * render the clause, then pick the binds.
     */
    private SqlWithBinds getDbFilterWithBinds(final String filter, final Simple simple, final String alias) throws StepException
    {
        if (StringUtils.isEmpty(filter)) {
            return new SqlWithBinds("", Collections.emptyList());
        }

        MrmRepository mrmRepository = mrmRepositorySupplier.get();
        Clauses conditionClause = null;
        Collection<FieldCondition> conditions = Collections.emptyList();
        // A whitespace-only filter passes the empty check above but skips this block, giving an
        // empty clause with no binds.
        if (StringUtils.isNotBlank(filter))
        {
            List<Condition> parsedFilter = SmartSearchQueryToolkit.parse(filter);
            QuanotroUID uid = simple.getHubObject().getUid();
            MrmTable table = getTable(mrmRepository.findBaseObjectByName(uid.getName()));
            SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
            List<ValidationError> errors = new ArrayList<>();
            // Field problems are added to errors instead of stopping at the first one, so a single
            // call reports every bad field group.
            conditions = processedParsedCondition(simple, parsedFilter, table, errors, csBaseTypes);
            if (!errors.isEmpty())
            {
                ValidationErrors validationErrors = csBaseTypes.create(ValidationErrors.class);
                validationErrors.setError(errors);
                // All collected errors are thrown together as one ValidationErrors object with
                // code SIP-50022.
                throw new StepException((DataObject) validationErrors, "SIP-50022");
            }
            try
            {
                // With no usable conditions, conditionClause stays null and the result is an empty
                // string rather than a call into the parser.
                conditionClause = conditions.isEmpty()? null: conditionsParser.prepareDbCondition(mrmRepository, table, conditions, alias);
            }
            catch (SipParseException e)
            {
                LOGGER.error(e.getLocalizedMessage(), e);
                // Render failures lose their original code here and surface as SIP-50027.
                throw new StepException("SIP-50027");
            }
        }

        final String resultFilter = conditionClause == null? "": conditionClause.getConditionClause();
        // Binds are returned only in bind mode and only when a non-empty clause was produced;
        // otherwise the list is empty.
        final List<Parameter> binds = useBinds ? StringUtils.isEmpty(resultFilter) ?
            Collections.emptyList() : conditionsParser.getBinds(conditions) : Collections.emptyList();

        return new SqlWithBinds(resultFilter, binds);
         
    }
    
    /**
     * Turns the parsed conditions into FieldConditions, one group per path, and records a
     * ValidationError for each group that fails.
     */
    private Collection<FieldCondition> processedParsedCondition(Simple simple, List<Condition> parsedFilter,
            MrmTable table, List<ValidationError> validationErrors, SdoTypes csBaseTypes)
    {
        List<FieldCondition> conditions = new ArrayList<>();

        String rootPath = simple.getFullName();
        // The map preserves first-seen order, so the output conditions follow the order in which
        // the paths first appear in the filter.
        Map<String, List<Condition>> conditionsByPath = groupByPath(parsedFilter, rootPath);

        //process the conditions group of each path
        for (Map.Entry<String, List<Condition>> entry : conditionsByPath.entrySet()) {
            try {
                // Only grouped related paths contain a dot, because groupByPath prefixes them with
                // rootPath; plain field keys never do.
                if (entry.getKey().contains(DOT))
                {
                    conditions.addAll(processRelFieldCondition(rootPath, table, entry.getKey(), entry.getValue()));
                }
                else
                {
                    for (Condition condition : entry.getValue())
                    {
                        processSimpleFieldCondition(simple, table, conditions, condition, entry.getKey());
                    }
                }            
            }
            catch (CoFilterDataFilterParserException e)
            {
                // The failing group is reported and the loop moves on. Within a plain-field group,
                // though, conditions after the failing one are not processed.
                LOGGER.error(e.getLocalizedMessage(), e);
                final ValidationError validationError = csBaseTypes.create(ValidationError.class);
                validationError.setField(Collections.singletonList(e.getTargetFieldName()));
                validationError.setCode(e.getErrorCode());
                validationError.setMessage(e.getLocalizedMessage());
                validationErrors.add(validationError);
            }
        }
        return conditions;
    }

    
    /**
     * Groups conditions by their field's parent path. Given root "Person", "firstName" keys as
     * "firstName" and "addresses.city" keys as "Person.addresses", so all fields of one related
     * object share a group.
     */
    private Map<String, List<Condition>> groupByPath(List<Condition> parsedFilter, String rootPath) {
        Map<String, List<Condition>> conditionsByPath = new LinkedHashMap<>();
        for (Condition condition : parsedFilter)
        {
            String field = condition.getLeft().trim();
            // handle nested field names
            int pos = field.lastIndexOf(DOT);
            String path = field.contains(DOT) ? rootPath + DOT + field.substring(0, pos) : field;
            List<Condition> added = conditionsByPath.get(path);
            if (added == null) {
                added = new ArrayList<>();
                conditionsByPath.put(path, added);
            }
            added.add(condition);
            
        }
        return conditionsByPath;
    }
    

    /**
     * Converts all conditions on one related path into subquery conditions keyed by the foreign
     * key that links the path to the root.
     */
    private List<FieldCondition> processRelFieldCondition(String rootPath, MrmTable table, String path,
        List<Condition> conditions) throws CoFilterDataFilterParserException
    {
        MrmRepository mrmRepository = mrmRepositorySupplier.get();
        //gets all COSimples
        List<COSimple<?,?>> simples = SQL_BUILDER.getCOSimplesFromCOPath(mrmRepository, path, true);
        // This parser's own builder takes its hub state indicators before each use.
        SQL_BUILDER.setHubStateIndicators(getHubStateIndicators());
        
        //drop the COSimples that lie above the root path
        int rootDepth = rootPath.split("\\.").length;
        // Keeps the root's own COSimple and everything below it. Root "Person" has depth 1 and
        // keeps all; root "Org.Person" has depth 2 and drops the first entry.
        simples = simples.subList(rootDepth-1, simples.size());

        //take the last COSimple to get the Simple, table and columns needed 
        COSimple<?, ?> child = simples.get(simples.size() - 1);
        // The last COSimple is the object the conditions refer to; its Simple resolves field names
        // and its hub table resolves columns.
        Simple simple = StepHelper.getSimple(stepContext.getRepository(), COUtil.buildPath(child));
        MrmTable childTable = child.findHubObject(mrmRepository);
        
        //group conditions per FK
        Map<ForeignKey, List<Condition>> conditionsByFk = groupByFk(rootPath, path, conditions, simple, childTable);

        //process only one conditions group per FK 
        List<FieldCondition> processed = new ArrayList<>();
        // Each foreign-key group yields exactly one FieldCondition, however many conditions it
        // holds.
        for (Map.Entry<ForeignKey, List<Condition>> entry : conditionsByFk.entrySet()) {
            processed.add(build(entry.getKey(), entry.getValue(), table, simples, childTable, simple));
        }
        return processed;
    }

    
    /**
     * Checks that every condition names a known column of the related object before grouping them
     * by foreign key.
     */
    private Map<ForeignKey, List<Condition>> groupByFk(String rootPath, String path,
        List<Condition> conditions, Simple simple, MrmTable childTable) {
    
        MrmRepository mrmRepository = mrmRepositorySupplier.get();

        Map<ForeignKey, List<Condition>> conditionsByFk = new LinkedHashMap<>();
        for (Condition condition : conditions) {
            //validate that condition is based on a column
            String fieldName = extractFieldName(condition);
            
            String columnName = getColumnName(simple, fieldName); 
            // An unknown column fails immediately with SIP-50216, carrying the field name and the
            // path.
            if (columnName == null)
            {
                final String errorMsg = "The " + fieldName + " column was not found in the " + childTable.getName() + "!"; 
                throw new SipRuntimeException("SIP-50216", new Object[]{fieldName, path}, errorMsg);
            }

            // The constraint depends only on rootPath and path, not on the condition being
            // grouped.
            ForeignKey fKey = new ForeignKey(SQL_BUILDER.getConstraint(mrmRepository, rootPath, path)); 
            List<Condition> added = conditionsByFk.get(fKey);
            if (added == null) {
                added = new ArrayList<>();
                conditionsByFk.put(fKey, added);
            }
            added.add(condition);
            
        }
        return conditionsByFk;
    }
    
    /**
     * Returns the text after the last dot, e.g. "addresses.city" gives "city"; a name with no dot
     * is returned whole, because lastIndexOf yields -1.
     */
    private String extractFieldName(Condition condition) {

        String field = condition.getLeft().trim();
        // handle nested field names
        int pos = field.lastIndexOf(DOT);
        return field.substring(pos+1);
    }

                
    /**
     * Builds one subquery that selects the root's linking column from the related tables and ANDs
     * every condition of the group into its WHERE clause. It then wraps the subquery as a single
     * condition on that column.
     */
    private FieldCondition build(ForeignKey fKey, List<Condition> conditions,
        MrmTable table, List<COSimple<?,?>> simples, MrmTable childTable, Simple child) throws CoFilterDataFilterParserException
    {
        MrmRepository mrmRepository = mrmRepositorySupplier.get();
        // The linking column is taken from whichever side of the foreign key is the root table:
        // the parent column if the root is the parent, otherwise the child column.
        String rootConstraintField = fKey.getParentTable().equals(table.getName())
            ? fKey.getParentColumn() : fKey.getChildColumn();
        SelectStatementBuilder builder = SQL_BUILDER.getSelectStatementBuilder(mrmRepository, simples, rootConstraintField);

        List<Object> values = new ArrayList<>();
        List<DataType> types = new ArrayList<>();
        
        // Inner columns are qualified as "s" plus the last simple's index, e.g. "s2" when three
        // simples remain.
        String childAlias = "s"+(simples.size()-1);
        for (Condition condition : conditions) {
            try
            {
                //validate that condition is based on a column
                String fieldName = extractFieldName(condition);
                String columName = getColumnName(child, fieldName);           
                MrmColumn mrmColumn = childTable.findColumnByName(columName);
                SimpleColumn innerConditionColumn;
                FieldCondition innerCondition;
                // A real column is compared directly; only "origRowidObject" may be missing from
                // the table, and it is matched through an XREF subquery on ROWID_OBJECT instead.
                if (mrmColumn != null) {
                    innerConditionColumn = new SimpleColumn(childAlias, mrmColumn.getName());
                    innerCondition = processField(innerConditionColumn.getColumnRepresentation(builder.getDatabaseType()), condition, mrmColumn);
                }
                else {
                    // Special handling for xref columns (origRowidObject)
                    if (!fieldName.equals("origRowidObject"))
                    {
                        // Any other missing column is reported as SIP-50217 with the field, table
                        // and object names.
                        throw new CoFilterDataFilterParserException("SIP-50217", fieldName, table.getName(), fieldName, child.getFullName());
                    }
                    //builds that condition: SELECT ROWID_OBJECT from XREF where ORIG_ROWID_OBJECT = X
                    innerConditionColumn = new SimpleColumn(childAlias, ROWID_OBJECT);
                    innerCondition = buildXrefOrigRowid(condition, childTable);
                    
                }
                //link previous conditions (at the beginning no. First condition is empty)
                if (builder.getWhereClause().hasConditions())
                    builder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                //the last argument depends on whether the foreign key names a child table
                if (!fKey.getChildTable().isEmpty())
                    conditionsParser.addCondition(builder.getWhereClause(), 
                        new MrmColumnRepresentation(mrmColumn, innerConditionColumn), innerCondition, true);
                else
                    conditionsParser.addCondition(builder.getWhereClause(), 
                        new MrmColumnRepresentation(mrmColumn, innerConditionColumn), innerCondition, false);
                
                // Values and types accumulate in condition order, so they line up with the
                // placeholders added to the WHERE clause.
                values.addAll(innerCondition.getValues());
                types.addAll(innerCondition.getTypes());
            }
            catch (SipParseException e)
            {
                throw new CoFilterDataFilterParserException(e, condition.getLeft());
            }
        }
        // If any condition in the group uses "!=", the operator-aware constructor is used with
        // that operator; otherwise the plain form is built.
        for (Condition condition : conditions)
        {
            if (condition.getOperator().equals("!="))
            {
                return new FieldCondition(rootConstraintField, builder,
                    values.toArray(), types.toArray(new DataType[types.size()]), caseInsensitive, condition.getOperator());
            }
        }    
        return new FieldCondition(rootConstraintField, builder,
            values.toArray(), types.toArray(new DataType[types.size()]), caseInsensitive);
        
    }

    
    /**
     * Builds a subquery over the table's XREF table that returns ROWID_OBJECT for rows whose
     * ORIG_ROWID_OBJECT matches the condition, and wraps it as a condition on ROWID_OBJECT.
     */
    private FieldCondition buildXrefOrigRowid(Condition condition, MrmTable table)
        throws CoFilterDataFilterParserException {

        SelectStatementBuilder builder = SqlBuilderFactory.createInstance(mrmRepositorySupplier.get().getDatabaseType())
                .createSelectStatementBuilder();
        String alias = "x";
        // The XREF table name is the base physical table name plus the XREF suffix, and it is
        // looked up as a child table of that type.
        String xrefName = table.getTable().getTableName() + TableType.XREF.getTableSuffix();
        builder.addToFromList(new Table(xrefName, alias));
        SimpleColumn rowidObject = new SimpleColumn(alias, ROWID_OBJECT);
        builder.addToSelectList(rowidObject);
        SimpleColumn origRowidObject = new SimpleColumn(alias, "ORIG_ROWID_OBJECT");
        // The column metadata comes from the XREF table, so padding and type conversion follow
        // ORIG_ROWID_OBJECT's own definition.
        MrmColumn column = table.findChildTableByName(TableType.XREF.getId(), xrefName).findColumnByName(ORIG_ROWID_OBJECT);
        try
        {
            // The condition is applied to the "x"-qualified ORIG_ROWID_OBJECT column, so range,
            // LIKE and "!=" forms behave as they do for ordinary columns.
            FieldCondition innerCondition = processField(origRowidObject.getColumnRepresentation(builder.getDatabaseType()), condition, column);
            conditionsParser.addCondition(builder.getWhereClause(), 
                new MrmColumnRepresentation(column, origRowidObject), innerCondition, false);
            List<DataType> types = innerCondition.getTypes();
            // The outer condition carries the inner condition's values and types so that binds can
            // be collected from it.
            return new FieldCondition(ROWID_OBJECT, builder,
                innerCondition.getValues().toArray(), types.toArray(new DataType[types.size()]), caseInsensitive);
        }
        catch (SipParseException e)
        {
            throw new CoFilterDataFilterParserException(e, condition.getLeft());
        }
    }

    /**
     * Converts one condition on a field of the root object and appends it to conditions, or throws
     * a parser exception tagged with the field name.
     */
    private void processSimpleFieldCondition(Simple simple, MrmTable table,
        Collection<FieldCondition> conditions, Condition condition, String field) throws CoFilterDataFilterParserException
    {
        // A blank column name means the field is not part of the object, reported as SIP-50216.
        String columnName = getColumnName(simple, field);
        if (StringUtils.isNotBlank(columnName))
        {
            MrmColumn mrmColumn = table.findColumnByName(columnName);
            if (mrmColumn != null)
            {
                try
                {
                    conditions.add(processField(columnName, condition, mrmColumn));
                }
                catch (IllegalArgumentException e)
                {
                    // Validate.notNull in buildEqualityCondition throws IllegalArgumentException,
                    // which is reported here as SIP-50025 for this field.
                    LOGGER.warn(e.getLocalizedMessage(), e);
                    throw new CoFilterDataFilterParserException("SIP-50025",
                        field, field, simple.getFullName());
                }
                catch (SipParseException e)
                {
                    throw new CoFilterDataFilterParserException(e, field);
                }
            }
            else {
                // Special handling for xref columns (origRowidObject)
                if (!field.equals("origRowidObject"))
                {
                    throw new CoFilterDataFilterParserException("SIP-50217", field, table.getName(), field, simple.getFullName());
                }
                // "origRowidObject" has no column on the table itself, so it is matched through
                // the XREF table by buildXrefOrigRowid.
                conditions.add(buildXrefOrigRowid(condition, table));
            }
        }
        else
        {
            throw new CoFilterDataFilterParserException("SIP-50216", field, field, simple.getFullName());
        }
    
    }

    
    /**
     * Returns a read-only view, not a copy, so later setHubStateIndicators calls show through it.
     */
    public Set<HubStateIndicator> getHubStateIndicators() {
        return Collections.unmodifiableSet(this.hubStateIndicators);
    }
    
    @Override
    public CoFilterDataFilterParser setHubStateIndicators (Set<HubStateIndicator> hubStateIndicators){
        // The set is cleared and refilled from the argument rather than replaced, so views handed
        // out earlier stay live; null or empty leaves it empty.
        this.hubStateIndicators.clear();
        if (hubStateIndicators != null && !hubStateIndicators.isEmpty()) {
            this.hubStateIndicators.addAll(hubStateIndicators);
        }
        
        return this;
    }

    

}
