/*
 * Turns a filter node's order string, a comma-separated list of field paths that may be prefixed
 * with - for descending or + for ascending, into sort items, then renders them as join uids and
 * ORDER BY columns. getOrderByDb resolves each token. Plain fields become bare or table-prefixed
 * columns. Dotted paths and single-valued references are matched against the repository's match
 * path components, and when no component matches they fall back to foreign-key based items. With a
 * step context, items on dotted paths also get security and field filter criteria appended to
 * their mpc after a '/', which asSortColumn strips again to get the alias. SortCriteria then sorts
 * the items into join uids, an ordered column map or a comma-joined ORDER BY text.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.database.sql.RangeFunctionColumn.SortOrder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.securityfilter.sql.util.SqlSecurityFilterUtil;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.RepositoryImpl;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.ChildFilterSqlBuilder;
import com.valmeto.mdm.cs.util.CoCsSqlBuilderHelper;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.quanotro.mrm.repository.beans.schema.COConstrained;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Uses the inherited COMMA pattern and getColumnNameSafe to split the order string and to map a
 * field path to its column.
 */
public class CoFilterSortParser extends CoFilterParser {

    /**
     * Only the catch in getSortOrderForOneField uses it, to log the exception that ends the path
     * walk.
     */
    private static final Logger LOGGER = Logger.getLogger(CoFilterSortParser.class);

    private static final Pattern MINUS = Pattern.compile("-");
    /**
     * The plus sign sits in a character class because a bare "+" is a dangling quantifier and
     * Pattern.compile would throw PatternSyntaxException.
     */
    private static final Pattern PLUS = Pattern.compile("[+]");

    /**
     * The sort criteria.
     */
    public class SortCriteria {

        /**
         * Keeps the token order of the order string, which sets the sort priority and the order of
         * the join uids; the list is kept as given, not copied.
         */
        private List<SortItem> sortItems;

        public SortCriteria(List<SortItem> sortItems) {
            this.sortItems = sortItems;
        }

        /**
         * Collects a uid for each item with an mpc, join-only and ordered items alike, keeping
         * list order so that joins come out in the order the path walk found them.
         */
        List<String> joinUids() {
            ArrayList<String> joinUids = new ArrayList<>();
            for (SortItem sortItem : sortItems) {
                if (sortItem.isJoinUid()) {
                    joinUids.add(sortItem.asJoinUid());
                }
            }
            return joinUids;
        }

        /**
         * Keeps items that have both a column and a direction; with includeJoined false, items
         * that carry an mpc are also dropped, leaving only columns that need no extra join.
         */
        public List<SortItem> orderBy(boolean includeJoined) {
            ArrayList<SortItem> joinUids = new ArrayList<>();
            for (SortItem sortItem : sortItems) {
                if (sortItem.isOrderBy() && (includeJoined || !sortItem.isJoinUid())) {
                    joinUids.add(sortItem);
                }
            }
            return joinUids;
        }

        /**
         * Columns are prefixed with their table only when joins are included and there is at least
         * one join uid, so unjoined queries keep bare column names. A LinkedHashMap keeps the
         * sort priority.
         */
        Map<String, SortOrder> orderByAsMap(boolean includeJoined) {
            final boolean hasJoinUids = !joinUids().isEmpty();
            Map<String, SortOrder> map = new LinkedHashMap<>();
            for (SortItem sortItem : orderBy(includeJoined)) {
                // A column that shows up twice keeps its first position but takes the later
                // direction, so "A,-B,-A" gives {A=DESC, B=DESC}.
                map.put(sortItem.asSortColumn(includeJoined && hasJoinUids), sortItem.getSortOrder());
            }
            return map;
        }

