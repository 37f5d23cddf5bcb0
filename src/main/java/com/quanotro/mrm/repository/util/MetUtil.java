/*
 * Loads a repository from a file without a live connection. A file whose lowercased name ends in
 * .repos is read with Java object deserialization. Any other file is parsed as a change list,
 * whose changes are validated against a fresh empty repository in simulation mode; the validation
 * errors are returned with that repository.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class MetUtil {

    public static class LoadRespositoryReturn {
        public MrmRepository   m_repos;
        /**
         * Stays null for a deserialized repository; only the change-list branch fills it.
         */
        public List<ChangeError> m_errors;
    }

    /**
     * Load a repository from a file, based on the extension (.repos for a serialized
     * repository, otherwise a change list).
     */
    public static LoadRespositoryReturn loadRepository(File file) throws Exception {
    	LoadRespositoryReturn ret = new LoadRespositoryReturn();
    	
        // Lowercasing makes the extension check case-insensitive, so DATA.REPOS also counts.
        String filename = file.getName().toLowerCase();
        
        if (filename.endsWith(".repos")) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                ret.m_repos = (MrmRepository) in.readObject();
            } finally {
                // Closed in finally, so the stream is released even when readObject or the cast
                // throws.
                in.close();
            }
        } else {
            ChangeList changeList = MetManagerXmlUtil.toChangeList(file);

            AbstractConnectionData connd = new FakeConnectionData();

            ret.m_repos = EmptyRepositoryFactory.createEmptyRepository(connd, changeList.isHmEnabled());
            
            // Set before validateChangeList, so the runner receives connection data already in
            // simulation mode.
            connd.setProperty("simulationMode", Boolean.TRUE);
            ChangeListRunner runner = new ChangeListRunner();
            
            ret.m_errors = runner.validateChangeList(connd, ret.m_repos, changeList.getChanges(), false).getErrors();
        }
        return ret;
    }
}
