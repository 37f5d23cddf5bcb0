package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaAvailableInterTableSourceTables3;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaParentTablesWithInterTableMatchEnabled;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Utility class for base data object repository objects.
 */
public class ReposTableUtil {
    private static Category log = Category.getInstance(ReposBaseObject.class);

    /**
     * Returns a List of SourceTableDescriptor objects containing all "source"
     * tables from which inter-table matching (from the specified parent table
     * to the specified child table) can be configured.
     */
    public static List getAvailableInterTableSourceTables(ConnectionData connectionData, ReposBaseObject parentBaseObject) throws ReposException {
		// Table keys are compared after trim(), so the same key with padding counts as one table;
		// the parent is seeded so it never comes back as its own source.
		Set foundTables = new HashSet();		
		foundTables.add(parentBaseObject.getPrimaryKey().trim());
		// The search starts at level 2 and stops at 10, so at most eight levels of base objects
		// are followed below the parent.
		return getAvailableInterTableSourceTables(connectionData,parentBaseObject, foundTables,new ArrayList(), 2);
    }

	/**
	 * Recursively collects the source table descriptors reachable from the
	 * parent table, skipping tables already contained in foundTables.
	 */
	private static List getAvailableInterTableSourceTables(ConnectionData connectionData, ReposTable parentTable, Set foundTables, List path, int level) throws ReposException {
		List list = new ArrayList();
		// Avoid infinite Loops
		if (level == 10) {
			return list;
		}
		
		// Base Object or Staging Table hierarchy
		List constraints = ReposKeyConstraint.getForeignKeyConstraintsRelatedToTable(connectionData, parentTable);
		// Related tables are needed
		ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
		Iterator iterator = constraints.iterator();
		while (iterator.hasNext()) {
	  		ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
			ReposTable table = constraint.getConstraintTable(); 
			// Only base objects become sources here; other table types reached through foreign
			// keys are skipped and not followed.
			if (table.getType() == TableType.BASE_OBJECT) {
				if(!foundTables.contains(table.getPrimaryKey().trim())) {
					List newPath = new ArrayList();
					newPath.addAll(path);
					newPath.add(constraint);
					SourceTableDescriptor descriptor = new SourceTableDescriptor(table, newPath); 
					// Marked found before any recursion, so a table reachable by two routes keeps
					// the first, shortest path found at this level.
					foundTables.add(table.getPrimaryKey().trim());
					list.add(descriptor);
				}
			}
		}
		if(list.size() > 0) {
			// A snapshot is iterated because recursive results are appended to list during the
			// loop; iterating list itself would throw a ConcurrentModificationException.
			List list3 = new ArrayList(list);				
			
			// Lookup from base Object's children
			iterator = list3.iterator();
			while (iterator.hasNext()) {
				SourceTableDescriptor descriptor = (SourceTableDescriptor) iterator.next();
				List list2 = getAvailableInterTableSourceTables(connectionData, descriptor.getTable(), foundTables, descriptor.getPath(), level + 1);
				list.addAll(list2);
			}
			
			List childrenList = new ArrayList();
			 
			// Check if the Base Objects for staging tables already configured can be used... 
			List children = ReposTable.getTables(connectionData, new QueryCriteriaAvailableInterTableSourceTables3(parentTable.getPrimaryKey()));
			Iterator childIterator = children.iterator();
			List list2;
			while (childIterator.hasNext()) {
				ReposBaseObject baseObject = (ReposBaseObject) childIterator.next();
				// As in the first loop, these children are marked found before any recursion
				// below, so a recursive call cannot add the same table again.
				if(!foundTables.contains(baseObject.getPrimaryKey().trim())) {
					ReposKeyConstraint constraint = ReposKeyConstraint.getVirtualForeignKeyForInterTableRelMatching(connectionData, baseObject, parentTable); 
					// Each descriptor gets its own path copy, so extending one path never changes
					// another descriptor's path.
					List newPath = new ArrayList(path);
					newPath.add(constraint);
					
					// Related tables are needed
					ReposKeyConstraint.loadTablesIntoConstraints(connectionData, newPath);
	
					SourceTableDescriptor descriptor = new SourceTableDescriptor(baseObject, newPath);
					foundTables.add(baseObject.getPrimaryKey().trim());
					childrenList.add(descriptor); 
				}
			}
			// Iterate through the children 
			list3 = new ArrayList(childrenList);				
			iterator = childrenList.iterator();
			while (iterator.hasNext()) {
				SourceTableDescriptor descriptor = (SourceTableDescriptor) iterator.next();
				list2 = getAvailableInterTableSourceTables(connectionData, descriptor.getTable(), foundTables, descriptor.getPath(), level + 1);
				list3.addAll(list2);
			}
			
			// Result order is direct children, their descendants, then query-found tables and
			// their descendants.
			list.addAll(list3);
		}
		return list;
	}

