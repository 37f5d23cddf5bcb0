/*
 * Groups matched record ids in memory from match and landing rows, then writes the link changes to
 * the database through flat files, bulk table loads and calls on plg. execute reads rows into a
 * LinkManagerContext through createGroups, where each row either marks a record for unlink or puts
 * two ids under a shared owner. executeUpdatesToDB then writes every group member to the rowid
 * file and loads unlinks. It folds existing link-table group ids into the in-memory groups, writes
 * inserts and group-id merges, and does this between plg's lock and unlock calls. The context,
 * rule map, output files and counters are shared by these methods. When the context reaches the
 * configured record limit, a read flushes to the database and rebuilds the files and context
 * before it continues.
 */
package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.cmxma.ProcessLinkGroups;
import com.quanotro.mrm.util.OutputFile;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

public class LinkManager {

    /**
     * Rows rejected by reportBadData because a rowid or matched rowid was missing.
     */
    private int lookupFailureCount = 0;
    /**
     * Rows whose rowid equals their matched rowid, counted by reportDuplicateLMT.
     */
    private int duplicateLMTEntries = 0;
    /**
     * Rejection file, created on the first bad or duplicate row and closed in execute's finally
     * block; stays null when no row is rejected.
     */
    private OutputFile badFile = null;
    /**
     * Owners seen by writeToRowidLoaderFile, returned from it as the group count; it is added to
     * and never reset here.
     */
    private int totalGroups = 0;
    /**
     * Maps a trimmed rule rowid string to its RuleInfo; item numbers are handed out in insertion
     * order 0, 1, 2 and so on.
     */
    private HashMap ruleInfoMap;
    /**
     * In-memory group records; createFilesAndStructures replaces it, so each flush starts with an
     * empty context.
     */
    private LinkManagerContext lmC = null;
    /**
     * Indexed by RuleInfo.itemNumber, so records that hold only the short number can write the
     * rule rowid; built by createRowidArray.
     */
    private String[] ruleRowIdArray;
    /**
     * Separator used in every output line, taken from whichever loader was created last.
     */
    private char fieldSeperator;
    /**
     * Stays -1 until executeUpdatesToDB runs, then counts the rowid lines written in the latest
     * batch.
     */
    private int finalCount = -1;
    private ConnectionData dbConnect;

    /**
     * Every work file name is this path plus a fixed suffix.
     */
    private File tempBaseFile;

    /**
     * Group id and rowid of the previous link row seen by combineGroups; a row with the same group
     * id as the previous one gets its owner combined with the previous row's owner.
     */
    private long previousGroupId = 0;
    private long previousRowid = 0;

    /**
     * Base names without the "0.dat" suffix that the opened files add; the loaders are given these
     * base names.
     */
    private String rowidFileName;
    private String unlinkFileName;
    private String grpmrgFileName;
    private String insertFileName;

    private OutputFile rowidFile;
    private OutputFile unlinkFile;
    private OutputFile grpmrgFile;
    private OutputFile insertFile;

    private int linkRecsInserted = 0;
    private int linkRecsUnlinked = 0;
    private int linkRecsMerged = 0;
    private int groupsCreated = 0;
    private int groupsMerged = 0;
    private int recsProcessed = 0;
    private int lMRecsRejected = 0;

    /**
     * Rows with no matched rowid that were written to the unlink file; when it is zero, the unlink
     * load and performUnlink are skipped.
     */
    private int unlinkCount = 0;
    /**
     * Lines written by the latest ProcessInserts, compared with the rows the database reports
     * inserted.
     */
    private int insertCount = 0;

    private String userName = null;
    

    
    /**
     * Pairs a rule rowid with a short index, so group records can store the index instead of the
     * string.
     */
    private class RuleInfo {
        private String rowid_rule;
        private short itemNumber;

        private RuleInfo(String rowid_rule, short itemNumber) {
            this.rowid_rule = rowid_rule;
            this.itemNumber = itemNumber;
        }
    }

    protected static final Logger log = Logger.getLogger(LinkManager.class);

    /**
     * Only stores the connection data and base path; the work files and context are created when
     * execute runs.
     */
    public LinkManager(ConnectionData dbConnect, Connection conn, File tempBaseFile) throws SipException {
        this.dbConnect = dbConnect;
        this.tempBaseFile = tempBaseFile;
    }