        /**
         * For items (col1, ASC) and (col2, DESC) this builds "col1 ASC,col2 DESC,", and the last
         * comma is then cut off; at least one ordered item must survive the filter, since on an
         * empty builder deleteCharAt(-1) throws StringIndexOutOfBoundsException.
         */
        String orderByAsString(boolean includeJoined) {
            final boolean hasJoinUids = !joinUids().isEmpty();
            StringBuilder orderBy = new StringBuilder();
            for (SortItem sortItem : orderBy(includeJoined)) {
                orderBy.append(sortItem.asSortColumn(includeJoined && hasJoinUids))
                    .append(' ')
                    .append(sortItem.getSortOrder().name())
                    .append(',');
            }
            return orderBy.deleteCharAt(orderBy.length() - 1).toString();
        }

        /**
         * Join-only items count as well, so this can be false when orderBy returns an empty list.
         */
        public boolean isEmpty() {
            return sortItems.isEmpty();
        }
    }

    /**
     * The sort item.
     */
    public static class SortItem {

        /**
         * Names a match path component, or for foreign-key based items a constraint string; the
         * filter append methods may add a '/' and filter text after it.
         */
        private String mpc;
        private COSimple<?, ?> coSimple;
        private String column;
        private SortOrder sortOrder;
        /**
         * Marks items built from a foreign-key constraint rather than a match path component;
         * asJoinUid then builds a relationship uid, and asSortColumn uses the column as it is,
         * because the builder already added the table prefix.
         */
        private boolean fkBased;

        /**
         * Makes a join-only item: with column and sortOrder null, isOrderBy is false and the item
         * only adds a join uid; fkBased keeps its default of false.
         */
        SortItem(String mpc, COSimple<?, ?> coSimple) {
            this.mpc = mpc;
            this.coSimple = coSimple;
            this.column = null;
            this.sortOrder = null;
        }

        SortItem(String mpc, COSimple<?, ?> coSimple, String column, SortOrder sortOrder) {
            this.mpc = mpc;
            this.coSimple = coSimple;
            this.column = column;
            this.sortOrder = sortOrder;
        }

        /**
         * getOrderByDb and getFkBasedSortItem use this form with fkBased true, and with a null
         * column and order for join-only foreign-key steps.
         */
        SortItem(String mpc, COSimple<?, ?> coSimple, String column, SortOrder sortOrder, boolean fkBased) {
            this.mpc = mpc;
            this.coSimple = coSimple;
            this.column = column;
            this.sortOrder = sortOrder;
            this.fkBased = fkBased;
        }

        public String getMpc() {
            return mpc;
        }

        /**
         * Only the filter append methods call this, to add criteria after a '/' separator.
         */
        public void setMpc(String mpc) {
            this.mpc = mpc;
        }

        public COSimple<?, ?> getCoSimple() {
            return coSimple;
        }

        public String getColumn() {
            return column;
        }
        
        
        
        public boolean isFkBased() {
			return fkBased;
		}

		public SortOrder getSortOrder() {
            return sortOrder;
        }

        public boolean isJoinUid() {
            return mpc != null;
        }

        public boolean isOrderBy() {
            return sortOrder != null && column != null;
        }

        String asJoinUid() {
            Validate.notNull(mpc);
            // Uses the full mpc, filter suffix included, as the uid key; fkBased picks the
            // relationship uid type over the match path component type.
            return isFkBased() ? QuanotroObjectType.RELATIONSHIP.makeUid(mpc) : QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(mpc);
        }

        /**
         * With mpc "C_ADDR/STATUS = 'A'" and column "CITY" this gives "C_ADDR.CITY", since only
         * the text before the first '/' is the alias. With no mpc and prefixed true, the hub table
         * is used, as in "C_PARTY.NAME". Foreign-key based items return the column as stored.
         */
        String asSortColumn(boolean prefixed) {
            Validate.notNull(column);
            if (mpc != null && !isFkBased()) {
                if (mpc.contains("/")) {
                    return mpc.substring(0, mpc.indexOf("/")) + "." + column;
                } else {
                    return mpc + "." + column;
                }
            } else if (mpc == null && coSimple != null && prefixed) {
                return coSimple.getHubObject() + "." + column;
            } else {
                return column;
            }
        }
    }

