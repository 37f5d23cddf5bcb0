/*
 * Keeps a commons-pool GenericObjectPool of TokenizeAPIConnection objects for one base object. It
 * also remembers the primary key the pool was built with, which TokenizeAPI compares to decide
 * whether the pool is stale. The inner factory creates objects bare: borrowing runs setup on them,
 * and returning closes their Tokenize before putting them back.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;

import java.io.Serializable;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Pool of Tokenize API connections for one base object. Call initPool() once,
 * then borrow connections with borrowTokenizeAPIConnectionObj() and give them
 * back with returnTokenizeAPIConnectionObj(). closePool() shuts the pool down.
 */
public class TokenizeAPIPool implements Serializable {
    private static final long serialVersionUID = -4643759859532753235L;
    private final static Logger LOG = Logger.getLogger(TokenizeAPIPool.class);
    /**
     * Null until initPool runs; every other method needs it set.
     */
    private GenericObjectPool pool;
    private String primaryKey;

    public synchronized void initPool(ConnectionData cd, ReposBaseObject baseObject) {
        pool = new GenericObjectPool(new TokenizeAPIPoolFactory(cd, baseObject));
        // Negative limits mean no cap on borrowed or idle objects. The 60000 ms maxWait below only
        // matters once a cap is reached.
        pool.setMaxActive(-1);
        pool.setMaxIdle(-1);
        pool.setMaxWait(60000);
        // The evictor runs every 180 seconds and removes objects that have been idle for at least
        // 60 seconds, destroying them through the factory.
        pool.setMinEvictableIdleTimeMillis(60000);
        pool.setTimeBetweenEvictionRunsMillis(180000);
        primaryKey = baseObject.getPrimaryKey();
    }

    public TokenizeAPIConnection borrowTokenizeAPIConnectionObj(ConnectionData cd) throws Exception {
        TokenizeAPIConnection apiConnection = (TokenizeAPIConnection) pool.borrowObject();
        // setup runs on every borrow, using the caller's cd rather than the one the factory was
        // built with.
        apiConnection.setup(cd);
        if (LOG.isDebugEnabled())
            LOG.debug("TokenizeAPIPool Object borrowed from pool is " + apiConnection);
        return apiConnection;
    }

    public void returnTokenizeAPIConnectionObj(TokenizeAPIConnection tac) throws Exception {
        if (LOG.isDebugEnabled())
            LOG.debug("TokenizeAPIPool Object returned to pool is " + tac);
        // The Tokenize is closed before the object goes back into the pool.
        tac.close();
        pool.returnObject(tac);
    }

    public void closePool() throws Exception {
        LOG.debug("closing pool");
        pool.close();
    }

    /**
     * Only creates and destroys objects. makeObject does not call setup; that is left to
     * borrowTokenizeAPIConnectionObj.
     */
    private class TokenizeAPIPoolFactory extends BasePoolableObjectFactory {
        ConnectionData connectionData;
        ReposBaseObject baseObject;

        TokenizeAPIPoolFactory(ConnectionData connectionData, ReposBaseObject baseObject) {
            this.connectionData = connectionData;
            this.baseObject = baseObject;
        }

        @Override
        public Object makeObject() throws SipException {
            TokenizeAPIConnection apiConnection = new TokenizeAPIConnection(baseObject, TokenizeAPIPool.this);
            if (LOG.isDebugEnabled())
                LOG.debug("making object " + apiConnection);
            return apiConnection;
        }

        /**
         * Destroying an object closes its Tokenize.
         */
        @Override
        public void destroyObject(Object object) throws SipException {
            if (LOG.isDebugEnabled())
                LOG.debug("destroying object " + object);
            ((TokenizeAPIConnection) object).close();
        }

        public void setConnectionData(ConnectionData connectionData) {
            this.connectionData = connectionData;
        }
    }

    /**
     * The primary key captured in initPool; null before it runs.
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

}
