/*
 * Holds the state shared by one repair run: the loaded repository, the connection data and a
 * single change list that fixlets append to. The list is created with the context and only cleared
 * in place, so everyone holding it sees the same object. applyChangeList passes the collected
 * changes and the current connection data to RepositoryFixlet's apply logic through a private
 * adapter.
 */
package com.quanotro.mrm.repository.repair;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.repair.fixlets.RepositoryFixlet;

public class RepairContext {

    private MrmRepository repository;
    private ConnectionData connectionData;
    private ChangeList changeList;
    private FixletAdapter fixletAdapter;

    public RepairContext() {
        this.changeList = new ChangeList();
        this.fixletAdapter = new FixletAdapter();
    }

    public ChangeList getChangeList() {
        return this.changeList;
    }

    public void clearChangeList() {
        this.changeList.getChanges().clear();
    }

    public ConnectionData getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    public MrmRepository getRepository() {
        return repository;
    }

    public void setRepository(MrmRepository repository) {
        this.repository = repository;
    }

    /*
     * Applies current change list.
     */
    public void applyChangeList() throws Exception {
        this.fixletAdapter.applyChangeList();
    }

    /**
     * Exists only to reach the inherited applyChangeList, so its fix does nothing.
     */
    private class FixletAdapter extends RepositoryFixlet {
        public void applyChangeList() throws Exception {
            // Reads the outer fields when called, so connection data must be set before changes
            // are applied.
            super.applyChangeList(connectionData, changeList);
        }

        @Override
        public void fix(RepairContext context, RepairResult result) throws Exception {
        }
    }

}