    /**
     * Keeps the whole SortCriteria so the caller can take both join uids and columns; with empty
     * system fields, tokens that getColumnNameSafe can't resolve are dropped unless they are
     * dotted paths or references.
     */
    public SortCriteria getOrderByDb(final StepContext stepContext, final CoFilterNode coFilterNode,
                                     final Simple simple) {
        return getOrderByDb(stepContext, coFilterNode, simple, Collections.emptyMap());
    }

    /**
     * With no step context, only tokens that resolve to a column give items, none of them with an
     * mpc, so the map holds bare column names in token order.
     */
    public Map<String, SortOrder> getOrderByDb(final CoFilterNode coFilterNode, final Simple simple,
                                               final Map<String, String> systemFields) {
        return getOrderByDb(null, coFilterNode, simple, systemFields).orderByAsMap(false);
    }

    /**
     * Tokens that resolve to nothing are skipped without error, so a blank or fully unresolved
     * order string gives an empty SortCriteria.
     */
    private SortCriteria getOrderByDb(final StepContext stepContext, final CoFilterNode coFilterNode, final Simple simple,
                                            final Map<String, String> systemFields) {
        String order = coFilterNode.getOrder();
        
        List<SortItem> list = new LinkedList<>();
        if (StringUtils.isNotBlank(order)) {
            // turn "FIRST_NAME,-LAST_NAME" to [FIRST_NAME, -LAST_NAME] tokens
            String[] split = COMMA.split(order);
            for (String buffer : split) {
                // FIRST_NAME or -LAST_NAME
                String columnOrder = buffer.trim();
                // Only a leading '-' means descending; anything else, a '+' included, sorts
                // ascending.
                final boolean desc = columnOrder.startsWith("-");
                // replaceFirst removes just one sign, so "-NAME" becomes "NAME" and "+NAME"
                // becomes "NAME".
                final String fieldPath = desc ? MINUS.matcher(columnOrder).replaceFirst("") : PLUS.matcher(columnOrder).replaceFirst("");
                String columnName = getColumnNameSafe(simple, fieldPath);
                // System fields are a fallback for names the business object schema doesn't
                // resolve.
                if (StringUtils.isBlank(columnName)) {
                    columnName = systemFields.get(fieldPath);
                }
                
                COSimple<?, ?> coSimple = COUtil.getCoSimple(simple);
                // Used only to test whether the token names a single-valued reference and to
                // supply the hub table.
                XmlObject<?, ?> node = COUtil.getNode(coSimple, fieldPath);
                
                // Without a step context there is no repository to look up match path components
                // in, so only plain columns are possible.
                if (stepContext != null) {
                	//if have full path
                    if (fieldPath.contains(".")) {
                    	int pos = fieldPath.lastIndexOf(".");
                    	String rootPath = simple.getFullName();
                    	String path = rootPath + "." + fieldPath.substring(0, pos);
                    	String fieldName = fieldPath.substring(pos + 1);
                    	// For a root whose full name is "Person" and token "address.city", this
                    	// passes path "Person.address" and field "city", and every item the walk
                    	// returns is kept.
                    	list.addAll(getSortOrderForOneField(stepContext, coFilterNode, desc, rootPath, path, fieldName, simple));
                    } else if (node instanceof COReferenceOne) {
                        COReferenceOne referenceOne = (COReferenceOne) node;
                        // Owner and parent table are both the root's hub table, so only a
                        // component hanging straight off the root table matches.
                        Optional<MrmMatchPathComponent> mpcReference = findAnyMPC(stepContext.getMrmRepository(),
                                                                                  coSimple.getHubObject(), 
                                                                                  coSimple.getHubObject(), 
                                                                                  (COReferenceOne) node);
                        // This replaces any column found earlier with the lookup's label or id
                        // column.
                        columnName = getLookupOrderByColumn(stepContext.getMrmRepository(), referenceOne);
                        if (mpcReference.isPresent()) {
                        	// Keyed on the component name, so asSortColumn gives
                        	// "<component>.<column>" and the query joins that component.
                        	list.add(new SortItem(mpcReference.get().getName(), referenceOne.getReferencedObject(), columnName, desc ? SortOrder.DESC : SortOrder.ASC));
                        } else {
                        	// Without a match path component, the column is prefixed here with the
                        	// third part of the parsed constraint, and the constraint string
                        	// itself goes into the item's mpc.
                        	columnName = COUtil.parseConstrain(referenceOne.getConstraint())[2] + "." + columnName;
                        	list.add(new SortItem(referenceOne.getConstraint(), referenceOne.getReferencedObject(), columnName, desc ? SortOrder.DESC : SortOrder.ASC, true));
                        }
                        
                    }else if (StringUtils.isNotBlank(columnName)) {
                        // Plain fields with a resolved column sort on the root's own table and add
                        // no join.
                        list.add(new SortItem(null, coSimple, columnName, desc ? SortOrder.DESC : SortOrder.ASC));
                    }
				} else if (StringUtils.isNotBlank(columnName)) {
					list.add(new SortItem(null, coSimple, columnName, desc ? SortOrder.DESC : SortOrder.ASC));
                }
            }
        }
        // The list keeps token order, and for dotted paths the walk's join-only items come before
        // their ordered item.
        return new SortCriteria(list);
    }

