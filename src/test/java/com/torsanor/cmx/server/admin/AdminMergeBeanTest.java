package com.torsanor.cmx.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The merge manager's bean on two matched records of a base object, as far as the stand-in lets a
 * merge go: the merge information of the pair, and the unmerge check of a record that holds one
 * xref only.
 */
class AdminMergeBeanTest {

    private final AdminMergeBean merge = new AdminMergeBean();

    @BeforeAll
    static void baseObject() throws Exception {
        AdminDataBeanFixture.start();
    }

    @Test
    void mergeInformationOfAPairAndUnmergeCheckOfARecordWithOneXref() throws Exception {
        ConnectionData conn = AdminDataBeanFixture.adminConnection();
        MergeInfo info = (MergeInfo) merge.getMergeInfo(conn, AdminDataBeanFixture.pkg(conn), "2", "1").getResultData();
        assertEquals("Anne", info.getUnmergedRecord().getColumnObject("NAME"));
        assertEquals("Ann", info.getMatchedRecord().getColumnObject("NAME"));

        Result canUnmerge = merge.canUnmergeData(conn, AdminDataBeanFixture.baseObject(conn), "1", "1");
        assertFalse((Boolean) canUnmerge.getResultData());
    }
}
