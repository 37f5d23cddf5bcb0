/*
 * Checks every query in the repository's query groups and collects validation errors in a list
 * instead of throwing. Queries with a primary table are parsed as SQL and walked recursively:
 * validateObject sends each parse-tree node to a type-specific method, table nodes record their
 * aliases in one map for that query, and column references are resolved against that map and the
 * repository's table definitions. After the walk the statement is checked for its primary table,
 * allowed select functions, matching package columns and the state-indicator column. Custom
 * queries in the BE query group are instead read as JSON search queries and checked against the
 * business entity they name.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.util.BooleanUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valmeto.mdm.searchquery.SearchField;
import com.valmeto.mdm.searchquery.SearchQuery;
import com.valmeto.mdm.searchquery.SortField;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.ValidationCheck;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Validates the repository query objects
 */
public class CheckQuery extends RepositoryChecklet {
	/**
	 * Identifier put on every error this checklet reports, both through createError and through
	 * the ValidationError constructor.
	 */
	public static final String CHECKLET_ID = "CheckQuery";
    /**
     * Accepts only the whole type value, in any letter case: matches() is used, so "Extended"
     * passes but "basic2" fails.
     */
    private static final Pattern TYPE_PATTERN = Pattern.compile("basic|extended", Pattern.CASE_INSENSITIVE);
    /**
     * One Gson instance per checklet, used only to read BES queries from their stored JSON text.
     */
    private Gson gson = new Gson();

	/**
	 * Each query takes one path. With a primary table it goes to SQL validation. Without one, a
	 * non-custom query gets error 10807, and a custom query is checked as a BES query only when
	 * its group is named "!!BEQueryGroup".
	 */
	@Override
	public List<ValidationError> validate(MrmRepository repos) {
		List<ValidationError> errors = new ArrayList<>();
		List<MrmQueryGroup> queryGroups = repos.getQueryGroups();
		for (MrmQueryGroup group : queryGroups) {
			List<MrmQuery> queries = group.getQueries();
			for (MrmQuery query : queries) {
                if (query.getPrimaryTableId() == null) {
                    if (!BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                        ValidationError error = createError(errors, 10807);
                        // The table-id parameter is the text NULL here, in the same two-parameter
                        // form validateQuery uses when a table id does not resolve.
                        error.getParameters().add("NULL");
                        error.getParameters().add(query.getName());
                    } else {
                        // Custom queries in any other group get no check at all.
                        if (StringUtils.equals("!!BEQueryGroup", group.getName())) {
                            validateBesQuery(errors, repos, query);
                        }
                    }
                } else {
                    validateQuery(errors, repos, query);
                }
            }
		}
		return errors;
	}