    /**
     * Starts from the fourth part of the parsed constraint and replaces it with the lookup's label
     * or id column when getOrderByColumn finds one.
     */
    private String getLookupOrderByColumn(final MrmRepository mrmRepository, final COReferenceOne referenceOne) {
        String[] constraintParts = COUtil.parseConstrain(referenceOne.getConstraint());
        String columnName = constraintParts[3];
        Optional<SimpleColumn> orderByColumn = getOrderByColumn(mrmRepository, new COLookupField(referenceOne));
        if (orderByColumn.isPresent()) {
            columnName = orderByColumn.get().getColumnName();
        }
        return columnName;
    }

    /**
     * Runs the COSimple's field filters through a where clause aliased by its hub table, removes
     * "WHERE ", and joins the AND-separated terms with '/'. So "WHERE A = 1 AND B = 2" makes mpc
     * "M" into "M/A = 1/B = 2".
     */
    private void appendFieldFiltersToSortItem(SqlBuilderFactory sqlBuilderFactory, SortItem sortItem) {
        WhereClause whereClause = sqlBuilderFactory.createWhereClause();
        CoCsSqlBuilderHelper.addFilters(whereClause, sortItem.getCoSimple(), sortItem.getCoSimple().getHubObject());
        if (whereClause.hasConditions()) {
            StringBuilder sb = new StringBuilder();
            String fullFilter = whereClause.getWhereClause().replace("WHERE ", "");
            // The pattern needs whitespace and word boundaries around AND, so AND inside a longer
            // word or value doesn't split a term.
            String[] filterParts = fullFilter.split("\\s\\bAND\\b\\s");
            for (String filterPart : filterParts) {
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(filterPart);
            }
            if (sb.length() > 0) {
                sortItem.setMpc(sortItem.getMpc() + "/" + sb.toString());
            }
        }
    }