    /*
     * This is the main execute method
     */
    public void execute(ReposBaseObject baseObject, String userName, ProcessLinkGroups plg) throws SipException {
        this.userName = userName;
        ResultSet rs;
        // This loader is used only to read the separator before any line is written.
        RowidTableLoader dummy = new RowidTableLoader(dbConnect);
        fieldSeperator = dummy.getFieldSeperator();
        try {
            // The file names must be set before createFilesAndStructures, which opens files from
            // them.
            rowidFileName = tempBaseFile + "-LMRowid";
            unlinkFileName = tempBaseFile + "-LMUnlink";
            grpmrgFileName = tempBaseFile + "-LMGrpmrg";
            insertFileName = tempBaseFile + "-LMInsert";
            // Must come before the reads, because readDBLoadStructures writes into unlinkFile and
            // lmC.
            createFilesAndStructures(plg); // creates the files and tempTables.
            rs = plg.prepareReadFromMatch();
            // Match rows go through with checkForNull false, so columns 1 and 2 are parsed without
            // null checks.
            recsProcessed += readDBLoadStructures(rs, false, unlinkFile, plg);
            int lmtCount = plg.getLMTCount();
            // Landing rows are read only when plg reports LMT rows; above the configured threshold
            // the read asks for the hash hint.
            if (lmtCount > 0) {
                boolean useHashHint = false;
                if (lmtCount > MatchProperties.getLMHashThreshold()) {
                    // Use the option hint for the prepared statement
                    useHashHint = true;
                }
                rs = plg.prepareReadFromLanding(useHashHint);
                // Landing rows are null-checked, and incomplete rows go to the rejection file
                // instead of the groups.
                recsProcessed += readDBLoadStructures(rs, true, unlinkFile, plg);
            }
            // Writes whatever is left in memory after the last flush.
            executeUpdatesToDB(plg);
            plg.dbDebug("Completed LinkManagement Run, Inserted:" + linkRecsInserted + " Unlinked:" + linkRecsUnlinked
                    + " Merged:" + linkRecsMerged);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new SipException("SIP-16239", String.valueOf(lmC.getNumberOfRecords()), null, e);
        } finally {
            if (badFile != null) {
                badFile.closeOutfile();
            }
        }
    }

    private void createFilesAndStructures(ProcessLinkGroups plg) throws SipException {
        // create the temp tables in a separate connection
        plg.createTempTablesInSeperateConnection();
        rowidFile = new OutputFile(rowidFileName + "0.dat");
        unlinkFile = new OutputFile(unlinkFileName + "0.dat");
        grpmrgFile = new OutputFile(grpmrgFileName + "0.dat");
        insertFile = new OutputFile(insertFileName + "0.dat");
        lmC = new LinkManagerContext();
        ruleInfoMap = new HashMap(20);
    }

    /**
     * Order matters: unlinks are loaded, then the lock is taken, then unlinks are applied, then
     * groups are processed, inserts loaded and group merges applied. The finally block always
     * calls doUnlock, even when a step throws. The method runs again after each in-memory flush
     * from readDBLoadStructures.
     */
    public void executeUpdatesToDB(ProcessLinkGroups plg) throws SipException {
        // Close output file
        unlinkFile.closeOutfile();
        // Do file manipulations

        try { 
            // The array must exist before any rowidToFile or layout call, since those turn rule
            // indices back into rule rowids.
            createRowidArray(); // put the ruleRowids into a rowid readable array using the index returned from getruleInfo
            // Reset per batch, so getFinalCount reflects only the latest batch.
            finalCount = 0;
            int groups = writeRowidsToTable(plg);            
            // Now do unlinks
            if (unlinkCount > 0) {
                UnlinkTableLoader utL = new UnlinkTableLoader(dbConnect);
                utL.loadTable(plg.getUnlinkTableName(), unlinkFileName);
            }
            // Do Transactional and lock sensitive processing , like unlinks, processgroups and inserts.
            plg.doUnlinkLock();
            if (unlinkCount > 0) {
                plg.dbDebug("Updating unlinked_ind in the Link Table and consolidation_ind in the BO");
                linkRecsUnlinked += plg.performUnlink(userName);
            }
            boolean groupMergeRequired = false;            
            // With no owners in memory there are no groups to compare against the link table.
            if (groups > 0) {
                plg.dbDebug("About to start ProcessGroups");
                groupMergeRequired = processGroups(plg);
                plg.dbDebug("After ProcessGroups");
            }
            // Runs after processGroups because combineGroups sets the hasGroup flags that
            // ProcessInserts uses to skip records already in the link table.
            insertCount=ProcessInserts(plg, fieldSeperator);            
            if (insertCount > 0) { 
                plg.dbDebug("Need to insert " + insertCount + " records");
                //Loading the new records to temp Link Table
                plg.dbDebug("Loading the new records to temp Link Table");
                LinkTableLoader ltL = new LinkTableLoader(dbConnect);
                ltL.loadTable(plg.getInsertTableName(), insertFileName);
                int actualInsert = plg.performLinkInsert(userName);
                linkRecsInserted += actualInsert;
                // A count mismatch aborts with SIP-16270, carrying the expected and actual counts.
                if (actualInsert != insertCount) {
                    log.error("Incorrect Count of records inserted to lik table, expected " + insertCount + " got " + actualInsert);
                    String[] errs = { String.valueOf(insertCount), String.valueOf(actualInsert)};
                    throw new SipException("SIP-16270", errs, null, null);
                }
            }
            // The group-id merge runs under the link-table lock, after inserts.
            plg.doLinkTableLock();
            if (groupMergeRequired) {
                plg.dbDebug("Updating Group_ids due to merge in the Link Table");
                linkRecsMerged += plg.performGroupIdMerge(userName);
            }
        } finally {
            plg.doUnlock();
        }
    }

