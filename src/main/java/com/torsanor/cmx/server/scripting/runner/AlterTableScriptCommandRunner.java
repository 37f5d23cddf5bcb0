/*
 * Runs an ALTER TABLE script command against a repository table. executeScriptCommand reads ALTER
 * TABLE and the table name, looks the table up and stores it in tableToAlter. It then dispatches
 * on ADD, DROP or SET, followed by COLUMN, MATCH COLUMN or MATCH RULE, to one private method. Each
 * of those methods reads its own opening bracket, checks the table's type, reads the rest of the
 * tokens from the shared script parser and commits the table through the connection data.
 * Repository errors are passed to throwScriptingException together with a message naming the
 * table.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.NumUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * The token helpers called here, such as getPhysicalName, getTable, getColumnsFromTable and
 * addColumnsToTable, come from TableScriptRunnerAdapter; this class adds the ALTER grammar and the
 * list of tokens that take parameters.
 */
public class AlterTableScriptCommandRunner extends TableScriptRunnerAdapter {

    /**
     * Set by executeScriptCommand before any private alter method runs; every one of those methods
     * reads this field and commits it, so none of them can be called on its own.
     */
    private ReposTable tableToAlter = null;

    private static final Category log = Category.getInstance(AlterTableScriptCommandRunner.class);

    /**
     * Commits tableToAlter with the runner's connection data and hands any ReposException, with
     * its cause, to throwScriptingException.
     */
    private void commitTableToAlter() throws ScriptingException {

        try {
            tableToAlter.commit(getConnectionData());
        } catch (ReposException e) {
            throwScriptingException(
                    "There was an error while committing the altered table "
                            + tableToAlter.getPhysicalName()
                            + " when adding columns", e);
        }
    }

    /**
     * ADD COLUMN body: after the opening bracket, addColumnsToTable parses the column definitions.
     * Only base objects, landing tables and dependent objects pass the type check, and other types
     * are rejected before any column is read; the table is committed afterwards.
     */
    private void addColumnsToTableToAlter() throws ScriptingException {
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of columns to add not found where expected");
        }

        if (tableToAlter instanceof ReposBaseObject ||
                tableToAlter instanceof ReposLandingTable ||
                tableToAlter instanceof ReposDependentObject) {

            addColumnsToTable(tableToAlter);

        } else {
            throwScriptingException("The table " + tableToAlter.getPhysicalName()
                    + " is not a type of table to which columns can be added.");
        }

