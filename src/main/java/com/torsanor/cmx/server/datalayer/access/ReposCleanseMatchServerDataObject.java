/*
 * Declares the accessors of a cleanse match server record: server name and port, several indicator
 * values held as Integer, cleanse and match execution modes, node count, capacity and multiplier
 * figures, Zookeeper id, ports and data directory, and a public certificate as raw bytes. Row id,
 * creation date, last update date and updated-by have getters only here, while every other field,
 * creator included, has a matching setter.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface
    ReposCleanseMatchServerDataObject
    extends DataObject
{
    /**
     * No setRowId is declared, so setPrimaryKey is the only key-related setter in this interface.
     */
    void
        setPrimaryKey(String primaryKey);

    String
        getRowId();

    Timestamp
        getCreateDate();

    String
        getCreator();

    void
        setCreator(String creator);

    Timestamp
        getLastUpdateDate();

    String
        getUpdatedBy();

    String
        getServerName();

    void
        setServerName(String serverName);

    /**
     * The port and the other numeric settings are boxed Integer values, so the type allows null,
     * and callers that unbox them to int must check for null first.
     */
    Integer
        getServerPort();

    void
        setServerPort(Integer serverPort);

    Integer
        getIsSecuredInd();

    void
        setIsSecuredInd(Integer isSecuredInd);

    Integer
        getCleanseServerIndicator();

    void
        setCleanseServerIndicator(Integer cleanseServerIndicator);

    String
        getCleanseExecutionMode();

    void
        setCleanseExecutionMode(String cleanseExecutionMode);

    Integer
        getMatchServerIndicator();

    void
        setMatchServerIndicator(Integer matchServerIndicator);

    String
        getMatchExecutionMode();

    void
        setMatchExecutionMode(String matchExecutionMode);

    Integer
        getOfflineInd();

    void
        setOfflineInd(Integer offlineInd);

    /**
     * The node capability multiplier is the only Float field here, so it holds single precision,
     * unlike the Double sequence of list items.
     */
    Float
        getNodeCapabilityMultiplier();

    void
        setNodeCapabilityMultiplier(Float nodeCapabilityMultiplier);

    Integer
        getServerNodeCount();

    void
        setServerNodeCount(Integer serverNodeCount);

    Integer
        getBatchServerInd();

    void
        setBatchServerInd(Integer batchServerInd);

    Integer
        getCapacity();

    void
        setCapacity(Integer capacity);

    Integer
        getSearchServerIndicator();

    void
        setSearchServerIndicator(Integer searchServerIndicator);

    Integer
        getZookeeperServerIndicator();

    void
        setZookeeperServerIndicator(Integer zookeeperServerIndicator);

    Integer
        getZookeeperId();

    void
        setZookeeperId(Integer zookeeperId);

    Integer
        getZookeeperClientPort();

    void
        setZookeeperClientPort(Integer zookeeperClientPort);

    Integer
        getZookeeperLeaderPort();

    void
        setZookeeperLeaderPort(Integer zookeeperLeaderPort);

    Integer
        getZookeeperFollowerPort();

    void
        setZookeeperFollowerPort(Integer zookeeperFollowerPort);

    String
        getZookeeperDataDir();

    void
        setZookeeperDataDir(String zookeeperDataDir);

    /**
     * The certificate is passed as a byte array, and whether the getter returns a copy is up to
     * the implementation, so callers should rely on neither behaviour.
     */
    byte []
        getPublicCertificate();

    void
        setPublicCertificate(byte [] publicCertificate);
}