    public int getLookupFailureCount() {
        return lookupFailureCount;
    }

    public int getDuplicateLMTEntries() {
        return duplicateLMTEntries;
    }

    /**
     * badFile is null until a row has been rejected, because reportBadData and reportDuplicateLMT
     * create it on first use.
     */
    public String getBadFilename() {
        return badFile.getFileName();
    }
    
    /**
     * Scans record indices 1 to limit and starts from each owner. An owner that already has a
     * group id keeps it. An owner without one is skipped unless its group has two or more active
     * records; otherwise it gets a new id from plg and groupsCreated goes up. The walk then
     * follows the child chain and writes every non-deleted record without a group. Example: owner
     * A with no group and active children B and C gives new id G and three lines; owner A with
     * group 7 and a groupless child B gives one line, for B, under 7.
     */
    private int ProcessInserts(ProcessLinkGroups plg, char fieldSeparator) throws SipException {
        int count = 0;
        int limit = lmC.getNumberOfRecords();
        long groupid;
        log.debug("Number of record to check for insert is " + limit);

        for (int i = 1; i <= limit; i++) {
            if ((i % 100000) == 0) {
                log.debug("Processing Record for inserts " + i);
            }

            LinkManagerRecord current = new LinkManagerRecord(lmC, i);
            // Owners are the only entry points, because each chain walk covers the whole group.
            if (current.isOwner()) { //they want to insert at the first owner record we see. 
                groupid = 0;
                if (current.hasGroup()) {
                    groupid = current.getGroupId();
                } else {
                    if (!current.hasTwoOrMoreActiveRecordsInGroup()) {
                        log.debug("Group only has one active record, no action required " + current);
                        continue;
                    }
                    groupid = plg.getNewGroupId();
                    groupsCreated++;
                }
                while (true) { // load all records in this group (part of this merge)
                    if (!current.isDeleted()) {
                        if (!current.hasGroup()) {
                            insertFile.writeToOutfile(current.getLinkTableLayout(fieldSeperator, groupid, ruleRowIdArray));
                            count++;
                        }
                    }
                    if (current.hasNoChildren()) {
                        break;
                    }
                    current = current.getChild();
                }
            }
        }
        // Closed here so the LinkTableLoader in executeUpdatesToDB reads a complete file.
        insertFile.closeOutfile();
        return count;
    }
    
    /**
     * Differs from ProcessInserts: it validates each record, skips deleted owners, and skips
     * groupless owners only when they have no children rather than counting active records. It
     * writes groupless records even if they are deleted and leaves groupsCreated unchanged.
     */
    private int OLDProcessInserts(ProcessLinkGroups plg, char fieldSeparator) throws SipException {
        int count = 0;
        int limit = lmC.getNumberOfRecords();
        long groupid;
        log.debug("Number of record to check for insert is " + limit);

        for (int i = 1; i <= limit; i++) {

            if ((i % 100000) == 0) {
                log.debug("Processing Record for inserts " + i);
            }

            LinkManagerRecord current = new LinkManagerRecord(lmC, i);
            current.validate();

            if (!current.isDeleted() && (current.isOwner())) //they want to insert at the first owner record we see. 
            {
                groupid = 0;
                if (current.hasGroup()) {
                    groupid = current.getGroupId();
                } else {
                    if (current.hasNoChildren()) {
                        log.debug("lone parent, no action required " + current);
                        continue;
                    }
                    groupid = plg.getNewGroupId();
                }

                while (true) // load all records in this group (part of this merge)
                {
                    if (!(current.hasGroup())) {
                        insertFile.writeToOutfile(current.getLinkTableLayout(fieldSeperator, groupid, ruleRowIdArray));
                        count++;
                    }
                    if (current.hasNoChildren()) {
                        break;
                    }
                    current = current.getChild();
                }
            }// end check rowid not deleted
        }// end for i
        insertFile.closeOutfile();
        return count; // need to check actual rows inserted in link table against this count
    }



