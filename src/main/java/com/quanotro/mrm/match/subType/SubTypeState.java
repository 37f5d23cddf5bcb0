package com.quanotro.mrm.match.subType;

import com.quanotro.mrm.match.SSAMeta;

import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Tracks subtype match constraints as a list of sets. Each set is an array holding one
 * IntLinkedOpenHashSet per table, indexed by table number, and holds the ids that row matches in
 * that set must skip.
 */
public class SubTypeState {
	
	// This boolean set during initialization which tells whether or not to
	// use the
	// expensive hashmap check for dependencies on future row matches. Also will
	// set a global flag to determine if we must check for deleted records
	// during match.
	private boolean anySubtypeConstraints = false;

	// These are used for the processing of constraints on a record level
	// basis.
	private IntLinkedOpenHashSet tempConstraint = null; // Set of constraints for current row
	private int tempTableNumber;

	// This is variable used to track what ids to skip.
	// Multiple instances needed to keep track of which records to skip.
	// One instance is for a record pull that allows all records, so that
	// one list of ids to skip can be kept.
	// Second allows only parent records and a third only child.

	private ArrayList constraintList = new ArrayList(10);          // The current set of records to skip
	private ArrayList tempConstraintList = null; // The new set of records to skip being calculated

	private SSAMeta mmeta;

	protected static final Logger log = Logger.getLogger(SubTypeState.class);


	/**
	 * The list starts with one set whose per-table exclusions are all empty, so the first pass
	 * matches every record.
	 */
	public SubTypeState(SSAMeta meta) {
		mmeta = meta;
		
		// Create initial constraint which will match all records
		IntLinkedOpenHashSet[] temp = new IntLinkedOpenHashSet[mmeta.getNumberOfTables()];
		for (int i = 0; i < mmeta.getNumberOfTables(); i++) {
			temp[i] = new IntLinkedOpenHashSet(10);
		}
		constraintList.add(temp);
	}


	public boolean isAnySubtypeConstraints() {
		return anySubtypeConstraints;
	}
	public void setAnySubtypeConstraints(boolean anySubtypeConstraints) {
		this.anySubtypeConstraints = anySubtypeConstraints;
	}

	public int getNumberOfSets() {
		log.debug("Number of constraints is " + constraintList.size());
		return constraintList.size();
	}


	/**
	 *  Display current dependency values starting from the start of the
	 *  recordDependency array.
	 *
	 *  @param text	Text that explains more about why displaying the dependency
	 *  @param constraint	Array of dependencies
	 */
	private final void displayDependency(String text, int[] constraint) {
		if (log.isDebugEnabled()) {
			StringBuffer temp = new StringBuffer(text);

			for (int i = 0; i < constraint.length; i++) {
				temp.append(" ").append(constraint[i]);
			}
			log.debug(temp);
		}
	}


	private final void displayConstraint(String text, IntLinkedOpenHashSet excludeSet) {
		if (log.isDebugEnabled()) {
			log.debug(text + " " + excludeSet);
		}
	}