	/**
	 * Validates the syntax of the query and is consistent with the repository
	 */
	void validateQuery(List<ValidationError> errors, MrmRepository repos, MrmQuery query) {
		// Custom queries return at once, so none of the checks below apply to them.
		if (query.isCustom()) {
	        return ;
		}

		// A parse failure jumps to the catch below as error 10801, and none of the later checks
		// run for that query.
		SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
		try {
			SelectStatement statement = parser.parseSelectStatement();
			// A fresh alias map for each query; the recursive walk fills it from table nodes and
			// reads it for column references.
			Map<String,Object> aliases = new HashMap<>();
			validateObject(errors, aliases, repos, query, (Object) statement);

			// 10807 here means the primary table id does not resolve in the repository; 10805
			// means the table exists but the parsed statement does not reference it by name.
			MrmTable table = repos.findTableById(query.getPrimaryTableId());
			if (table == null) {
				ValidationError error = createError(errors, 10807);
				error.getParameters().add(query.getPrimaryTableId());
				error.getParameters().add(query.getName());
			} else if (!QueryUtil.isTableInQuery(statement, table.getName())) {
				ValidationError error = createError(errors, 10805);
				error.getParameters().add(query.getName());
			}
			for (Object item : statement.getColumns()) {
				if (item instanceof SelectColumn) {
					SelectColumn sc = (SelectColumn)item;
					if (sc.getFunction() != null) {
						// Upper-casing makes the whitelist ignore case, and the pipe delimiters
						// force a whole-name match: count passes as COUNT, while a name like MI
						// fails because "|MI|" is not in the list.
						String funcName = sc.getFunction().getName().toUpperCase();
						if (!"|COUNT|MIN|MAX|SUM|AVG|NULLIF|TO_CHAR|".contains("|" + funcName + "|")) {
							ValidationError error = createError(errors, 10810);
							error.getParameters().add(query.getName());
							error.getParameters().add(funcName);
						}
					}
				}
			}
			// Every package built on this query must report column names equal to the statement's
			// select-list names; each package that differs gets its own 10808 error.
			List<MrmPackage> pkgs = repos.findPackagesByQueryId(query.getRowid());
			List<String> qryCols = statement.getColumnNames();
			for (MrmPackage pkg : pkgs) {
				if (!qryCols.equals(pkg.getColumnNames())) {
					new ValidationError("SIP-MV-10808", CHECKLET_ID, new Object[]{query.getName(), pkg.getName()}, errors);
				}
			}
			// The state-indicator check applies only to non-system queries whose primary table has
			// state management enabled, or, for table type 2, whose parent table does.
			if (!BooleanUtil.isTrue(query.getQuery().getSystemIndicator()) && query.getPrimaryTableId() != null) {
				MrmTable primaryTable = repos.findTableById(query.getPrimaryTableId());
				if (primaryTable != null) {
					// table type 2: use the parent table instead
					if (primaryTable.getTableType() == 2) {
						primaryTable = repos.findTableById(primaryTable.getParentId());
					}
					if (primaryTable != null && primaryTable.getTable().getStateManagementIndicator()) {
						boolean found = false;
						// The column counts as present if its alias or name is HUB_STATE_IND, or
						// if it is a column reference whose column name is HUB_STATE_IND; the
						// first match ends the scan.
						for (Iterator<?> it = statement.getColumns().iterator(); it.hasNext();) {
							SelectColumn column = (SelectColumn) it.next();
							if (column.getAliasOrName().equals("HUB_STATE_IND")
									|| column.getColumnReference() != null
									&& column.getColumnReference().getColumnName().equals("HUB_STATE_IND"))
							{
								found = true;
								break;
							}
						}
						if (!found) {
							SelectStatement parsedSql = query.getParsedSql();
							String id;
							// 10811 is chosen when the stored parsed SQL has more than one table
							// or a non-empty group-by list. A null parsed SQL, or a single table
							// with no group-by, gives 10809. For example, a two-table join without
							// HUB_STATE_IND yields 10811.
							if (query.isCustom() || !(parsedSql == null || parsedSql.getTables().size() <= 1 && parsedSql.getGroupByList().isEmpty())) {
								id = "SIP-MV-10811";
							} else {
								id = "SIP-MV-10809";
							}
							new ValidationError(id, CHECKLET_ID, new Object[]{query.getName()}, errors);
						}
						return ;
					}
				}
			}

		} catch (ParseException x) {
			// 10801 reports an unparseable SQL string, with the query name as its only parameter.
			ValidationError error = createError(errors, 10801);
			error.getParameters().add(query.getName());
		}
	}

	/**
	 * Central dispatcher of the recursive walk. Null nodes are ignored, lists are expanded element
	 * by element, and literals and any type not listed pass without checks. Every other node type
	 * goes to its own method, which calls back here for its children.
	 */
	void validateObject(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos, MrmQuery query,
		Object obj)
	{
		if (obj == null) {
			return ;
		}
		if (obj instanceof BooleanCondition) {
			validateBooleanCondition(errors, aliases, repos, query, (BooleanCondition)obj);
		} else if (obj instanceof CastFunction) {
			validateCastFunction(errors, aliases, repos, query, (CastFunction)obj);
		} else if (obj instanceof ColumnReference) {
			validateColumnReference(errors, aliases, repos, query, (ColumnReference)obj);
		} else if (obj instanceof Comparison) {
			validateComparison(errors, aliases, repos, query, (Comparison)obj);
		} else if (obj instanceof ConcatenatedString) {
			validateConcatenatedString(errors, aliases, repos, query, (ConcatenatedString)obj);
		} else if (obj instanceof ConcatenatedStringItem) {
			validateConcatenatedStringItem(errors, aliases, repos, query, (ConcatenatedStringItem)obj);
		} else if (obj instanceof ExistsSubQuery) {
			validateExistsSubQuery(errors, aliases, repos, query, (ExistsSubQuery)obj);
		} else if (obj instanceof Function) {
			validateFunction(errors, aliases, repos, query, (Function)obj);
		} else if (obj instanceof FunctionParameter) {
			validateFunctionParameter(errors, aliases, repos, query, (FunctionParameter)obj);
		} else if (obj instanceof InList) {
			validateInList(errors, aliases, repos, query, (InList)obj);
		} else if (obj instanceof InSubQuery) {
			validateInSubQuery(errors, aliases, repos, query, (InSubQuery)obj);
		} else if (obj instanceof Join) {
			validateJoin(errors, aliases, repos, query, (Join)obj);
		} else if (obj instanceof List) {
			validateList(errors, aliases, repos, query, (List<?>)obj);
		} else if (obj instanceof Literal) {
		} else if (obj instanceof NotCondition) {
			validateNotCondition(errors, aliases, repos, query, (NotCondition)obj);
		} else if (obj instanceof SelectColumn) {
			validateSelectColumn(errors, aliases, repos, query, (SelectColumn)obj);
		} else if (obj instanceof SelectStatement) {
			validateSelectStatement(errors, aliases, repos, query, (SelectStatement)obj);
		} else if (obj instanceof SortColumn) {
			validateSortColumn(errors, aliases, repos, query, (SortColumn)obj);
		} else if (obj instanceof Table) {
			validateTable(errors, aliases, repos, query, (Table)obj);
		} else if (obj instanceof Value) {
			validateValue(errors, aliases, repos, query, (Value)obj);
		}
	}

