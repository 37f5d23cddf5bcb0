/*
 * Tests that validating a task of an unknown type reports error SIP-14348 when the ORS uses a
 * workflow engine built on the adapter named by BpmAdapterName.QUANOTRO. The single test starts
 * the databases, runs initialization and binds the EJBs. It then registers the adapter and engine
 * VTP in the master database and points the ORS at VTP. It sends a ValidateTasks request with one
 * task through the router. A finally block restores the ORS's earlier engine and deletes the
 * engine and the adapter, so the setup does not outlast the test.
 */
package com.quanotro.sif.server.mrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.workflow.BpmAdapterName;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskValidationResult;
import com.quanotro.sif.message.mrm.ValidateTasksRequest;
import com.quanotro.sif.message.mrm.ValidateTasksResponse;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.ejb.RequestLocalEjb;
import com.quanotro.sif.server.ejb.RequestLocalEjbBean;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.admin.AdminLoginBean;
import com.torsanor.cmx.server.admin.AdminWorkflowBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbBean;

/**
 * Validates tasks through the services request as a client sends it, on the test ORS with a
 * Quanotro workflow engine for the time of the test.
 */
class ValidateTasksProcessorTest {

    @Test
    void anUnknownTaskTypeIsReportedWhenTheWorkflowEngineIsQuanotro() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        InMemoryJndi.bind("java:app/quanotro-ejb/RequestLocalEjb!" + RequestLocalEjb.class.getName(),
                new RequestLocalEjbBean());
        InMemoryJndi.bind("java:app/quanotro-ejb/MasterEjb!" + MasterEjb.class.getName(), new MasterEjbBean());
        // Master database connection as admin, where adapters and workflow engines are registered.
        ConnectionData master = ReposDatabase.getMasterDatabase().getConnection();
        master.setConnectedUser(ReposUser.getUser("admin"));
        AdminWorkflowBean workflow = new AdminWorkflowBean();
        ReposBpmAdapter adapter = new ReposBpmAdapter();
        adapter.setName(BpmAdapterName.QUANOTRO.getName());
        workflow.commitBpmAdapter(master, adapter);
        // The engine refers to the adapter by its primary key, so the adapter is committed first;
        // the committed engine is kept so the finally block deletes this same one.
        ReposWorkflowEngine engine = workflow.commitWorkflow(master, ReposWorkflowEngine.createWorkflow("VTP",
                adapter.getPrimaryKey(), "127.0.0.1", "9080", "admin", UUID.randomUUID().toString(), "http"));
        ReposDatabase ors = ReposDatabase.getDatabaseById(TestDatabases.ORS);
        // Kept so the ORS can be pointed back at it afterwards.
        ReposWorkflowEngine before = ors.getWorkflowEngine();
        // The ORS is pointed at the engine found by the name VTP.
        new AdminLoginBean().setWorkflowEngine(ors, ReposWorkflowEngine.getWorkflowEngine("VTP"));
        try {
            TaskMetaData task = new TaskMetaData();
            task.setTaskId("1");
            task.setSubjectAreaUid("SUBJECT_AREA.DS1|Customer");
            // Id, subject area and title are set, so the task type is the field the result should
            // report on.
            task.setTaskType("NoSuchType");
            task.setTitle("Review");
            ValidateTasksRequest request = new ValidateTasksRequest();
            request.setUsername("admin");
            request.setPassword(new Password(TestDatabases.adminPassword()));
            request.setOrsId(TestDatabases.ORS);
            // The one task is passed in a mutable list.
            request.setTasks(new ArrayList<>(List.of(task)));

            List<TaskValidationResult> results = ((ValidateTasksResponse) RequestRouter.getInstance()
                    .processNonEjb(request)).getTaskValidationResults();
            // One task in, so exactly one result out.
            assertEquals(1, results.size());
            assertEquals("SIP-14348", results.get(0).getErrorCode());
        } finally {
            // The ORS is pointed back first, then the engine is deleted before the adapter it
            // refers to.
            new AdminLoginBean().setWorkflowEngine(ors, before);
            workflow.deleteWorkflow(master, engine);
            workflow.deleteBpmAdapter(master, adapter);
        }
    }
}