    /**
     * Takes the separator from a new RowidTableLoader, writes each group to the rowid file and
     * bulk loads it only when at least one owner exists.
     */
    private int writeRowidsToTable(ProcessLinkGroups plg) throws SipException {
        RowidTableLoader lmRowidLoader;

        lmRowidLoader = new RowidTableLoader(dbConnect);
        fieldSeperator = lmRowidLoader.getFieldSeperator();

        int groups = writeToRowidLoaderFile();
        log.debug("Total groups created: " + totalGroups + " with : " + lmC.getNumberOfRecords()
                + " unique records, records written is " + finalCount);
        if (groups > 0) {
            lmRowidLoader.loadTable(plg.getRowidTableName(), rowidFileName);
        }
        return groups;
    }

    /**
     * Returns true when processGroupUpdates wrote at least one merge line, which tells
     * executeUpdatesToDB to run performGroupIdMerge.
     */
    private boolean processGroups(ProcessLinkGroups plg) throws SipException {
        ResultSet rs;
        /* In here we do the following
         *  1) combineGroups - Reads the link records to determine if group_ids have to be combined so they can be updated only once.
         *  a) We compare the current group_id to the previous group_id to see if the groups can be merged.
         *  2) processGroupUpdates 
         *   a) For each distinct record we check whether its owner now has a different group_id, and if so write
         *   old group, new group and the update data of the record to the grpmrg file.
         */

        rs = plg.prepareReadFromLink();
        // Must run before the distinct read, because checkGroupsForMerge compares against the
        // owner group ids that combineGroups assigns.
        processCombineGroups(rs, plg);
        rs = plg.prepareDistinctReadFromLink();
        int count = processGroupUpdates(rs, plg);
        plg.dbDebug("Need to merge " + count + " groups");
        groupsMerged += count;
        if (count > 0){
            return true;
        }
        return false;
    }
    
    /**
     * Returns -1 before executeUpdatesToDB has run; after that, the rowid lines of the latest
     * batch.
     */
    public int getFinalCount() {
        return finalCount;

    }