	/**
	 * All tables referenced in a SelectStatement must be in the aliases object
	 */
	void validateSelectStatement(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, SelectStatement stmt)
	{
		// Order matters: tables and joins are visited first, so their aliases are in the map
		// before columns, group-by and order-by expressions look their column references up.
		// Subqueries reached through the tree use the same map, so an alias recorded anywhere
		// stays visible to later lookups.
		validateObject(errors, aliases, repos, query, (Object) stmt.getTables());
		validateObject(errors, aliases, repos, query, stmt.getJoins());
		validateObject(errors, aliases, repos, query, stmt.getColumns());
		validateObject(errors, aliases, repos, query, stmt.getGroupByList());
		validateObject(errors, aliases, repos, query, stmt.getOrderByList());
		validateObject(errors, aliases, repos, query, stmt.getAllTables());
	}

	void validateConcatenatedStringItem(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, ConcatenatedStringItem item)
	{
		validateObject(errors, aliases, repos, query, item.getCastFunction());
		validateObject(errors, aliases, repos, query, item.getColumnReference());
		validateObject(errors, aliases, repos, query, item.getFunction());
	}

	void validateJoin(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos, MrmQuery query,
		Join join)
	{
		// The joined table is put in the alias map before its condition is checked, so the
		// condition can refer to it.
		validateTable(errors, aliases, repos, query, join.getTable());
		validateObject(errors, aliases, repos, query, join.getCondition());
	}

	/**
	 * Every table is mapped to one of the repository tables
	 */
	void validateTable(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos, MrmQuery query,
		Table table)
	{
        // An unknown table name yields 10802 and no alias is recorded, so later references through
        // that alias fail with 10803. Its function and subquery are then not visited.
        MrmTable mrmtable = repos.findTableByName(table.getTableName());
		if (mrmtable == null) {
			ValidationError error = createError(errors, 10802);
			error.getParameters().add(query.getName());
			error.getParameters().add(table.getTableName());
		} else {
			String alias = table.getAlias();
			// An unaliased table can be reached both unqualified, under the empty key, and by its
			// own name. For example, FROM C_PARTY stores C_PARTY under "" and "C_PARTY", and a
			// later unaliased table replaces the "" entry.
			if (alias == null) {
				aliases.put("", mrmtable);
				aliases.put(table.getTableName(), mrmtable);
			} else {
				aliases.put(alias, mrmtable);
			}
			validateObject(errors, aliases, repos, query, table.getFunction());
			validateObject(errors, aliases, repos, query, table.getQuery());
		}
	}

	void validateFunction(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos, MrmQuery query,
		Function func)
	{
		validateObject(errors, aliases, repos, query, func.getParameters());
	}

	void validateFunctionParameter(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, FunctionParameter param)
	{
		validateObject(errors, aliases, repos, query, param.getCastFunction());
		validateObject(errors, aliases, repos, query, param.getColumnReference());
		validateObject(errors, aliases, repos, query, param.getConcatenatedString());
		validateObject(errors, aliases, repos, query, param.getFunction());
	}