    /**
     * Must run before appendFieldFiltersToSortItem, because it reads the mpc as the table alias
     * for ROWID_OBJECT, and that alias must not yet carry a filter suffix.
     */
    private void appendSecurityFiltersToSortItem(final StepContext stepContext, final CoFilterNode coFilterNode,
                                                 final SortItem sortItem, final Simple root) {
        final Simple simple = (Simple) RepositoryImpl.createCoElement(sortItem.getCoSimple(), stepContext.getMrmRepository());
        // The security filter is built for the root object and the states taken from the filter
        // node, while the criteria are computed for the item's own COSimple.
        final SqlSecurityFilter sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext, root,
            SqlSecurityFilterUtil.extractStates(coFilterNode, false));
        final String rowidObjectColumn;
        // Foreign-key based items have a constraint string in their mpc rather than an alias, so
        // the hub object's uid name is used as the table qualifier.
        if (sortItem.isFkBased()) {
        	rowidObjectColumn = simple.getHubObject().getUid().getName() + ".ROWID_OBJECT";
        } else {
        	rowidObjectColumn = sortItem.getMpc() + ".ROWID_OBJECT";
        }
        String filterCriteria = SqlSecurityFilterUtil
            .getFilterCriteriaWithDataSecurityFilter(sqlSecurityFilter, simple, rowidObjectColumn, "");
        if (StringUtils.isNotEmpty(filterCriteria)) {
            // An empty result leaves the mpc as it was, so items without data security get no '/'
            // suffix.
            sortItem.setMpc(sortItem.getMpc() + "/" + filterCriteria);
        }
    }

    /**
     * Join-only items get filter suffixes too, so their join uids carry the same criteria as the
     * ordered column's item.
     */
    private void appendFiltersToSortItems(StepContext stepContext, CoFilterNode coFilterNode, List<SortItem> sortItems,
                                          final Simple root) {
        SqlBuilderFactory sqlBuilderFactory = stepContext.getConnectionData().getSqlBuilderFactory();
        for (SortItem sortItem : sortItems) {
            if (sortItem.getCoSimple() != null) {
                appendSecurityFiltersToSortItem(stepContext, coFilterNode, sortItem, root);
                appendFieldFiltersToSortItem(sqlBuilderFactory, sortItem);
            }
        }
    }

    /**
     * Filters use the nearest root: the given Simple when it is a CoRoot, Relationship or Lookup,
     * otherwise the CORoot above its COSimple; when none is found the items are returned with no
     * filters.
     */
    private List<SortItem> getSortOrderForOneField(final StepContext stepContext, final CoFilterNode coFilterNode, final boolean desc, 
    									final String rootPath, final String path, final String fieldName, final Simple simple ) {
    	List<SortItem> sortItems = getSortOrderForOneField(stepContext.getMrmRepository(), desc, rootPath, path, fieldName);
    	if (simple instanceof CoRoot || simple instanceof Relationship || simple instanceof Lookup) {
        	appendFiltersToSortItems(stepContext, coFilterNode, sortItems, simple);
    	} else {
    		COUtil.getCORoot(COUtil.getCoSimple(simple)).ifPresent(
        			coRoot -> appendFiltersToSortItems(stepContext, coFilterNode, sortItems, (Simple) RepositoryImpl.createCoElement(coRoot, stepContext.getMrmRepository()))
        			);
    	}
    	return sortItems;
    }
    
    /**
     * Walks from the root down a dotted path, emitting join-only items for intermediate levels
     * that match a component and a final ordered item. When the final level can't be matched it
     * returns the foreign-key form. Any RuntimeException, a failed cast included, is logged and
     * gives the items gathered so far.
     */
    public List<SortItem> getSortOrderForOneField(MrmRepository mrmRepository, final boolean desc, 
    		final String rootPath, final String path, final String fieldName ) {
    	List<SortItem> result = new ArrayList<>();
    	try {
			List<COSimple<?, ?>> simples = new ChildFilterSqlBuilder().getCOSimplesFromCOPath(mrmRepository, path, true);
			COSimple<?, ?> coRoot = simples.get(0);
			String ownerTable = coRoot.getHubObject();
			// Counts dot-separated segments, so rootPath "Person" has depth 1 and "Person.Org"
			// depth 2.
			int rootDepth = rootPath.split("\\.").length;
			// True when the path goes below the root, meaning an unjoined column on the root would
			// not be the field asked for.
			boolean mpcRequired = simples.size() > rootDepth;
			
			COSimple<?, ?> root = simples.get(rootDepth - 1);
			COSimple<?, ?> child = simples.get(simples.size() - 1);
			// With rootDepth 1 and four simples, root is index 0, child index 3, and this keeps
			// indices 1 and 2 as the intermediate levels.
			simples = simples.subList(rootDepth, simples.size() - 1);
			XmlObject<?, ?> node = COUtil.getNode(child, fieldName);
			if (node != null) {
				String columnName;
                // Only plain fields and single-valued references can be sorted on; any other node
                // gives an empty list.
                if (node instanceof COField) {
                    columnName = ((COField) node).getColumnName();
                } else if (node instanceof COReferenceOne) {
                	columnName = getLookupOrderByColumn(mrmRepository, (COReferenceOne) node);
                } else {
                	return result;
                }
                
				// Insertion order matters: getFkBasedSortItem turns these constraints into
				// join-only items root to leaf.
				Map<String, COSimple<?, ?>> parentConstraints = new LinkedHashMap<>();
				String expectedParentTable = root.getHubObject();
				Optional<MrmMatchPathComponent> parentMpc = Optional.empty();
				// expectedParentTable moves down one level per step, so each level is matched
				// against the table above it, starting from the root's hub table.
				for (int i = 0; i < simples.size(); i++) {
					COSimple<?, ?> coSimple = simples.get(i);
					if (coSimple instanceof COConstrained) {
						parentConstraints.put(((COConstrained) coSimple).getConstraint(), coSimple);
						
						// The last intermediate level takes the child's hub table as the table
						// expected below it.
						String expectedChildTable = (i + 1) < simples.size() ? simples.get(i + 1).getHubObject() : child.getHubObject();
						parentMpc = findParentMPC(mrmRepository, ownerTable, expectedParentTable, expectedChildTable, (COConstrained) coSimple);
						// Overwritten on each constrained level, so after the loop it holds only
						// the last constrained level's match.
						if (parentMpc.isPresent()) {
							result.add(new SortItem(parentMpc.get().getName(), coSimple));
						}
					}
					expectedParentTable = coSimple.getHubObject();
				}
				
				Optional<MrmMatchPathComponent> matchPathComponent;
				// If the nearest constrained level matched, the child's component is looked up
				// among that component's children; otherwise any component for the child's key
				// with the right parent and owner may match.
				if (parentMpc.isPresent()) {//find child or self constraint
					matchPathComponent = findChildMPC(mrmRepository, ownerTable, expectedParentTable, (COConstrained) child, parentMpc.get());
				} else {
					matchPathComponent = findAnyMPC(mrmRepository, ownerTable, expectedParentTable, (COConstrained) child);
				}
				
				if (matchPathComponent.isPresent()) {
					if (node instanceof COReferenceOne) {
						MrmMatchPathComponent mpcChild = matchPathComponent.get();
						// A reference needs a second component, under the child's, from the child
						// table to the referenced object; if there is none, the whole path falls
						// back to the foreign-key form.
						Optional<MrmMatchPathComponent> mpcReference = findChildMPC(mrmRepository, ownerTable, child.getHubObject(), (COConstrained) node, mpcChild);
						
						if (mpcReference.isPresent()) {
	                    	result.add(new SortItem(mpcChild.getName(), child));
	                    	result.add(new SortItem(mpcReference.get().getName(), ((COReferenceOne) node).getReferencedObject(), columnName, desc ? SortOrder.DESC : SortOrder.ASC));
							return result;
	                    } else {
	                        // The join-only items found so far are cleared so that the foreign-key
	                        // form does not mix with component-based joins.
	                        result.clear();
	                        result.addAll(getFkBasedSortItem((COConstrained) child, parentConstraints, node, columnName, desc));
	                        return result;
	                    }
					} else {
						// The ordered column is qualified by the child's component name, which
						// asSortColumn turns into the alias.
						result.add(new SortItem(matchPathComponent.get().getName(), child, columnName, desc ? SortOrder.DESC : SortOrder.ASC));
						return result;
					}
				} else if (StringUtils.isNotBlank(columnName) && !mpcRequired) {
					// Only a field on the root itself can skip the join, so this item has no mpc
					// and sorts on the root's table.
					result.add(new SortItem(null, root, columnName, desc ? SortOrder.DESC : SortOrder.ASC));
					return result;
				} else {
					result.clear();
					result.addAll(getFkBasedSortItem((COConstrained) child, parentConstraints, node, columnName, desc));
				}
			}
			return result;
		} catch (RuntimeException e) {
			LOGGER.error(e.getMessage(), e);
			return result;
		}
    }
    
    /**
     * Builds a join-only item for each recorded parent constraint, then the ordered item: on the
     * referenced object for a reference, behind an extra join-only item for the child's
     * constraint, or on the child's constrained object for a plain field. For a plain field on hub
     * table C_ADDR, column "CITY" becomes "C_ADDR.CITY".
     */
    private List<SortItem> getFkBasedSortItem(COConstrained childConstrained, Map<String, COSimple<?, ?>> parentConstraints, XmlObject<?, ?> node, String columnName, boolean desc) {
    	List<SortItem> sortItems = new ArrayList<>();
    	for (Entry<String, COSimple<?, ?>> entry : parentConstraints.entrySet()) {
    		sortItems.add(new SortItem(entry.getKey(), entry.getValue(), null, null, true));
		}
    	if (node instanceof COReferenceOne) {
    		COReferenceOne referenceOne = (COReferenceOne) node;
    		// The column is qualified here because asSortColumn never adds a prefix to foreign-key
    		// based items.
    		columnName = COUtil.parseConstrain(referenceOne.getConstraint())[2] + "." + columnName;

    		sortItems.add(new SortItem(childConstrained.getConstraint(), (COSimple) childConstrained, null, null, true));
    		sortItems.add(new SortItem(referenceOne.getConstraint(), referenceOne.getReferencedObject(), columnName, desc ? SortOrder.DESC : SortOrder.ASC, true));
        } else {
        	columnName = childConstrained.getConstrainedObject().getHubObject() + "." + columnName;
        	sortItems.add(new SortItem(childConstrained.getConstraint(), (COSimple) childConstrained, columnName, desc ? SortOrder.DESC : SortOrder.ASC, true));
        }
		return sortItems;
    }
    
    /**
     * Empty when the lookup object found by name is missing or is not a COSimple.
     */
    private Optional<COSimple> getLookupSimple(final MrmRepository repository, final COLookupField lookupField) {
        String lookupObject = lookupField.getMetadata(repository).getLookupInfo().getLookupObject();
        XmlObject<?, ?> lookup = COUtil.findBE(repository, lookupObject);
        return lookup instanceof COSimple ? Optional.of((COSimple) lookup) : Optional.empty();
    }

    /**
     * Prefers the lookup's label field and falls back to its id field; empty when the lookup
     * object can't be resolved or neither field maps to a COField.
     */
    private Optional<SimpleColumn> getOrderByColumn(final MrmRepository repository, final COLookupField lookupField) {
        String lookupIdField = lookupField.getMetadata(repository).getLookupInfo().getIdField();
        String lookupLabelField = lookupField.getMetadata(repository).getLookupInfo().getLabelField();

        Optional<COSimple> lookupSimple = getLookupSimple(repository, lookupField);
        if (!lookupSimple.isPresent()) {
            return Optional.empty();
        }
        if (lookupLabelField != null) {
            COField labelField = lookupSimple.get().findCoField(lookupLabelField);
            if (labelField != null) {
                return Optional.of(new SimpleColumn(lookupSimple.get().getHubObject(), labelField.getColumnName()));
            }
        }
        
        COField idField = lookupSimple.get().findCoField(lookupIdField);
        if (idField == null) {
            return Optional.empty();
        }

        return Optional.of(new SimpleColumn(lookupSimple.get().getHubObject(), idField.getColumnName()));
    }

	/**
	 * Looks only among the given component's direct children for one on this key whose parent and
	 * owner tables match by name; a null key gives empty.
	 */
	private Optional<MrmMatchPathComponent> findChildMPC(MrmRepository mrmRepository,
			final String expectedOwnerTable, final String expectedParentTable, MrmForeignKey fk,
			MrmMatchPathComponent parentMpc) {
		if (fk != null) {
			// find child MPC
	        for (MrmMatchPathComponent childMpc : parentMpc.getChildComponents()){
	            // The stored key id is trimmed before comparing, so padding in the component's
	            // value does not stop a match.
	            if (childMpc.getForeignKeyId().trim().equals(fk.getRowid())){
	                String parentTableName = mrmRepository.findTableById(childMpc.getParentTableId()).getName();
	                String ownerTableName = mrmRepository.findTableById(childMpc.getOwnerTableId()).getName();
	                
	                if (StringUtils.equals(parentTableName, expectedParentTable) && StringUtils.equals(ownerTableName, expectedOwnerTable)) {
	                	return Optional.of(childMpc);
	                }
	            }
	        }
		}
        
        return Optional.empty();
    }
	
    /**
     * Resolves the constraint's foreign key from the repository; if none is found, the overload
     * returns empty.
     */
    private Optional<MrmMatchPathComponent> findChildMPC(MrmRepository mrmRepository,
    										final String expectedOwnerTable, final String expectedParentTable,
                                            COConstrained coConstrained, MrmMatchPathComponent parentMpc){

        MrmForeignKey fk = coConstrained.findConstraint(mrmRepository);
        return findChildMPC(mrmRepository, expectedOwnerTable, expectedParentTable, fk, parentMpc);
        
    }

    /**
     * Searches every component on the constraint's foreign key and returns the first, in the set's
     * iteration order, whose parent and owner tables match by name.
     */
    private Optional<MrmMatchPathComponent> findAnyMPC(final MrmRepository mrmRepository, final String expectedOwnerTable,
                                                       final String expectedParentTable, final COConstrained coConstrained) {
        MrmForeignKey mrmForeignKey = coConstrained.findConstraint(mrmRepository);
        if (mrmForeignKey != null) {
        	Set<MrmMatchPathComponent> matchPathComponentsByForeignKeyId = mrmRepository.findMatchPathComponentsByForeignKeyId(mrmForeignKey.getRowid());
        	for (MrmMatchPathComponent mrmMatchPathComponent : matchPathComponentsByForeignKeyId) {
        		String parentTableName = mrmRepository.findTableById(mrmMatchPathComponent.getParentTableId()).getName();
                String ownerTableName = mrmRepository.findTableById(mrmMatchPathComponent.getOwnerTableId()).getName();
                
                if (StringUtils.equals(parentTableName, expectedParentTable) && StringUtils.equals(ownerTableName, expectedOwnerTable)) {
                	return Optional.of(mrmMatchPathComponent);
                }
			}
        }

        return Optional.empty();
    }

    /**
     * Like findAnyMPC, but the component also needs a child component leading to the expected
     * table below, so that a parent is chosen that can reach the next level of the path.
     */
    private Optional<MrmMatchPathComponent> findParentMPC(final MrmRepository mrmRepository,
                                                         final String expectedOwnerTable, final String expectedParentTable, final String expectedChildTable,
                                                         final COConstrained coConstrained) {
        MrmForeignKey mrmForeignKey = coConstrained.findConstraint(mrmRepository);
        if (mrmForeignKey != null) {
            Set<MrmMatchPathComponent> matchPathComponentsByForeignKeyId = mrmRepository
                .findMatchPathComponentsByForeignKeyId(mrmForeignKey.getRowid());
            for (MrmMatchPathComponent mrmMatchPathComponent : matchPathComponentsByForeignKeyId) {
                String parentTableName = mrmRepository.findTableById(mrmMatchPathComponent.getParentTableId()).getName();
                String ownerTableName = mrmRepository.findTableById(mrmMatchPathComponent.getOwnerTableId()).getName();

                if (StringUtils.equals(parentTableName, expectedParentTable) && StringUtils
                    .equals(ownerTableName, expectedOwnerTable) && expectedChildTableMatches(mrmRepository,
                                                                                  mrmMatchPathComponent.getChildComponents(),
                                                                                  expectedChildTable)) {
                    return Optional.of(mrmMatchPathComponent);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * An empty collection gives false, so a component with no children is never taken as a parent.
     */
    private boolean expectedChildTableMatches(MrmRepository mrmRepository, Collection<MrmMatchPathComponent> mpcs,
                                              String expectedChildTable) {
        return mpcs.stream().anyMatch(mpc -> mrmRepository.findTableById(mpc.getChildTableId()).getName().equals(expectedChildTable));
    }
}