	/**
	 * Returns an ordered List of ReposKeyConstraint objects containing the
	 * path from parent to child through base objects.
	 *
	 * Returns null if no such path exists.
	 *
	 * @param     connectionData  the connection parameters to the repository.
	 * @param     parentTable  the table to use as parent.
	 * @param     childBaseObject  the base object to use as child.
	 * @return    the foreign key path.
	 * @exception ReposException for all failures
	 */
	public static List getForeignKeyPath(ConnectionData connectionData, ReposTable parentTable, ReposBaseObject childBaseObject) throws ReposException {
		// Cache all base object constraints and retrieve the related
		// tables into the FK objects. 
		List constraints = ReposKeyConstraint.getAllBaseObjectConstraints(connectionData);

		// Breadth-first search: each round extends every path by one constraint, so the first
		// match returned is a shortest path.
		List paths = new ArrayList(); // Arraylist of Arraylists...
		Iterator iterator = constraints.iterator();
		while (iterator.hasNext()) {
			ReposKeyConstraint constraint =
				(ReposKeyConstraint) iterator.next();
			if (constraint.getParentTable().getPrimaryKey().trim().equals(
				parentTable.getPrimaryKey().trim())) {
				List list = new ArrayList();
				list.add(constraint);
				// The one-step path is kept even when it matches, but the match returns at once.
				paths.add(list);
				if (constraint
					.getConstraintTable()
					.getPrimaryKey()
					.trim()
					.equals(childBaseObject.getPrimaryKey().trim())) {
					// return list if no join is required b/w source table and
					// child Base Object.
					return list;
				}
			}
		}
		// Null, not an empty list, means the parent has no base object constraints at all.
		if (paths.size() == 0) {
			return null;
		}

		// Loop through each child. Each time looking for a table X that's
		// both a parent of a child and a child of a parent. When we find
		// it, loop through its children, and so on, until no more children
		// are found.
		// Only search nine more levels - we have to draw the line somewhere.
		for (int i = 1; i <= 9; i++) {
			Iterator iter = paths.iterator();
			paths = new ArrayList();
			while (iter.hasNext()) {
				List list = (List) iter.next();
				ReposKeyConstraint lastConstraint =
					(ReposKeyConstraint) list.get(list.size() - 1);
				ReposTable lastTable = lastConstraint.getConstraintTable();

				Iterator iter2 = constraints.iterator();
				while (iter2.hasNext()) {
					ReposKeyConstraint constraint =
						(ReposKeyConstraint) iter2.next();
					if (constraint
						.getParentTable()
						.getPrimaryKey()
						.trim()
						.equals(lastTable.getPrimaryKey().trim())) {
						// Copied so sibling extensions of the same path stay independent.
						List newList = new ArrayList(list);
						newList.add(constraint);
						if (constraint
							.getConstraintTable()
							.getPrimaryKey()
							.trim()
							.equals(childBaseObject.getPrimaryKey().trim())) {
							return newList; // hey, we found the look up !!
						}
						paths.add(newList);
					} // end if

				} // end loop through parent's constraints

			} // end loop through paths

			// If no paths have been found, don't bother to look farther
			if (paths.size() == 0) {
				return null;
			}

		}
		return null;
	}
    public static boolean hasRelatedParentWithInterTableMatchEnabled(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException {
        log.debug("Checking for parent tables related to " + baseObject.getPhysicalName() + " with inter-table match enabled.");
        try {
            // True when the count of parent tables found by the query is above zero.
            return new DataAccessManager(connectionData).getRowCount(DataObjectType.TABLE,new QueryCriteriaParentTablesWithInterTableMatchEnabled(baseObject.getPrimaryKey())) > 0;
        } catch (DataAccessException de) {
            throw new ReposException(de, "Couldn't check for parent tables with inter-table match due to data access error.", log);
        }
    }
}