    /**
     * The array has one more slot than there are rules; each RuleInfo fills the slot at its item
     * number. Example: rules "r1" and "r2" get numbers 0 and 1, so the array length is 3 and slot
     * 2 stays null.
     */
    private void createRowidArray() {
        ruleRowIdArray = new String[ruleInfoMap.size() + 1];
        Set entries = ruleInfoMap.entrySet();
        Iterator it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            RuleInfo current = (RuleInfo)entry.getValue();
            ruleRowIdArray[current.itemNumber] = current.rowid_rule;
        }

    }

    /**
     * Creates a RuleInfo on first sight of a rule rowid. Its index is the map size before
     * insertion, so indices are dense from 0 and one rowid always maps to the same index.
     */
    private final RuleInfo getRuleInfo(String ruleRowid) throws SipException {
        RuleInfo tempRule;
        tempRule = (RuleInfo)ruleInfoMap.get(ruleRowid);

        if (tempRule == null) {
            log.debug("Rule " + ruleRowid + " Does not currently exist, creating it as object " + (short)ruleInfoMap.size());
            tempRule = new RuleInfo(ruleRowid, (short)ruleInfoMap.size());
            ruleInfoMap.put(ruleRowid, tempRule);
        }

        return tempRule;
    }

    /**
     * Column 1 is the rowid, 2 the matched rowid, 3 the rule rowid, and 4 to 7 the source keys and
     * system ids used only in reject reports. Returns the rows counted in localCount; rows skipped
     * through continue are not counted.
     */
    private int readDBLoadStructures(ResultSet rs, boolean checkForNull, OutputFile delFile, ProcessLinkGroups plg) throws SipException {
        long rowid;
        long rowidMatched;
        String ruleRowid;
        RuleInfo tempRule;
        int localCount = 0;
        int maxRecsInMemory = MatchProperties.getLMMaxInMemory();
        /*
         *   As rs can be very large we have to ensure it is closed in the event of an exception
         *   to ensure that resources are released.
         */
        try {
            while (rs.next()) {

                try {
                    // A null rowid cannot be grouped, so the row is reported and skipped.
                    if (checkForNull) {
                        String sRowid = rs.getString(1);
                        // xrefs should all have a rowid_object, if they don't they need to be dealt with
                        if (sRowid == null) {
                            // add report to temp file
                            reportBadData(rs);
                            continue;
                        } else {
                            rowid = Long.parseLong(sRowid.trim());
                        }
                    } else {
                        rowid = Long.parseLong(rs.getString(1).trim());
                    }
                } catch (NumberFormatException e) {
                    // The unparseable raw value is passed into SIP-16230.
                    throw new SipException("SIP-16230", rs.getString(1), null, e);
                }

                try {
                    // A null matched rowid with a matched source key (column 6) means a lookup
                    // failed and is rejected. With both null, rowidMatched becomes 0, which
                    // createGroups treats as an unlink.
                    if (checkForNull) {
                        String sRowid = rs.getString(2);
                        if (sRowid != null) {
                            rowidMatched = Long.parseLong(sRowid.trim());
                        } else {
                            // a matched pkey without a matched rowid is a failed lookup,
                            // otherwise the record has no match and is unlinked
                            String pkSrcMatched = rs.getString(6);
                            if (pkSrcMatched != null) {
                                reportBadData(rs);
                                continue;
                            } else {
                                rowidMatched = 0;
                            }
                        }
                    } else {
                        rowidMatched = Long.parseLong(rs.getString(2).trim());
                    }
                } catch (NumberFormatException e) {
                    throw new SipException("SIP-16231", rs.getString(2), null, e);
                }

                // A null rule becomes the string "null", so it still gets a RuleInfo and index.
                ruleRowid = rs.getString(3);
                if (ruleRowid == null) {
                    ruleRowid = "null";
                }
                // Logs memory at localCount 0, 100000, 200000 and so on.
                if ((localCount % 100000) == 0) {
                    log.debug(lmC.printMem("Reading from MTCH up to " + localCount + " Total records in all groups:"
                            + lmC.getNumberOfRecords()));
                }

                tempRule = getRuleInfo(ruleRowid.trim());
                // A record matched to itself is reported as a duplicate and never grouped.
                if (rowid == rowidMatched) {
                    reportDuplicateLMT(rs);
                } else {
                    createGroups(rowid, rowidMatched, tempRule, delFile);
                }
                //We Check if we need to process the records to the DB to conserve memory, we pass in this method
                //so that it may recall executeUpdatesToDB and initialize variables.
                if (lmC.getNumberOfRecords() >= maxRecsInMemory) {
                    log.info("We have reached the threshold for records in Memory, " + maxRecsInMemory + ",  need to process to DB");
                    executeUpdatesToDB(plg);
                    createFilesAndStructures(plg);
                    delFile = unlinkFile;
                }

                localCount++;
            } // End of while ResultSet

        } catch (SQLException e) {
            throw new SipException("SIP-16232", e, null, e);

        } finally {
            // The statement is fetched before the result set is closed, so both are released even
            // on exceptions.
            try {
                if (rs != null) {
                    Statement stmt = rs.getStatement();
                    rs.close();
                    rs = null;
                    log.debug("Closing statement for readDBLoadStructures");
                    stmt.close();
                }
            } catch (SQLException f) {
                throw new SipException("SIP-16233", f, null, f);
            }
        }
        return localCount;
    }

    /**
     * Reads distinct link rows (rowid, group id) and asks checkGroupsForMerge for each one. The
     * grpmrg file is closed after the loop and bulk loaded only when at least one merge line was
     * written. Returns the number of merge lines.
     */
    private int processGroupUpdates(ResultSet rs, ProcessLinkGroups plg) throws SipException {
        long rowidObject;
        long groupId;
        int readCount = 0;
        int mergeCount = 0;
        GroupTableLoader gtL = new GroupTableLoader(dbConnect);
        // The separator now comes from the group loader and stays in fieldSeperator for later
        // writes.
        fieldSeperator = gtL.getFieldSeperator();
        try {
            while (rs.next()) {
                try {
                    rowidObject = Long.parseLong(rs.getString(1).trim());
                } catch (NumberFormatException e) {
                    throw new SipException("SIP-16234", rs.getString(1), null, e);
                }
                try {
                    groupId = Long.parseLong(rs.getString(2).trim());
                } catch (NumberFormatException e) {
                    throw new SipException("SIP-16235", rs.getString(2), null, e);
                }
                if ((readCount % 100000) == 0) {
                    log.debug(lmC.printMem("Reading Grouping record for group update creation " + readCount));
                }
                readCount++;
                mergeCount += checkGroupsForMerge(rowidObject, groupId, fieldSeperator);
            }
            grpmrgFile.closeOutfile();
            if (mergeCount > 0) {
                gtL.loadTable(plg.getGrpmrgTableName(), grpmrgFileName);
            }
        } catch (SQLException e) {
            throw new SipException("SIP-16236", e, null, e);
        } finally {

            try {
                if (rs != null) {
                    Statement stmt = rs.getStatement();
                    rs.close();
                    rs = null;
                    log.debug("Closing statement for processGroupUpdates");
                    stmt.close();
                }
            } catch (SQLException f) {
                throw new SipException("SIP-16237", f, null, f);
            }
        }
        return mergeCount;
    }

    /*   
     * Reads link records (rowid, group_id) in order and keeps two pointers, the previousGroupId and the
     * previousRowid. When a record has the same group_id as the previous one, the owners of both records
     * are combined so that the whole group ends up under a single owner.
     */
    private void processCombineGroups(ResultSet rs, ProcessLinkGroups plg) throws SipException {
        long rowidObject;
        long groupId;
        int readCount = 0;

        try {
            while (rs.next()) {
                try {
                    rowidObject = Long.parseLong(rs.getString(1).trim());
                } catch (NumberFormatException e) {
                    throw new SipException("SIP-16242", rs.getString(1), null, e);
                }
                try {
                    groupId = Long.parseLong(rs.getString(2).trim());
                } catch (NumberFormatException e) {
                    throw new SipException("SIP-16243", rs.getString(2), null, e);
                }
                if ((readCount % 100000) == 0) {
                    log.debug(lmC.printMem("Reading Grouping record for group combination " + readCount));
                }
                readCount++;
                // combineGroups relies on rows with the same group id arriving next to each other;
                // its previous-row state carries over between rows.
                combineGroups(rowidObject, groupId);
            }

        } catch (SQLException e) {
            throw new SipException("SIP-16244", e, null, e);
        } finally {
            try {
                if (rs != null) {
                    Statement stmt = rs.getStatement();
                    rs.close();
                    rs = null;
                    log.debug("Closing statement for processCombineGroups");
                    stmt.close();
                }
            } catch (SQLException f) {
                throw new SipException("SIP-16245", f, null, f);
            }
        }
    }

    /**
     * Counts the row in both lookupFailureCount and lMRecsRejected and writes source key, system
     * id, matched key, matched system id and reason, tagged LKUPFAIL.
     */
    private void reportBadData(ResultSet rs) throws SQLException, SipException {
        lookupFailureCount++;
        if (badFile == null) {
            String deleteFileName = tempBaseFile + "-LMbad.dat";
            badFile = new OutputFile(deleteFileName);
        }
        // report pkey_Src, system_id of reference, pkey_src_matched, system_id_matched
        String pkeySrc = rs.getString(4);
        String systemId = rs.getString(5);
        String pkeySrcMatched = rs.getString(6);
        String systemIdMatched = rs.getString(7);
        String reason = rs.getString(3);
        badFile.writeToOutfile(pkeySrc + "," + systemId + "," + pkeySrcMatched + "," + systemIdMatched
                + "," + reason + ",LKUPFAIL");
        log.warn("Failed to lookup xref data for record PKEY_SRC '" + pkeySrc + "' SYSTEM_ID '" + systemId
                + "' PKEY_SRC_MATCHED '" + pkeySrcMatched + "' SYSTEM_ID_MATCHED '" + systemIdMatched
                + "' GROUP_REASON '" + reason + "'");
        lMRecsRejected++;
    }

    /**
     * Same report format as reportBadData, tagged DUPLICATE and counted in duplicateLMTEntries and
     * lMRecsRejected.
     */
    private void reportDuplicateLMT(ResultSet rs) throws SQLException, SipException
    {
        duplicateLMTEntries++;
        if (badFile == null) {
            String deleteFileName = tempBaseFile + "-LMbad.dat";
            badFile = new OutputFile(deleteFileName);
        }
        // report pkey_Src, system_id of reference, pkey_src_matched, system_id_matched
        String pkeySrc = rs.getString(4);
        String systemId = rs.getString(5);
        String pkeySrcMatched = rs.getString(6);
        String systemIdMatched = rs.getString(7);
        String reason = rs.getString(3);
        badFile.writeToOutfile(pkeySrc + "," + systemId + "," + pkeySrcMatched + "," + systemIdMatched
                + "," + reason + ",DUPLICATE");
        log.warn("Attempting to link identical records PKEY_SRC '" + pkeySrc + "' SYSTEM_ID '" + systemId
                + "' PKEY_SRC_MATCHED '" + pkeySrcMatched + "' SYSTEM_ID_MATCHED '" + systemIdMatched
                + "' GROUP_REASON '" + reason + "'");
        lMRecsRejected++;
    }
    


    /**
     * Feeds testCount random pairs into createGroups. Example: testCount 100 draws first from 0 to
     * 24 and second from 0 to 499. When they are equal, second goes up by one, so a pair never
     * matches itself. i only advances after a successful call. On failure both groups are dumped
     * to the log and the exception is rethrown.
     */
    private int generateRandomMatchesLong(int testCount) throws SipException {
        Random generator;
        int first;
        int second;
        generator = new Random();
        getRuleInfo("lmTest");

        for (int i = 0; i < testCount;) {
            if ((i % 100000) == 0) {
                log.debug(lmC.printMem("LinkManager up to " + i + " Total records in all groups:"
                        + lmC.getNumberOfRecords()));
            }
            first = generator.nextInt(testCount / 4);
            second = generator.nextInt(testCount * 5);
            if (first == second) {
                second++;
            }
            try {
                createGroups(first, second, null, null);
                i++;
            } catch (SipException e) {
                log.info("Error trying to add match rowid " + first + " to rowidMatched" + second);
                log.info("first After : " + lmC.dumpGroupContaining(first));
                log.info("second After: " + lmC.dumpGroupContaining(second));

                throw e;
            }
        }
        return testCount;
    }

    /**
     * Validates every record and writes the chain of each owner. The file is closed before the
     * caller loads it.
     */
    private int writeToRowidLoaderFile() throws SipException {
        int limit = lmC.getNumberOfRecords();
        log.debug("Number of record to write to file:" + limit);

        for (int i = 1; i <= limit; i++) {
            if ((i % 100000) == 0) {
                log.debug("Writing out record " + i);
            }

            LinkManagerRecord current = new LinkManagerRecord(lmC, i);
            current.validate();
            if (current.isOwner()) {
                totalGroups++;
                writeRowidToFile(current);
            }
        }
        rowidFile.closeOutfile();
        return totalGroups;
    }

    /**
     * Follows the child chain from the owner and writes one line per member; each line adds one to
     * finalCount.
     */
    private void writeRowidToFile(LinkManagerRecord record) throws SipException {
        while (true) {
            rowidFile.writeToOutfile(record.rowidToFile(fieldSeperator, ruleRowIdArray));
            finalCount++;
            if (record.hasNoChildren()) {
                break;
            }
            record = record.getChild();
        }
    }

    /**
     * Handles one row. A matched rowid of 0 unlinks: the record is marked deleted and dropped from
     * the map if present, and an unlink line is always written. Otherwise: both present under
     * different owners are joined; only rowid present adds the matched id under rowid's owner;
     * only matched present adds rowid under its owner; neither present creates a group owned by
     * the matched id. Example: rows (5,9) then (7,9) build owner 9 with 5, then add 7 under 9's
     * owner.
     */
    private void createGroups(long inRowid, long inRowidMatched, RuleInfo tempRule, OutputFile delFile) throws SipException {
        short inMatchRule = tempRule.itemNumber;
        LinkManagerRecord rowid = lmC.getGroupMemberFromHashMap(inRowid);
        // remove from rowids if the blocking has caused this rowid to no longer to match anyone
        if (inRowidMatched == 0l) {
            if (rowid != null) {
                rowid.setIsDeleted(true);
                lmC.removeFromHashMap(inRowid);
            }
            unlinkCount++;
            // we also need to write this row to a file so it can be unlinked
            delFile.writeToOutfile(inRowid + "" + fieldSeperator + "" + tempRule.rowid_rule);
        } else {
            LinkManagerRecord rowidMatched = lmC.getGroupMemberFromHashMap(inRowidMatched);

            if (rowid != null) {
                if (rowidMatched != null) {
                    if (!rowid.haveSameOwner(rowidMatched)) {
                        joinGroups(rowid, rowid.getOwner(), rowidMatched, rowidMatched.getOwner(), inMatchRule);
                    }
                } else { // rowidMatched not in groups already - we need to have something to hang it off.
                    if (validateNewRecordJoin(rowid)) {
                        lmC.newGroupMember(rowid.getOwner(), rowid, true, inRowidMatched, inMatchRule);
                    }
                }
            } else {
                // neither record is in a group yet, so create a new group owned by the matched record
                if (rowidMatched == null) {
                    LinkManagerRecord temp = null;
                    LinkManagerRecord newOwner = lmC.newGroupMember(temp, temp, true, inRowidMatched, inMatchRule);
                    LinkManagerRecord newGroupMember = lmC.newGroupMember(newOwner, newOwner, false, inRowid, inMatchRule);
                    // The new owner records the first member added under it through setOrigin.
                    newOwner.setOrigin(newGroupMember);
                } else {
                    // the rowidMatched did exist and validated     
                    if (validateNewRecordJoin(rowidMatched)) {
                        lmC.newGroupMember(rowidMatched.getOwner(), rowidMatched, false, inRowid, inMatchRule);
                    }
                }
            }
        }
    }

    /**
     * Owners are skipped because their group id is the group itself. For a member, the owner's
     * group id is compared with the link row's group id. When they differ, a line with the old id,
     * the new id and the update layout is written and 1 is returned. Example: link row (12, 40)
     * whose owner holds group 30 writes "40", "30" and the layout, separated by the separator.
     */
    private int checkGroupsForMerge(long inRowid, long ingroupid, char seperator) throws SipException 
    {
       
        LinkManagerRecord rowid = lmC.getGroupMemberFromHashMap(inRowid);
        
        if (!rowid.isOwner()) // if it is the owner it also the group_id.
        {
            LinkManagerRecord owner = rowid.getOwner();
            long groupId = owner.getGroupId();

            if (groupId == 0)  {
                log.error("It should not be possible for there to be a owner with no group if this record has a group, rowid " + rowid + " owner " + owner);
            } else if (groupId != ingroupid) {
                // the record moved to its owner's group, write the group merge to the grpmrg file
                grpmrgFile.writeToOutfile(ingroupid + "" + seperator + "" + groupId + seperator + rowid.getLinkTableUpdateLayout(seperator, ruleRowIdArray));
                return 1; //added to merge one group to another
            }
        }// end if has parent.
        return 0;
    }

    /**
     * Marks the record as already in the link table, then merges owners for consecutive rows with
     * the same group id. An owner joins the previous owner. Otherwise, when both owners have group
     * ids, the one with the lower id absorbs the other; when only the previous owner has one, it
     * absorbs. Afterwards an owner takes the row's group id. A member whose owner has no id
     * becomes owner: it is pruned, the old owner becomes its child and it takes the id.
     */
    private void combineGroups(long inRowid, long ingroupid) throws SipException {
        LinkManagerRecord rowid = lmC.getGroupMemberFromHashMap(inRowid);
        rowid.setHasGroup(true); //for insertion. we don't want to insert into the link table when they are already there this will pick up at first owner or first record.
        long groupId;

        
        if (ingroupid == previousGroupId) {
            LinkManagerRecord previousOwner = lmC.getGroupMemberFromHashMap(previousRowid).getOwner();
            if (rowid.isOwner()) { // move to join if rowid is owner
                previousOwner.simpleJoinGroups(rowid);
                rowid = lmC.getGroupMemberFromHashMap(inRowid); // the rowid just became a child, we need the record reference to update groupid if we have no owner.
            } else {
                if (!rowid.haveSameOwner(previousOwner)) {
                    LinkManagerRecord owner = rowid.getOwner();
                    if (owner.hasGroup()) {
                        if (owner.hasLowerGroupId(previousOwner)) // Both owners have a group id and this owner's is lower, so this is the new owner
                        {
                            owner.simpleJoinGroups(previousOwner);
                        } else {
                            previousOwner.simpleJoinGroups(owner);
                        }
                        rowid = lmC.getGroupMemberFromHashMap(inRowid);
                    } else {
                        previousOwner.simpleJoinGroups(owner);    //join this record and it's children to the previous owner
                        rowid = lmC.getGroupMemberFromHashMap(inRowid); // we updated, let's make sure we have all the same record.
                    }
                }
            }
        }

        // Updated after the merge, so the next row compares against this row.
        previousGroupId = ingroupid;
        previousRowid = inRowid;

        if (rowid.isOwner()) {
            groupId = rowid.getGroupId();
            if (groupId == 0) {
                rowid.setGroupId(ingroupid);
            } else {
                log.error("groupid already exists for a owner this should not be possible " + lmC.dumpGroupContaining(inRowid));
            }
        } else {
            LinkManagerRecord owner = rowid.getOwner();            
            groupId = owner.getGroupId();

            if (groupId == 0) { // owner has no group yet, so this record becomes the owner and takes the group
                rowid.prune();
                rowid.setChild(owner);
                rowid.setNewOwner(rowid);
                rowid.setGroupId(ingroupid);
            } //otherwise the owner already has a group.
        }
    }

    /**
     * Returns true for every record, so createGroups always goes on with the join.
     */
    private final boolean validateNewRecordJoin(LinkManagerRecord matchedRowid) {
        return true;
    }

    /**
     * The owner that compares lower receives the join, and the other owner is passed in; on a tie
     * the matched record's owner receives it.
     */
    private void joinGroups(LinkManagerRecord rowid, LinkManagerRecord rowidOwner, LinkManagerRecord rowidMatched,
            LinkManagerRecord rowidMatchedOwner, short matchRule) throws SipException {
        if (rowidOwner.compareTo(rowidMatchedOwner) < 0) {
            // join into the owner that compares lower
            rowidOwner.actualJoinGroups(rowid, rowidMatched, rowidMatchedOwner, matchRule);
        } else {
            rowidMatchedOwner.actualJoinGroups(rowid, rowidMatched, rowidOwner, matchRule);
        }
    }

    /**
     * These totals add up across every flush in a run; inserted is the sum of performLinkInsert
     * results.
     */
    public int getLinkRecsInserted() {
        return linkRecsInserted;
    }


    public int getLinkRecsUnlinked() {
        return linkRecsUnlinked;
    }


    public int getLinkRecsMerged() {
        return linkRecsMerged;
    }

    /**
     * Sum of merge lines written by processGroupUpdates, one per member whose group changed.
     */
    public int getGroupsMerged() {
        return groupsMerged;
    }

    /**
     * New group ids allocated from plg in ProcessInserts.
     */
    public int getGroupsCreated() {
        return groupsCreated;
    }

    /**
     * Rows read from match and landing, minus rows sent to reportBadData; duplicates are included.
     */
    public int getRecsProcessed() {
        return recsProcessed;
    }

    /**
     * Lookup failures plus duplicate rows.
     */
    public int getLMRecsRejected() {
        return lMRecsRejected;
    }


}