	void validateColumnReference(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, ColumnReference ref)
	{
		// A reference without a table qualifier is looked up under the empty key, which holds the
		// most recently recorded unaliased table.
		String alias = ref.getTableName();
		alias = (alias == null) ? "" : alias;

		MrmTable table = (MrmTable) aliases.get(alias);
		// An unknown alias and an unknown column on a known table both report 10803, with the
		// reference shown as table.column or just column.
		if (table == null) {
			ValidationError error = createError(errors, 10803);
			error.getParameters().add(query.getName());
			error.getParameters().add(toString(ref));

		} else {
            MrmColumn col = table.findColumnByName(ref.getColumnName());
			if (col == null) {
				ValidationError error = createError(errors, 10803);
				error.getParameters().add(query.getName());
				error.getParameters().add(toString(ref));
			}
		}
	}

	void validateList(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos, MrmQuery query,
		List<?> list)
	{
		for (Iterator<?> it = list.iterator(); it.hasNext();) {
			Object obj = it.next();
			validateObject(errors, aliases, repos, query, obj);
		}
	}

	void validateConcatenatedString(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, ConcatenatedString concat)
	{
		validateObject(errors, aliases, repos, query, concat.getItems());
	}

	void validateBooleanCondition(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, BooleanCondition bc)
	{
		validateObject(errors, aliases, repos, query, bc.getCondition1());
		validateObject(errors, aliases, repos, query, bc.getCondition2());
	}

	void validateComparison(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, Comparison c)
	{
		validateObject(errors, aliases, repos, query, c.getLeftValue());
		validateObject(errors, aliases, repos, query, c.getRightValue());
	}

	void validateInList(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos, MrmQuery query,
		InList il)
	{
		validateObject(errors, aliases, repos, query, il.getValue());
	}

	void validateExistsSubQuery(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, ExistsSubQuery esq)
	{
		validateObject(errors, aliases, repos, query, esq.getSubQuery());
	}

	void validateInSubQuery(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, InSubQuery isq)
	{
		validateObject(errors, aliases, repos, query, isq.getSubQuery());
		validateObject(errors, aliases, repos, query, isq.getValue());
	}

	void validateNotCondition(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, NotCondition nc)
	{
		validateObject(errors, aliases, repos, query, nc.getCondition());
	}

	void validateSelectColumn(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, SelectColumn sc)
	{
		validateObject(errors, aliases, repos, query, sc.getColumnReference());
		validateObject(errors, aliases, repos, query, sc.getCastFunction());
		validateObject(errors, aliases, repos, query, sc.getConcatenatedString());
		validateObject(errors, aliases, repos, query, sc.getFunction());
	}

	void validateSortColumn(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, SortColumn sc)
	{
		if (sc.getColumnReference() != null) {
		    validateObject(errors, aliases, repos, query, sc.getColumnReference());
		}
	}

	void validateValue(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, Value v)
	{
		validateObject(errors, aliases, repos, query, v.getCastFunction());
		validateObject(errors, aliases, repos, query, v.getColumnReference());
		validateObject(errors, aliases, repos, query, v.getConcatenatedString());
		validateObject(errors, aliases, repos, query, v.getFunction());
	}

	void validateCastFunction(List<ValidationError> errors, Map<String,Object> aliases, MrmRepository repos,
		MrmQuery query, CastFunction castFunc)
	{
		// A cast's single parameter is checked like any function parameter, so nested casts,
		// columns, concatenations and functions inside it are all walked.
		validateFunctionParameter(errors, aliases, repos, query, castFunc.getParameter());
	}

	/**
	 * Renders a reference for error messages: the qualifier and dot appear only when a table name
	 * is present, e.g. P.NAME or NAME; if both parts are null the result is an empty string.
	 */
	String toString(ColumnReference ref) {
		StringBuilder buf = new StringBuilder();
		if (ref.getTableName() != null) {
			buf.append(ref.getTableName());
			buf.append('.');
		}
		if (ref.getColumnName() != null) {
			buf.append(ref.getColumnName());
		}
		return buf.toString();
	}