        commitTableToAlter();

    }


    /**
     * ADD MATCH COLUMN body: each entry is a physical name, a display name, an optional
     * TABLE(name) naming the source table, a SOURCE(col, ...) list and one trailing token. Only
     * base objects are accepted, and the table is committed once after all entries.
     */
    private void addMatchColumnsToTableToAlter() throws ScriptingException {

        log.debug("Adding match columns to " + tableToAlter.getPhysicalName());

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of match columns to add not found where expected");
        }

        if (tableToAlter instanceof ReposBaseObject) {
            ReposBaseObject baseObjectToAlter = (ReposBaseObject) tableToAlter;

            try {
                // The existing match columns are loaded onto the matching table before any new one
                // is added to it.
                baseObjectToAlter.getMatchingTable().loadMatchColumns(getConnectionData());
            } catch (ReposException e) {
                throwScriptingException("Unable to load match columns and rules");
            }

            // Entries repeat until the parser has no tokens left, so the match column list has to
            // end the command.
            while (getScriptCommandParser().hasMoreTokens()) {
                String physicalName = getPhysicalName();

                String displayName = getDisplayName("column " + physicalName);

                commandToken = getScriptCommandParser().nextToken();

                ReposTable sourceTable = null;
                // A TABLE token with exactly one parameter switches the source to another table;
                // any other token stays in commandToken and is checked below as the SOURCE token.
                if (commandToken.getTokenParameterCount() == 1 &&
                        commandToken.getToken().equalsIgnoreCase("TABLE")) {
                    log.debug("Loading source table for inter-table match column.");
                    try {
                        // The given name goes through prefixTablePhysicalName before getTable
                        // looks it up, and a name that finds no table is rejected.
                        sourceTable = getTable(prefixTablePhysicalName(commandToken.getTokenParameter(0)));
                        if (sourceTable == null) {
                            throwScriptingException("The specified source table doesn't exist");
                        }

                        // The foreign key check runs against constraintTable, which starts as the
                        // source table itself and is moved to a parent table for matching and
                        // cross-reference tables.
                        ReposTable constraintTable = sourceTable;

                        if (sourceTable instanceof ReposMatchingTable) {
                            constraintTable = ((ReposMatchingTable) sourceTable).getParentTable();
                        } else if (sourceTable instanceof ReposCrossReferenceTable) {
                            // the altered table's own cross-reference table is checked directly
                            if (!sourceTable.getPhysicalName().equals(tableToAlter.getPhysicalName() +
                                    TableType.XREF.getTableSuffix())) {
                                constraintTable = ((ReposCrossReferenceTable) sourceTable).getParentTable();
                            }
                        }

                        // The source table is only accepted when a foreign key constraint links
                        // constraintTable and the table being altered.
                        if (ReposKeyConstraint.getForeignKeyConstraintBetweenTables(getConnectionData(),
                                constraintTable,
                                tableToAlter) == null) {
                            throwScriptingException(
                                    "There is no relationship between the source table and the table to alter.");
                        }

                    } catch (ReposException e) {
                        throwScriptingException("There was a problem loading/validing the source table.");
                    }
                }

                // With no TABLE token the base object itself is the source and the current token
                // should already be SOURCE; after a TABLE token one more token is read to reach
                // SOURCE.
                if (sourceTable == null) {
                    sourceTable = baseObjectToAlter;
                } else {
                    commandToken = getScriptCommandParser().nextToken();
                }

                if (!commandToken.getToken().equalsIgnoreCase("SOURCE")) {
                    throwScriptingException("Source column for match column " +
                            physicalName + " not provided");
                }

                // Column names are upper-cased and trimmed, so SOURCE(first_name ) looks up
                // FIRST_NAME. Each one must exist on the source table and be a string column, and
                // the list keeps the order given in the script.
                List sourceColumns = new LinkedList();
                for (int i = 0; i < commandToken.getTokenParameterCount(); i++) {
                    String sourceColumnName = commandToken.getTokenParameter(i).toUpperCase().trim();
                    ReposColumn sourceColumn = sourceTable.getColumnByPhysicalName(sourceColumnName);
                    if (sourceColumn == null) {
                        throwScriptingException("The source column " + sourceColumnName + " does not exist");
                    }
                    if (!sourceColumn.isStringType()) {
                        throwScriptingException("The source column " + sourceColumn +
                                " is not a string column");
                    }
                    sourceColumns.add(sourceColumn);
                }
                try {
                    baseObjectToAlter.getMatchingTable().addMatchColumn(physicalName, null, sourceColumns, false,
                            getConnectionData().getDatabaseType());
                } catch (ReposException e) {
                    throwScriptingException("The match column " + physicalName + " could not be added", e);
                }

                int matchPercentage = 100;

                // The token after SOURCE is read as the match type, which may carry at most one
                // parameter; the builder writes none, so it is the comma before the next match
                // column or the closing bracket.
                commandToken = getScriptCommandParser().nextToken();

                if (commandToken.getTokenParameterCount() > 1) {
                    throwScriptingException ("The specified match type has too many parameters");
                }

            }


        } else {
            throwScriptingException("The table " + tableToAlter.getPhysicalName()
                    + " is not a type of table (base object) to which match columns can be added.");
        }

        commitTableToAlter();
    }


    /**
     * DROP COLUMN body: only base objects and landing tables qualify, so dependent objects, which
     * ADD COLUMN accepts, are refused here. Each column returned by getColumnsFromTable for
     * tableToAlter is deleted, then the table is committed once; a ReposException from either step
     * is reported as a drop failure.
     */
    private void dropColumnsFromTableToAlter() throws ScriptingException {

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of columns to drop not found where expected");
        }

        try {
            if (tableToAlter instanceof ReposBaseObject || tableToAlter instanceof ReposLandingTable) {

                List columns = getColumnsFromTable(tableToAlter);

                Iterator columnsIterator = columns.iterator();
                while (columnsIterator.hasNext()) {
                    ReposColumn column = (ReposColumn) columnsIterator.next();
                    tableToAlter.deleteColumnFromTable(column);
                }

            } else {
                throwScriptingException("The table " + tableToAlter.getPhysicalName()
                        + " is not a type of table from which columns can be dropped.");
            }


            tableToAlter.commit(getConnectionData());
        } catch (ReposException e) {
            throwScriptingException(
                    "There was an error while committing the altered table "
                            + tableToAlter.getPhysicalName()
                            + " when dropping columns", e);
        }
    }


    /**
     * DROP MATCH COLUMN body: needs a base object with matching enabled. Each match column
     * returned by getMatchColumnsFromBaseObject is deleted from the base object's matching table,
     * then the table is committed.
     */
    private void dropMatchColumnsFromTableToAlter() throws ScriptingException {

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of match columns to drop not found where expected");
        }

        try {
            if (tableToAlter instanceof ReposBaseObject) {
                ReposBaseObject baseObjectToAlter = (ReposBaseObject) tableToAlter;

                if (!baseObjectToAlter.isMatchingEnabled()) {
                    throwScriptingException("Cannot drop match columns from " +
                            baseObjectToAlter.getPhysicalName() +
                            " as it doesn't have matching enabled");
                }

                List columns = getMatchColumnsFromBaseObject(baseObjectToAlter);

                Iterator matchColumnsIterator = columns.iterator();
                while (matchColumnsIterator.hasNext()) {
                    ReposMatchColumn matchColumn = (ReposMatchColumn) matchColumnsIterator.next();
                    baseObjectToAlter.getMatchingTable().deleteMatchColumn(matchColumn);
                }

            } else {
                throwScriptingException("The table " + tableToAlter.getPhysicalName()
                        + " is not a type of table (base object) from which match columns can be dropped.");
            }


            commitTableToAlter();
        } catch (ReposException e) {
            throwScriptingException(
                    "There was an error while committing the altered table "
                            + tableToAlter.getPhysicalName()
                            + " when dropping match columns", e);
        }
    }


    /**
     * ADD MATCH RULE body: an AUTO token with one yes/no parameter comes before the bracket. It is
     * followed by one entry per match column, each carrying that column's rule attributes as
     * parameters.
     */
    private void addMatchRulesToTableToAlter() throws ScriptingException {


        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();

        // AUTO must be the very next token, with exactly one parameter, which getYesNoBoolean
        // turns into the new rule's auto-merge flag.
        if (!commandToken.getToken().equals("AUTO") ||
                commandToken.getTokenParameterCount() != 1) {
            throwScriptingException("Auto-merge setting on rule not found when expected");
        }

        boolean autoMerge = getYesNoBoolean(commandToken.getTokenParameter(0));

        commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of rules to add not found where expected");
        }

        try {
            if (tableToAlter instanceof ReposBaseObject) {
                ReposBaseObject baseObjectToAlter = (ReposBaseObject) tableToAlter;

                if (!baseObjectToAlter.isMatchingEnabled()) {
                    throwScriptingException("Cannot add match rules from " +
                            baseObjectToAlter.getPhysicalName() +
                            " as it doesn't have matching enabled");
                }

                ReposMatchingTable matchingTable = baseObjectToAlter.getMatchingTable();

                // Match columns are loaded so that entries can be resolved against them, and rule
                // sets are loaded so that the last existing rule can be checked.
                matchingTable.loadMatchColumns(getConnectionData());
                matchingTable.loadMatchRuleSets(getConnectionData());

                // Auto-merge rules have to come before non-auto-merge ones. If the last rule of
                // the last rule set has auto-merge off, a new auto-merge rule is rejected, while a
                // new non-auto-merge rule is always allowed. With no rule sets, or an empty last
                // set, there is nothing to check.
                if (matchingTable.getMatchRuleSets().size() > 0) {
                    ReposMatchRuleSet lastMatchRuleSet =
                            matchingTable.getMatchRuleSets().get(matchingTable.getMatchRuleSets().size() - 1);
                    if (lastMatchRuleSet.getMatchRules() != null && !lastMatchRuleSet.getMatchRules().isEmpty()) {
                        ReposMatchRule lastMatchRule = lastMatchRuleSet.getMatchRules().get(
                                lastMatchRuleSet.getMatchRules().size() - 1);

                        if (autoMerge && !lastMatchRule.isAutoMergeEnabled()) {
                            throwScriptingException (
                                    "Cannot enable auto-merge on a rule in the non-auto-merge section");
                        }
                    }
                }

                // Each ADD MATCH RULE creates a new rule set holding a single rule, which is what
                // lets DROP MATCH RULE count rules by rule set.
                ReposMatchRule matchRule = matchingTable.addMatchRuleSet().addMatchRule();


                matchRule.enableAutoMerge(autoMerge);

                int numberOfMatchColumnsSpecifed = 0;

                while (getScriptCommandParser().hasMoreTokens()) {

                    // Entries are read up to the closing bracket, and a comma before an entry is
                    // skipped, so "A('90'), B('80'))" gives the entries A and B.
                    commandToken = getScriptCommandParser().nextToken();

                    if (commandToken.equals(")")) {
                        break;
                    }

                    if (commandToken.equals(",")) {
                        commandToken = getScriptCommandParser().nextToken();
                    }

                    // An entry is a match column name whose parameters are its attributes, so a
                    // bare name with no attributes is rejected.
                    if (commandToken.getTokenParameterCount() == 0) {
                        throwScriptingException("A match column specified in the rule has no rule attributes");
                    }

                    ReposMatchColumn matchColumn = null;
                    // The name is compared case-insensitively with the loaded match columns, and
                    // only the first column that matches is taken.
                    for (ReposMatchColumn curMatchColumn : matchingTable.getMatchColumns()) {
                        if (matchColumn == null && commandToken.getToken().equalsIgnoreCase(curMatchColumn.getPhysicalName())) {
                            matchColumn = curMatchColumn;
                        }
                    }
                    if (matchColumn == null) {
                        throwScriptingException("The match column " + commandToken.getToken() + " doesn't exist");
                    }

                    numberOfMatchColumnsSpecifed++;

                    ReposMatchRuleComponent matchRuleComponent = matchRule.addMatchRuleComponent(matchColumn);
                    // percentageFound is reset for each entry, so every column needs its own
                    // quoted value.
                    boolean percentageFound = false;
                    boolean fullSegmentMatching = false;

                    for (int i = 0; i < commandToken.getTokenParameterCount(); i++) {
                        String attribute = commandToken.getTokenParameter(i);

                        // The five keywords are compared case-sensitively; any other attribute
                        // must begin and end with a single quote, such as '90'.
                        if (!attribute.equals("NULL") && !attribute.equals("SUBSTRING") &&
                                !attribute.equals("ANTI") && !attribute.equals("NON-EQUAL") &&
                                !attribute.equals("FULL") &&
                                (!attribute.startsWith("'") || !attribute.endsWith("'"))) {
                            throwScriptingException("Invalid match rule attribute " + attribute);
                        }

                        // NULL matches null to null; ANTI and NON-EQUAL both set the component's anti
                        // (non-equal) match. The quoted literal is the match percentage and FULL asks
                        // for segment matching on the full data set: the rule component keeps no
                        // percentage, and the command gives no segment values, so neither is stored.
                        if (attribute.equals("NULL")) {
                            matchRuleComponent.setNullMatchingIndicator(1);
                        } else if (attribute.equals("SUBSTRING")) {
                            matchRuleComponent.enableSubstringMatching(true);
                        } else if (attribute.equals("ANTI") || attribute.equals("NON-EQUAL")) {
                            matchRuleComponent.enableNonEqualMatching(true);
                        } else if (attribute.startsWith("'")) {
                            percentageFound = true;
                        }
                    }

                    // Each match column must give its match percentage.
                    if (!percentageFound) {
                        throwScriptingException("Match percentage was not specified the match column " +
                                matchColumn.getPhysicalName());
                    }

                }

                // The number of entries must equal the number of match columns: with three match
                // columns, a rule that gives attributes for two is rejected with "There are 3
                // match columns but rule attributes for 2 were specified".
                if (numberOfMatchColumnsSpecifed != matchingTable.getMatchColumns().size()) {
                    throwScriptingException("There are " + matchingTable.getMatchColumns().size() +
                            " match columns but rule attributes for " +
                            numberOfMatchColumnsSpecifed + " were specified");

                }

                commitTableToAlter();

            } else {
                throwScriptingException("The table " + tableToAlter.getPhysicalName()
                        + " is not a type of table (base object) to which match rules can be added.");
            }


            tableToAlter.commit(getConnectionData());
        } catch (ReposException e) {
            throwScriptingException(
                    "There was an error while committing the altered table "
                            + tableToAlter.getPhysicalName()
                            + " when adding match columns", e);
        }
    }


    /**
     * Drop list entries are bare integers numbered from 1, such as "(1, 3)". Each entry is checked
     * for having no parameters, being numeric, being at least 1 and naming a rule the table has.
     * Rule n is the table's n-th rule set, as ADD MATCH RULE adds them one rule each; the sets are
     * dropped once the whole list is read, so the numbers count the rules as they stood before.
     */
    private void dropMatchRulesFromTableToAlter() throws ScriptingException {

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of match rules to drop not found where expected");
        }

        try {
            if (tableToAlter instanceof ReposBaseObject) {
                ReposBaseObject baseObjectToAlter = (ReposBaseObject) tableToAlter;

                if (!baseObjectToAlter.isMatchingEnabled()) {
                    throwScriptingException("Cannot drop match rules from " +
                            baseObjectToAlter.getPhysicalName() +
                            " as it doesn't have matching enabled");
                }

                ReposMatchingTable matchingTable = baseObjectToAlter.getMatchingTable();

                matchingTable.loadMatchColumns(getConnectionData());
                matchingTable.loadMatchRuleSets(getConnectionData());

                List matchRuleSets = new LinkedList();

                while (getScriptCommandParser().hasMoreTokens()) {

                    commandToken = getScriptCommandParser().nextToken();

                    if (commandToken.equals(")")) {
                        break;
                    }

                    if (commandToken.equals(",")) {
                        commandToken = getScriptCommandParser().nextToken();
                    }

                    if (commandToken.getTokenParameterCount() != 0) {
                        throwScriptingException (
                                "Invalid rule number specification found.  No parameters are to be specified");
                    }

                    if (!NumUtil.isInteger(commandToken.getToken())) {
                        throwScriptingException (
                                "Invalid rule number specification found");
                    }

                    int ruleNumber = Integer.parseInt(commandToken.getToken());
                    if (ruleNumber < 1) {
                        throwScriptingException ("Rule numbers must start at one");
                    }
                    // Rule n is read from index n - 1: with three rule sets, 3 picks index 2 and 4
                    // is rejected.
                    if (ruleNumber > matchingTable.getMatchRuleSets().size()) {
                        throwScriptingException ("There is no match rule " + ruleNumber + " to drop");
                    }
                    matchRuleSets.add(matchingTable.getMatchRuleSets().get(ruleNumber - 1));

                }

                for (Object matchRuleSet : matchRuleSets) {
                    matchingTable.deleteMatchRuleSet((ReposMatchRuleSet) matchRuleSet);
                }

            } else {
                throwScriptingException("The table " + tableToAlter.getPhysicalName()
                        + " is not a type of table (base object) from which match rules can be dropped.");
            }


            commitTableToAlter();
        } catch (ReposException e) {
            throwScriptingException(
                    "There was an error while committing the altered table "
                            + tableToAlter.getPhysicalName()
                            + " when dropping match rules", e);
        }
    }

    /**
     * SET COLUMN body: only staging tables are accepted. getColumnsFromTable is called with the
     * staging table's parent table rather than with the staging table, and then the staging table
     * is committed.
     */
    private void setColumnsToStagingTableToAlter() throws ScriptingException {

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.equals("(")) {
            throwScriptingException("Start of columns to drop not found where expected");
        }

        try {
            if (tableToAlter instanceof ReposStagingTable) {

                ReposStagingTable stagingTableToAlter = (ReposStagingTable) tableToAlter;

                List parentTableColumns = getColumnsFromTable(stagingTableToAlter.getParentTable());

            } else {
                throwScriptingException("The table " + tableToAlter.getPhysicalName()
                        + " is not a type of table in which columns can be set.");
            }


            tableToAlter.commit(getConnectionData());
        } catch (ReposException e) {
            throwScriptingException(
                    "There was an error while committing the altered table "
                            + tableToAlter.getPhysicalName()
                            + " when dropping columns", e);
        }
    }


    /**
     * Lists the words the parser handles as function tokens, which can carry bracketed parameters
     * in the way SOURCE(...), TABLE(...) and AUTO(...) are read above. The data type names come
     * from getDataTypeFunctionTokens.
     */
    @Override
    protected Collection getFunctionTokens() {
        List functionTokens = new LinkedList();

        functionTokens.add("DISPLAY");
        functionTokens.add("SOURCE");
        functionTokens.add("AUTO");
        functionTokens.add("FROM");
        functionTokens.add("TABLE");
        functionTokens.addAll(getDataTypeFunctionTokens());

        return functionTokens;
    }


    /**
     * Reads ALTER and TABLE, resolves the table, then follows ADD, DROP or SET and the keywords
     * after it. Any other combination, such as ADD INDEX or DROP MATCH with no COLUMN or RULE
     * after it, leaves alterCommandValid false and is rejected. On success it returns a message
     * naming the table and the kind of change.
     */
    @Override
    public String executeScriptCommand() throws ScriptingException {

        if (!getScriptCommandParser().nextToken().equals("ALTER")) {
            throwScriptingException("The given command is not a ALTER TABLE command");
        }

        ScriptCommandToken commandToken = getScriptCommandParser().nextToken();
        if (!commandToken.getToken().equals("TABLE")) {
            throwScriptingException("The given command is not a ALTER TABLE command");
        }

        String nameOfTableToAlter = getTablePhysicalName();
        String alterWhat = "";

        try {
            // The table must be found here, because every private method that follows reads
            // tableToAlter.
            tableToAlter = getTable(nameOfTableToAlter);
            if (tableToAlter == null) {
                throwScriptingException("The table " + nameOfTableToAlter + " does not exist");
            }

            boolean alterCommandValid = false;

            commandToken = getScriptCommandParser().nextToken();
            // Each branch reads its keywords one token at a time; alterWhat is only used in the
            // returned message.
            if (commandToken.equals("ADD")) {
                commandToken = getScriptCommandParser().nextToken();
                if (commandToken.equals("COLUMN")) {
                    addColumnsToTableToAlter();
                    alterWhat = "add column(s)";
                    alterCommandValid = true;
                } else if (commandToken.equals("MATCH")) {
                    commandToken = getScriptCommandParser().nextToken();
                    if (commandToken.equals("COLUMN")) {
                        alterWhat = "add match column(s)";
                        addMatchColumnsToTableToAlter();
                        alterCommandValid = true;
                    } else if (commandToken.equals("RULE")) {
                        alterWhat = "add match rule";
                        addMatchRulesToTableToAlter();
                        alterCommandValid = true;
                    }
                }
            } else if (commandToken.equals("DROP")) {
                commandToken = getScriptCommandParser().nextToken();
                if (commandToken.equals("COLUMN")) {
                    alterWhat = "drop column(s)";
                    dropColumnsFromTableToAlter();
                    alterCommandValid = true;
                } else if (commandToken.equals("MATCH")) {
                    commandToken = getScriptCommandParser().nextToken();
                    if (commandToken.equals("COLUMN")) {
                        alterWhat = "drop match column(s)";
                        dropMatchColumnsFromTableToAlter();
                        alterCommandValid = true;
                    } else if (commandToken.equals("RULE")) {
                        alterWhat = "drop match rule(s)";
                        dropMatchRulesFromTableToAlter();
                        alterCommandValid = true;
                    }
                }
            } else if (commandToken.equals("SET")) {
                commandToken = getScriptCommandParser().nextToken();
                if (commandToken.equals("COLUMN")) {
                    alterWhat = "set column(s)";
                    setColumnsToStagingTableToAlter();
                    alterCommandValid = true;
                }
            }

            if (!alterCommandValid) {
                throwScriptingException("Invalid ALTER TABLE command");
            }
        } catch (ReposException e) {
            throwScriptingException("There was an error while executing ALTER TABLE", e);
        }

        return "ALTER TABLE for " + tableToAlter.getPhysicalName() +
                " to " + alterWhat + " succeeded";
    }
}
