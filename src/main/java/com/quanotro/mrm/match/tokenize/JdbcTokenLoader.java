package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.boc.StrpRow;
import com.valmeto.mdm.loader.JdbcLoader;
import com.valmeto.mdm.loader.Sender;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.TokenizeUtils;

import java.util.Properties;

/**
 * Sends token rows to a table through a JdbcLoader. put expands each SSAData into one StrpRow for
 * every data piece and every key, and passes each row to a Sender. Each calling thread gets its
 * own Sender from a ThreadLocal, so flush pushes out only the rows queued by the thread that calls
 * it. start and close go straight to the loader.
 */
class JdbcTokenLoader extends TokenLoader {
    JdbcLoader m_loader;
    ThreadLocal<Sender> m_sender = new ThreadLocal<Sender>();
    String m_table;

    JdbcTokenLoader(ConnectionData connd, String table) throws ReposException {
        // The connection data is fetched again from the repository by connd's database id instead
        // of using connd directly.
        m_loader = new JdbcLoader(getConnectionData(connd.getDatabaseId()), table);
        m_table = table;
    }

    @Override
    void flush() throws InterruptedException {
        getSender().flush();
    }

    @Override
    void close() throws Exception {
        m_loader.close();
    }

    @Override
    void start() throws Exception {
        m_loader.start();
    }

    @Override
    void put(SSAData[] data) throws InterruptedException {
        for (SSAData ssa : data) {
            // The first end-of-data entry ends the call, and any entries after it in the same
            // array are not written.
            if (ssa.isEndOfData()) {
                return;
            }
            int numofkeys = ssa.getNumberOfSSAKeys();
            int numberOfPieces = ssa.getNumberOfPieces();


            // Write out each record
            for (int j = 1; j <= numberOfPieces; j++) {
                // Write out each key for a given match rule
                for (int k = 0; k < numofkeys; k++) {
                    // The row count is pieces times keys: 2 pieces and 3 keys send six rows, each
                    // piece repeated under every key. Pieces are numbered from 1 and keys from 0.
                    StrpRow row = new StrpRow();
                    row.setTableName(m_table);
                    String key = ssa.getSSAKey(k);
                    row.setKey(key);

                    // Prepare the records for source Object
                    row.setRowidObject(ssa.getRowId());

                    // Prepare the rest of the data

                    row.setDataCount(numberOfPieces);
                    row.setSsaData(ssa.getDataPiece(j));
                    row.setDataRow(j);

                    // Preferred key indicator for this key position
                    row.setPerferedKey(TokenizeUtils.getPreferredInd(k));

                    // On first use in a thread, getSender creates that thread's Sender.
                    getSender().put(row);
                }
            }
        }
    }

    /**
     * Each thread creates its Sender lazily, and it stays bound to that thread. No locking is
     * needed because only the owning thread reads or writes its ThreadLocal slot.
     */
    private Sender getSender() {
        Sender sender = m_sender.get();
        if (sender == null) {
            sender = m_loader.createSender();
            m_sender.set(sender);
        }
        return sender;
    }

    private static Properties createConnectionProperties(String databaseId) throws ReposException {
        ReposDatabase db = ReposDatabase.getDatabaseById(databaseId);
        AbstractConnectionData connd = (AbstractConnectionData) db.getConnection();
        Properties connProps = new Properties();

        connProps.put("driver", connd.getDriverClassName());
        String url = connd.getConnectionUrl();
        connProps.put("url", url);
        connProps.put("user", connd.getDatabaseUserName());
        connProps.put("password", connd.getDatabasePassword());

        return connProps;
    }

    /**
     * Looks up the repository database by id and casts its connection to AbstractConnectionData;
     * any other ConnectionData type fails the cast.
     */
    private static ConnectionData getConnectionData(String databaseId) throws ReposException {
        ReposDatabase db = ReposDatabase.getDatabaseById(databaseId);
        return (AbstractConnectionData) db.getConnection();
    }
}
