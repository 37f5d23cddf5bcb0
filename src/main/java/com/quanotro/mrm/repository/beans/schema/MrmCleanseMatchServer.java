/*
 * Wraps a cleanse-match server data object and exposes its role flags, ZooKeeper settings,
 * execution modes, capacity and port by reading them from that object on each call. Setting the
 * data object, through setCleanseMatchServer or setDataObject, also derives the server URL once
 * and stores it. The node identifier is held separately, starts as "1" and is not touched by the
 * data object. getPublicCertificate turns stored certificate bytes into an X.509 Certificate.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.log4j.Logger;

public class MrmCleanseMatchServer extends HubObject implements Serializable {

    ReposCleanseMatchServerDataObject cleanseMatchServer;
    private String serverUrl;
    private String nodeIdentifier = "1";
    private static final Logger LOG = Logger.getLogger(MrmCleanseMatchServer.class);

    public MrmCleanseMatchServer() {
    }

    public ReposCleanseMatchServerDataObject getCleanseMatchServer() {
        return cleanseMatchServer;
    }

    public void setCleanseMatchServer(ReposCleanseMatchServerDataObject cleanseMatchServer) {
        this.cleanseMatchServer = cleanseMatchServer;
        serverUrl = (isSecure() ? "https://" : "http://") + cleanseMatchServer.getServerName() + ":" + cleanseMatchServer.getServerPort() + "/cleanse/";
    }

    public DataObject getDataObject() {
        return this.cleanseMatchServer;
    }

    public void setDataObject(DataObject cleanseMatchServer) {
        setCleanseMatchServer((ReposCleanseMatchServerDataObject) cleanseMatchServer);
    }

    public String[] getGlobalUid(MrmRepository repository) {
        return null;
    }

    public String getName() {
        return this.cleanseMatchServer.getServerName();
    }

    public String getQuanotroObjectName(MrmRepository repository) {
        // Joins name and port with a colon, for example srv:8080, so two servers on one host with
        // different ports get distinct names.
        return getName() + ":" + this.cleanseMatchServer.getServerPort().toString();
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return null;
    }

    public String getRowid() {
        return this.cleanseMatchServer.getRowId();
    }

    protected void attach(MrmRepository repos) {
    }

    protected void detach() {
    }

    public boolean isSearchServer() {
        // BooleanUtil.isTrue maps the stored indicator to a boolean, so any value it does not
        // count as true reads as false here and in the other role checks.
        return BooleanUtil.isTrue(this.cleanseMatchServer.getSearchServerIndicator());
    }

    public boolean isZooKeeperServer() {
        return BooleanUtil.isTrue(this.cleanseMatchServer.getZookeeperServerIndicator());
    }

    public int getZooKeeperClientPort() {
        return this.cleanseMatchServer.getZookeeperClientPort();
    }

    public int getZooKeeperLeaderPort() {
        return this.cleanseMatchServer.getZookeeperLeaderPort();
    }

    public int getZooKeeperFollowerPort() {
        return this.cleanseMatchServer.getZookeeperFollowerPort();
    }

    public String getZooKeeperDataDir() {
        return this.cleanseMatchServer.getZookeeperDataDir();
    }

    public int getZooKeeperID() {
        return this.cleanseMatchServer.getZookeeperId();
    }

    public boolean isCleanseServer() {
        return BooleanUtil.isTrue(this.cleanseMatchServer.getCleanseServerIndicator());
    }

    public String getCleanseExecutionMode() {
        return this.cleanseMatchServer.getCleanseExecutionMode();
    }

    public boolean isMatchServer() {
        return BooleanUtil.isTrue(this.cleanseMatchServer.getMatchServerIndicator());
    }

    public String getMatchExecutionMode() {
        return this.cleanseMatchServer.getMatchExecutionMode();
    }

    public boolean isOffline() {
        return BooleanUtil.isTrue(this.cleanseMatchServer.getOfflineInd());
    }

    public boolean isSecure() {
        return BooleanUtil.isTrue(this.cleanseMatchServer.getIsSecuredInd());
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setNodeIdentifier(String nodeId) {
        this.nodeIdentifier = nodeId;
    }

    public String getNodeIdentifier() {
        return nodeIdentifier;
    }
    
    public boolean isBatchServer() {
        return BooleanUtil.isTrue(cleanseMatchServer.getBatchServerInd());
    }
    public int getCapacity() {
        return this.cleanseMatchServer.getCapacity();
    }
    public int getPort() {
        return this.cleanseMatchServer.getServerPort();
    }
    
    /**
     * @return Returns the certificate if defined in the database; otherwise, null.
     */
    public Certificate getPublicCertificate() {
        byte[] publicCertificateBytes = cleanseMatchServer.getPublicCertificate();

        // No stored bytes means no certificate is defined, so null is returned without calling the
        // factory.
        if (publicCertificateBytes == null) {
            return null;
        }

        try {
            // The bytes are parsed as one X.509 certificate; if parsing throws
            // CertificateException, a warning with the exception message is logged and null is
            // returned, so callers see null both for a missing and for an unreadable certificate.
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(publicCertificateBytes));
        } catch (CertificateException e) {
            LOG.warn("Failed to generate the certificate for the Cleanse user. Setting the certificate to null." + e.getMessage());
            return null;
        }
    }
}
