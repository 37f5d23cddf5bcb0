package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.sss.ReIndexItem;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stateless helper shared through a single eagerly created instance; the private constructor keeps
 * callers on getInstance().
 */
public class SmartSearchHelper {

	private final static SmartSearchHelper HELPER = new SmartSearchHelper();
    /**
     * consider only these states, others are technical and not business relevant
     */
    public static final Set<HubStateIndicator> HUB_STATES_TO_INDEX_IN_SMART_SEARCH = Collections.unmodifiableSortedSet(new TreeSet<HubStateIndicator>()
            {
                    private static final long serialVersionUID = 1L;

                    {
                        add(HubStateIndicator.PENDING);
                        add(HubStateIndicator.ACTIVE);
                    }
            });

	 /**
	  * Shared zero-length array passed to toArray so each call allocates only a right-sized array.
	  */
	 public static final String[] EMPTY_ARRAY = new String[0];
	
	private SmartSearchHelper() {
		
	}
	
	public static SmartSearchHelper getInstance() {
		return HELPER;
	}
	 /**
     * requires that an appropriate COSimple for the BO exists, and it has a searchable path
     */
    public boolean isBoUsedInSearchableCoConfig(MrmRepository repository, MrmTable mrmTable) {

        // Stays false when smart search is switched off, without touching the repository at all.
        boolean result = false;

        // first, check if queue is enabled at all. we're spending IO for every change, so should rather check memory for feature status
        if (AppPropertyAcccessor.getInstance().isSmartSearchEnabled()) {
            // find composites
            Set<String> searchableColumns = getSearchableColumns(repository, mrmTable);
            if (!searchableColumns.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns all composites in current CO config that are setup for smart search.
     * 
     * @param mrmTable
     * @return a non-null collection with searchable composites for hub object,
     *         empty if no searchable composite found.
     */
    public Collection<SearchableComposite<?, ?>> getSearchableComposites(MrmRepository repository,
                                                                         MrmTable mrmTable) {
        Collection<SearchableComposite<?, ?>> searchableComposites;

        // Returns an empty list when no CO config is loaded, which makes the result empty here
        // too.
        Collection<COSimple<?, ?>> found = getCOSimplesForBo(repository, mrmTable);
        if (found.isEmpty()) {
            searchableComposites = Collections.emptyList();
        } else {
            searchableComposites = getSearchableComposites(repository, found);
        }
        return searchableComposites;
    }

    /**
     * @param simples to consider for searchable composites. duplicates are ok
     * @return a non-null collection with searchable composites for given simples.
     *         empty if no searchable composite found.
     */
    public Collection<SearchableComposite<?, ?>> getSearchableComposites(MrmRepository repository,
                                                                         Iterable<COSimple<?, ?>> simples) {

        // May hold the same composite more than once if several simples share a path branch;
        // callers only test emptiness or iterate.
        Collection<SearchableComposite<?, ?>> searchableComposites = new ArrayList<SearchableComposite<?, ?>>();
        for (COSimple<?, ?> simple : simples) {
            // Every branch of the simple's path is looked up, so a searchable node anywhere along
            // it counts.
            for (String path : COUtil.buildCOPathBranches(simple)) {
                SearchableComposite<?, ?> searchableComposite = (SearchableComposite<?, ?>) COUtil
                        .getNode(repository.getSearchableCOConfig(), path);
                if (searchableComposite != null) {
                    searchableComposites.add(searchableComposite);
                }
            }
        }

        return searchableComposites;
    }

    public Collection<SearchableComposite<?, ?>> getSearchableComposites(MrmRepository repository,
                                                                         COSimple<?, ?> simple) {
        return getSearchableComposites(repository, Collections.<COSimple<?, ?>> singletonList(simple));
    }

    // TODO check search entities as well (not just search SCF entities above)
    public Collection<COSimple<?, ?>> getCOSimplesForBo(MrmRepository repository, MrmTable mrmTable) {

        // Without a loaded CO config there is nothing to search, so an empty, immutable list is
        // returned; callers must not add to it.
        if (repository.getCOConfig() == null) {
            // TODO maybe we should load CO config before accessing?
            return Collections.emptyList();
        } else {
            // findSimple returns a fresh ArrayList, so appending the lookup matches below is
            // allowed.
            Collection<COSimple<?, ?>> found = findSimple(repository.getCOConfig().getCoRoots(), mrmTable);
            // also consider CoLookup, too (doesn't hurt, because there shouldn't be any SRL in a Lookup CO
            found.addAll(findSimple(repository.getCOConfig().getCoLookups(), mrmTable));
            return found;
        }
    }

    public Collection<COSimple<?, ?>> getCOSimplesForItems(MrmRepository repository,
                                                           Iterable<ReIndexItem> items) {

        Collection<COSimple<?, ?>> found = new ArrayList<COSimple<?, ?>>();
        for (ReIndexItem item : items) {
            List<String> pathItems = new ArrayList<String>();
            for (CoPathItem pathItem : item.getCoPath()) {
                pathItems.add(pathItem.getCoElementName());
            }

            // Element names are joined in CO path order; a null node from getNode is skipped.
            COSimple<?, ?> simple = (COSimple<?, ?>) COUtil.getNode(repository.getCOConfig(),
                                                                    pathItems.toArray(EMPTY_ARRAY));
            // consider in search index if there *is* a searchable composite
            if (simple != null && !getSearchableComposites(repository, simple).isEmpty()) {
                found.add(simple);
            }
        }

        return found;
    }

    private static Collection<COSimple<?, ?>> findSimple(Iterable<? extends COSimple<?, ?>> simples, MrmTable mrmTable) {
        Collection<COSimple<?, ?>> found = new ArrayList<COSimple<?, ?>>();
        for (COSimple<?, ?> simple : simples) {
            // Each root is searched recursively, so every nested match under it is collected.
            found.addAll(findSimple(simple, mrmTable));
        }
        return found;
    }

    public static Collection<COSimple<?, ?>> findSimple(COSimple<?, ?> simple, MrmTable mrmTable) {
        Collection<COSimple<?, ?>> found = new ArrayList<COSimple<?, ?>>();
        // Matches by hub object name, so several nodes in one tree can match the same table.
        if (simple.getHubObject().equals(mrmTable.getName())) {
            found.add(simple);
        }

        // containers have children, check them too
        if (simple instanceof COComposite) {
            COComposite<?, ?> composite = (COComposite<?, ?>) simple;
            List<XmlObject<?, ?>> children = composite.getChildren();
            for (XmlObject<?, ?> child : children) {
                // Non-COSimple children are skipped and their subtrees are not visited.
                if (child instanceof COSimple) {
                    found.addAll(findSimple((COSimple<?, ?>) child, mrmTable));
                }
            }
        }

        return found;
    }

    /**
     * @param mrmTable base mrmTable
     * @return all columns that are part of smart search, for given mrm repository and mrm table
     */
    public Set<String> getSearchableColumns(final MrmRepository repository, final MrmTable mrmTable) {
        final Collection<SearchableComposite<?, ?>> searchableComposites = getSearchableComposites(repository, mrmTable);
        return getSearchableColumns(repository,mrmTable.getId(), searchableComposites);
    }

    /**
     * @return names of the searchable columns of the given composites that belong to the table with the given id
     */
    public Set<String> getSearchableColumns(final MrmRepository repository,final String tableId, final Iterable<SearchableComposite<?, ?>> searchableComposites) {
        final Set<String> columns = new HashSet<String>();
        for (final SearchableComposite<?, ?> searchableComposite : searchableComposites) {
            for (SearchableField searchableField : searchableComposite.getSearchableFields()) {
                // Columns from other tables reached through child composites are filtered out by
                // table id below.
                final MrmColumn column = searchableField.getCOField(repository).getColumn(repository);
                if(tableId.equals(column.getTableId())) {
                	columns.add(searchableField.getCOField(repository).getColumn(repository).getName());
                }
            }
        }
        return columns;
    }

    /**
     * Integer codes must stay in step with convertIntToAction: INSERT 1, UPDATE 2, DELETE 3,
     * anything else 0.
     */
    public int convertActionToInt(final ActionType actionType) {
        switch (actionType) {
        case INSERT:
            return 1;
        case UPDATE:
            return 2;
        case DELETE:
            return 3;
        default:
            return 0;
        }
    }

    /**
     * Unknown codes, including 0, map to NO_ACTION, so the round trip is lossy for unlisted
     * actions.
     */
    public ActionType convertIntToAction(final int actionType) {
        switch (actionType) {
        case 1:
            return ActionType.INSERT;
        case 2:
            return ActionType.UPDATE;
        case 3:
            return ActionType.DELETE;
        default:
            return ActionType.NO_ACTION;
        }
    }
    
    /**
     * Walks the whole child tree depth first; a later child with the same name overwrites the
     * earlier hub object.
     */
    private static void traverse(Map<String, String> map, List<XmlObject<?, ?>> children) {
    	for (XmlObject<?, ?> child: children) {
    		if (child instanceof COChild) {
				COChild<?> coc = (COChild<?>) child;
				String cname = coc.getName();
				String chub = coc.getHubObject();
    			map.put(cname, chub);
    			traverse(map, coc.getChildren());
    		}
    	}
    }
    
    public static Map<String, String> findAliases(MrmRepository repository, String coName) {
    	// TreeMap keeps the alias names sorted; a root name repeated across roots keeps the last
    	// hub object seen.
    	Map<String, String> map = new TreeMap<>();
    	
    	COConfig conf = repository.getCOConfig();
    	Collection<CORoot> coRoot = conf.findCoRootsByName(coName);
    	for (CORoot co : coRoot) {
    		String hub = co.getHubObject();
    		String name = co.getName();
    		map.put(name, hub);
    		traverse(map, co.getChildren());
    	}
    	return map;
    }

}
