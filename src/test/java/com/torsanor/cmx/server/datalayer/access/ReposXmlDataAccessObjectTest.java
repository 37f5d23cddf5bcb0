/*
 * Checks that data access objects filled by fromXml from one element's attributes turn date text
 * into Timestamp values and digit or boolean text into Integer or Boolean values. It also checks
 * that they still read rows that lack their row id attribute. Each test builds a bare element with
 * the element helper, hands it to fromXml on a fresh object, then compares what the getters
 * return. No state is shared between tests.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Timestamp;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Data objects read from an XML element whose attributes hold dates and numbers.
 */
class ReposXmlDataAccessObjectTest {

    /**
     * Takes alternating attribute names and values, so element("A", "1", "B", "2") sets A to 1 and
     * B to 2. An odd count makes the last name read one past the array and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Element element(String... attributes) throws Exception {
        // A new empty document is made for each call and the element is never appended to it, so
        // the element has no parent and holds only the attributes set below.
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("row");
        for (int i = 0; i < attributes.length; i += 2) {
            // A name given twice keeps its last value, as setAttribute replaces an existing
            // attribute.
            element.setAttribute(attributes[i], attributes[i + 1]);
        }
        return element;
    }

    @Test
    void aJobGroupRunKeepsItsDatesAndStatus() throws Exception {
        ReposJobGroupControlDataAccessObject run = new ReposJobGroupControlDataAccessObject();
        // Dates are written with a trailing .0, the form Timestamp.toString gives. The expected
        // values below leave it out and still compare equal, because both sides have zero
        // nanoseconds.
        run.fromXml(element("ROWID_JOB_GROUP_CONTROL", "SVR1.RUN1", "START_RUN_DATE", "2024-03-01 10:00:00.0",
                "END_RUN_DATE", "2024-03-01 10:05:00.0", "RUN_STATUS", "2"));

        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), run.getStartRunDate());
        assertEquals(Timestamp.valueOf("2024-03-01 10:05:00"), run.getEndRunDate());
        // RUN_STATUS text 2 must come back as an Integer; a Long or a String of the same value
        // would not equal Integer.valueOf(2).
        assertEquals(Integer.valueOf(2), run.getRunStatus());
    }

    @Test
    void aTaskHistoryEntryKeepsItsDates() throws Exception {
        ReposTaskAssignmentHistDataAccessObject entry = new ReposTaskAssignmentHistDataAccessObject();
        entry.fromXml(element("ROWID_TASK", "SVR1.TASK1", "HIST_CREATE_DATE", "2024-03-01 10:00:00.0",
                "DUE_DATE", "2024-03-08 17:00:00.0"));

        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), entry.getHistCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-08 17:00:00"), entry.getDueDate());
    }

    @Test
    void aColumnKeepsItsIndicators() throws Exception {
        ReposColumnDataAccessObject column = new ReposColumnDataAccessObject();
        // Indicators are read two ways. EXTERNAL_UID_IND and PUTABLE_SYS_COL_IND become Boolean,
        // with both true and 1 giving TRUE, while DISPLAY_IND and TRUST_IND stay Integer, so 0 and
        // 1 remain numbers.
        column.fromXml(element("ROWID_COLUMN", "SVR1.COL1", "COLUMN_NAME", "CITY", "EXTERNAL_UID_IND", "true",
                "PUTABLE_SYS_COL_IND", "1", "DISPLAY_IND", "0", "TRUST_IND", "1", "DATA_LENGTH", "40"));

        assertEquals(Boolean.TRUE, column.getExternalUidIndicator());
        // PUTABLE_SYS_COL_IND is read through getPutSystemColumnIndicator; the attribute and
        // getter names differ, so this checks the mapping between them.
        assertEquals(Boolean.TRUE, column.getPutSystemColumnIndicator());
        assertEquals(Integer.valueOf(0), column.getDisplayIndicator());
        assertEquals(Integer.valueOf(1), column.getTrustIndicator());
        assertEquals(Integer.valueOf(40), column.getDataLength());
    }

    @Test
    void aUserKeepsItsIndicatorsAndPasswordSettings() throws Exception {
        ReposUserDataAccessObject user = new ReposUserDataAccessObject();
        // FAILED_LOGIN_ATTEMPTS and PASS_MIN_LENGTH are read by getFailedLoginAttempts and
        // getMinimumPasswordLength, and their distinct values 2 and 8 make a swapped mapping fail.
        user.fromXml(element("ROWID_USER", "SVR1.USER1", "USER_NAME", "clerk", "ADMIN_IND", "1",
                "USER_ENABLED_IND", "1", "FAILED_LOGIN_ATTEMPTS", "2", "PASS_MIN_LENGTH", "8"));

        assertEquals(Integer.valueOf(1), user.getAdminIndicator());
        assertEquals(Integer.valueOf(1), user.getUserEnabledIndicator());
        assertEquals(Integer.valueOf(2), user.getFailedLoginAttempts());
        assertEquals(Integer.valueOf(8), user.getMinimumPasswordLength());
    }

    @Test
    void aMatchRuleSetWithoutRowIdIsRead() throws Exception {
        ReposMatchRuleSetDataAccessObject ruleSet = new ReposMatchRuleSetDataAccessObject();
        // No row id attribute is given, so fromXml must not fail; the primary key stays null while
        // MATCH_SET_NAME is still read as the name.
        ruleSet.fromXml(element("MATCH_SET_NAME", "Default", "ROWID_TABLE", "SVR1.TABLE1"));

        assertEquals("Default", ruleSet.getName());
        assertNull(ruleSet.getPrimaryKey());
    }

    @Test
    void rowsWithoutTheirKeyAttributeAreRead() throws Exception {
        // Each object below gets an element without its own row id attribute and must still read
        // the one attribute that is present.
        ReposAmActionParamDataAccessObject param = new ReposAmActionParamDataAccessObject();
        param.fromXml(element("PARAM_NAME", "b77.param"));
        assertEquals("b77.param", param.getName());
        ReposCleanseCaseValueDataAccessObject caseValue = new ReposCleanseCaseValueDataAccessObject();
        caseValue.fromXml(element("CASE_VALUE", "A"));
        assertEquals("A", caseValue.getCaseValue());
        ReposColumnDataAccessObject column = new ReposColumnDataAccessObject();
        column.fromXml(element("COLUMN_NAME", "CITY"));
        assertEquals("CITY", column.getColumnName());
        ReposMessageQueueRuleColumnDataAccessObject ruleColumn = new ReposMessageQueueRuleColumnDataAccessObject();
        // ROWID_COLUMN is the only attribute here and is read back through
        // getListeningColumnRowId.
        ruleColumn.fromXml(element("ROWID_COLUMN", "SVR1.COL1"));
        assertEquals("SVR1.COL1", ruleColumn.getListeningColumnRowId());
        ReposUserDataAccessObject user = new ReposUserDataAccessObject();
        user.fromXml(element("USER_NAME", "clerk"));
        assertEquals("clerk", user.getUserName());
    }

    @Test
    void validationSearchStateToolAndProcessRowsKeepTheirDatesAndSequence() throws Exception {
        ReposMetValidMsgDataAccessObject message = new ReposMetValidMsgDataAccessObject();
        // SEQ is set but not checked for this message; only CREATE_DATE is compared.
        message.fromXml(element("ROWID_MET_VALID_RESULT", "SVR1.VAL1", "SEQ", "1",
                "CREATE_DATE", "2024-03-01 10:00:00.0"));
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), message.getCreateDate());
        ReposSearchResultStateDataAccessObject state = new ReposSearchResultStateDataAccessObject();
        // CREATE_DATE and LAST_ACCESS_DATE differ by a day, so reading one attribute into the
        // other's field would fail.
        state.fromXml(element("ROWID_SEARCH_RESULT_STATE", "SVR1.SRS1", "CREATE_DATE", "2024-03-01 10:00:00.0",
                "LAST_ACCESS_DATE", "2024-03-02 09:30:00.0"));
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), state.getCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-02 09:30:00"), state.getLastAccessDate());
        ReposToolDataAccessObject tool = new ReposToolDataAccessObject();
        tool.fromXml(element("ROWID_TOOL", "SVR1.TOOL1", "CREATE_DATE", "2024-03-01 10:00:00.0",
                "LAST_UPDATE_DATE", "2024-03-02 09:30:00.0"));
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), tool.getCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-02 09:30:00"), tool.getLastUpdateDate());
        ReposWorkbenchDataAccessObject workbench = new ReposWorkbenchDataAccessObject();
        // The workbench and the process group also read SEQ, checked with the distinct values 3
        // and 2.
        workbench.fromXml(element("ROWID_WORKBENCH", "SVR1.WB1", "CREATE_DATE", "2024-03-01 10:00:00.0",
                "LAST_UPDATE_DATE", "2024-03-02 09:30:00.0", "SEQ", "3"));
        assertEquals(3, workbench.getSequence());
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), workbench.getCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-02 09:30:00"), workbench.getLastUpdateDate());
        ReposProcessDataAccessObject process = new ReposProcessDataAccessObject();
        process.fromXml(element("ROWID_PROCESS", "SVR1.PR1", "CREATE_DATE", "2024-03-01 10:00:00.0",
                "LAST_UPDATE_DATE", "2024-03-02 09:30:00.0"));
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), process.getCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-02 09:30:00"), process.getLastUpdateDate());
        ReposProcessGroupDataAccessObject group = new ReposProcessGroupDataAccessObject();
        group.fromXml(element("ROWID_PROCESS_GROUP", "SVR1.PG1", "CREATE_DATE", "2024-03-01 10:00:00.0",
                "LAST_UPDATE_DATE", "2024-03-02 09:30:00.0", "SEQ", "2"));
        assertEquals(2, group.getSequence());
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), group.getCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-02 09:30:00"), group.getLastUpdateDate());
        ReposProcessToolRelDataAccessObject toolOfProcess = new ReposProcessToolRelDataAccessObject();
        // The relation row carries both ROWID_PROCESS and ROWID_TOOL; only its two dates are
        // checked.
        toolOfProcess.fromXml(element("ROWID_PROCESS", "SVR1.PR1", "ROWID_TOOL", "SVR1.TOOL1",
                "CREATE_DATE", "2024-03-01 10:00:00.0", "LAST_UPDATE_DATE", "2024-03-02 09:30:00.0"));
        assertEquals(Timestamp.valueOf("2024-03-01 10:00:00"), toolOfProcess.getCreateDate());
        assertEquals(Timestamp.valueOf("2024-03-02 09:30:00"), toolOfProcess.getLastUpdateDate());
    }

    @Test
    void validationSearchStateAndToolRowsWithoutRowIdAreRead() throws Exception {
        // Each object gets an element holding one non-key attribute and must read it with no row
        // id present.
        ReposMetValidResultDataAccessObject result = new ReposMetValidResultDataAccessObject();
        result.fromXml(element("DATABASE_VERSION", "9.7"));
        assertEquals("9.7", result.getDatabaseVersion());
        ReposMetValidMsgDataAccessObject message = new ReposMetValidMsgDataAccessObject();
        message.fromXml(element("ERROR_ID", "SIP-PV-10001"));
        assertEquals("SIP-PV-10001", message.getErrorId());
        ReposSearchResultStateDataAccessObject state = new ReposSearchResultStateDataAccessObject();
        state.fromXml(element("SEARCH_TYPE", "QUERY"));
        assertEquals("QUERY", state.getSearchType());
        ReposToolDataAccessObject tool = new ReposToolDataAccessObject();
        tool.fromXml(element("TOOL_NAME", "Merge Manager"));
        // TOOL_NAME is read through getDisplayName.
        assertEquals("Merge Manager", tool.getDisplayName());
    }
}