	/**
	 *  Test if data should be committed to constraint set by looking in
	 *  each table for possible constraint.
	 *
	 *  @param setNumber	The subType constraint set number
	 *  @param recordDependency	Same IDs to be committed
	 *  @param tableNumber	The subset of tables to scan over.
	 *
	 *  @return true	It is okay to commit data to set
	 *  @return false	It not good to commit data to set
	 */
	public final boolean isDataInSet(int setNumber, int[] recordDependency, int tableNumber) {
		// setNumber must index an existing set. Sets shift down when enableConstraintRecord
		// removes one, so indexes taken before a removal can go stale.
		IntLinkedOpenHashSet[] setConstraints = (IntLinkedOpenHashSet[]) constraintList.get(setNumber);

		// Starts at table 1 and includes tableNumber itself, so index 0 is never checked and
		// recordDependency must have at least tableNumber+1 entries.
		for (int tab = 1; tab <= tableNumber; tab++) {
			if (mmeta.isThereATableDependency(tableNumber, tab)) {	// If this is true, then we must check for constraint.
				// A single excluded id in any table that tableNumber depends on rejects the whole
				// row.
				if (setConstraints[tab].contains(recordDependency[tab])) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 *  Save a set of data that is being added to constraint set. Returns if set is already full (row has accessed all allowed records)
	 *
	 *  @param setNumber	The subType constraint set number
	 *  @param recordDependency	The IDs to be committed
	 *  @param tableNumber	The subset of tables to commit to
	 *  @param numberOfrows	Size
	 *
	 *  @return true	Set is not yet full
	 *  @return false	Set is full
	 */
	public final boolean enableConstraintRecord(int setNumber, int[] recordDependency, int tableNumber, int numberOfrows) {
		IntLinkedOpenHashSet[] temp = (IntLinkedOpenHashSet[]) constraintList.get(setNumber);

		// Only the id for tableNumber is recorded; ids from other tables in recordDependency are
		// ignored.
		temp[tableNumber].add(recordDependency[tableNumber]);  // We add the value of the id of the table that we just came the last group from.

		// When the exclusions reach numberOfrows, every record of that table has been used, so the
		// set is dropped. For example, with numberOfrows 3 and ids 7, 8 and 9 added, the third add
		// removes the set and returns false.
		if (temp[tableNumber].size() == numberOfrows) {
			constraintList.remove(setNumber);   // Then we are all done with this constraint as all possible records from last table accessed
			return false;
		}
		return true;
	}


	/**
	 *  Add the main row to the filter list for the constraints in prep for
	 *  the filterset which will include subType accessed by that row.
	 *
	 *  @param recordDependency	Values to be added
	 *  @param tableNumber	Table to be added to
	 */
	public final void createTempConstraintRecord(int[] recordDependency, int tableNumber) {
		// Created lazily. It is reset to null by clearTempConstraints and by commitTempConstraints
		// once it has been applied.
		if (tempConstraint == null) {
			tempConstraint = new IntLinkedOpenHashSet();
		}
		log.debug("adding temp contraint to table " + tableNumber + " row " + recordDependency[tableNumber]);
		// Only the last tableNumber passed is kept, so all ids gathered before a commit are
		// applied to that one table.
		tempTableNumber = tableNumber;
		tempConstraint.add(recordDependency[tableNumber]); // Add current row to self exclude list.
	}


	/**
	 *  Clear the temporary constraint set
	 */
	public final void clearTempConstraints(int curSet) {
		log.debug("clear temp constraints");
		tempConstraint = null;
	}


	/**
	 *  Copy the constraint set into the new constraint list, adding the
	 *  temporary constraints collected for the current row.
	 */
	public final void commitTempConstraints(int curSet) {
		// Reads from the current list but writes to tempConstraintList. Changes only take effect
		// after moveToNewConstraints.
		IntLinkedOpenHashSet[] oldCons = (IntLinkedOpenHashSet[]) constraintList.get(curSet);

		if (tempConstraintList == null) {
			tempConstraintList = new ArrayList(10);
		}
		// Need to copy everything from oldCons to this new constraint.

		IntLinkedOpenHashSet[] temp = new IntLinkedOpenHashSet[mmeta.getNumberOfTables()];

		for (int i = 0; i < mmeta.getNumberOfTables(); i++) {
			displayConstraint("Old constraint " + i, oldCons[i]);
			// Each table set is cloned so the new set can grow without changing the old set still
			// in constraintList.
			temp[i] = oldCons[i].clone();

			displayConstraint("New constraint " + i + " after clone", temp[i]);

		}
		if (tempConstraint != null) {

			displayConstraint("New values to add to " + tempTableNumber, tempConstraint);

			temp[tempTableNumber].addAll(tempConstraint);


			displayConstraint("New constraint after new values added", temp[tempTableNumber]);

			// Cleared so the same row ids are not added again to the next committed set.
			tempConstraint = null;
		}
		tempConstraintList.add(temp);
	}


	/**
	 * Swaps in the list built by commitTempConstraints. If nothing was committed since the last
	 * swap, constraintList becomes null and any later call that reads it will throw.
	 */
	public final void moveToNewConstraints() {
		constraintList = tempConstraintList;
		tempConstraintList = null;
	}
}