    /**
     * Builds the id as "SIP-MV-" plus the number, so 10802 becomes SIP-MV-10802. The error is
     * added to the list before its parameters are filled, and it is returned so callers can append
     * further parameters in order.
     */
    private ValidationError createError(List<ValidationError> errors, int id, Object... params) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        for (Object param : params) {
            e.getParameters().add(param);
        }
        return e;
    }

	@Override
	public ValidationCheck getCheckSubType(){
		return ValidationCheck.REPOSITORY_QUERIES_CHECKLETS;
	}

    /**
     * Validate BES Queries.
     */
    public void validateBesQuery(List<ValidationError> errors, MrmRepository repos, MrmQuery query) {
        SearchQuery searchQuery;
        // The stored query text is read as a JSON search query; a parse exception or a null result
        // reports 10801 with the query name and stops.
        try {
            searchQuery = gson.fromJson(query.getSqlString(), SearchQuery.class);
        } catch (JsonParseException x) {
            searchQuery = null;
        }
        if (searchQuery == null) {
            createError(errors, 10801, query.getName());
            return;
        }

        String businessEntity = searchQuery.getBusinessEntity();
        if (StringUtils.isBlank(businessEntity)) {
            // Error: no BE specified for BES query
            createError(errors, 13065);
        }

        String queryName = searchQuery.getName();
        if (StringUtils.isBlank(queryName)) {
            // Error: no name specified for BES query
            createError(errors, 13066);
        }

        // A missing BE and a missing name are both reported before this return, so one query can
        // raise 13065 and 13066 together; only the BE is needed for the checks that follow.
        if (StringUtils.isBlank(businessEntity)) {
            // Below validation needs BE.
            return;
        }

        // Anything other than a BENode, including no match at all, is reported as 13059 in the
        // final else branch.
        XmlObject<?, ?> be = COUtil.findBE(repos, businessEntity);
        if (be instanceof BENode) {
            BENode beNode = (BENode) be;
            // The same node serves as an ObjectContainer so COUtil.getNode can resolve field names
            // inside it.
            ObjectContainer container = (ObjectContainer) beNode;

            // Check that all Search Field names exist in the BE
            List<SearchField> searchFields = searchQuery.getSearchFields();
            if (searchFields != null) {
                for (SearchField searchField : searchFields) {
                    String searchFieldName = searchField.getName();
                    XmlObject<?, ?> node = COUtil.getNode(container, searchFieldName);
                    // Only a BEField or COReferenceOne counts as found; any other node type, or no
                    // node, is error 13060.
                    if (!(node instanceof BEField || node instanceof COReferenceOne)) {
                        // Error: specified search field name is not found
                        createError(errors, 13060, searchFieldName, businessEntity, queryName);
                    }
                }
            }

            // Check that all Sort Field names exist in the BE
            List<SortField> sortFields = searchQuery.getSortFields();
            if (sortFields != null) {
                for (SortField sortField : sortFields) {
                    String sortFieldName = sortField.getName();
                    XmlObject<?, ?> node = COUtil.getNode(container, sortFieldName);
                    // Sort fields follow the same rule and report 13061.
                    if (!(node instanceof BEField || node instanceof COReferenceOne)) {
                        // Error: specified sort field name is not found
                        createError(errors, 13061, sortFieldName, businessEntity, queryName);
                    }
                }
            }

            // Check that Match Rule Set exists
            String matchRuleSet = searchQuery.getMatchRuleSet();
            // The rule set is checked only when it is given, is not NONE, and the BE is a
            // COSimple. The BE's hub object and the rule set name then form the uid looked up in
            // the repository, and a miss is 13062.
            if (StringUtils.isNotBlank(matchRuleSet)
                    && !"NONE".equals(matchRuleSet)
                    && beNode instanceof COSimple) {
                String hubObject = ((COSimple)beNode).getHubObject();
                String uid = QuanotroObjectType.MATCH_RULE_SET.makeUid(hubObject, matchRuleSet);
                QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(uid);
                if (object == null) {
                    // Error: specified Match Rule Set is not found
                    createError(errors, 13062, matchRuleSet, queryName);
                }
            }

            // Check that Type is specified and correct
            String type = searchQuery.getType();
            // A blank type is 13063; otherwise the whole value must match TYPE_PATTERN, or 13064
            // reports it.
            if (StringUtils.isBlank(type)) {
                // Error: no type specified for BES query
                createError(errors, 13063, queryName);
            } else {
                if (!TYPE_PATTERN.matcher(type).matches()) {
                    // Error: invalid type specified for BES query
                    createError(errors, 13064, type, queryName);
                }
            }
        } else {
            // Error: specified Business Entity is not found
            createError(errors, 13059, businessEntity, queryName);
        }
    }
}
