/*
 * Holds repository-wide settings as a single hub object with a fixed name and a one-element global
 * uid, and has no data object of its own. Most flags and both proxy credentials are read from and
 * written to a separately set database-release object. When none is set, each such getter falls
 * back to false, null or an incorrect-granularity marker, and each setter does nothing. Match
 * populations and SIF ORS configuration entries are kept in mutable lists handed out directly,
 * while the registration name and database id are plain fields.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.vers.TimelineGranularity;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MrmRepositorySetting extends HubObject implements Serializable {

    /**
     * Created empty and never replaced; callers fill it through the list that getMatchPopulations
     * returns.
     */
    private List<MrmMatchPopulation> matchPopulations = new ArrayList<>();
    private String registrationName = null;
    
    private String databaseId = null;

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    private List<ReposSifOrsConfigDataObject> sifOrsConfigList = new ArrayList<>();
    private ReposDatabaseVersionDataObject m_dbRelease;

    public MrmRepositorySetting() {
    }

    @Override
    public String getName() {
        // The name is a constant, so every instance reports the same name and, through
        // getGlobalUid, the same one-element uid.
        return "Repository Settings";
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {"Repository Settings"};
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.REPOSITORY_SETTINGS;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getRowid()
     */
    protected String getRowid() {
        // No backing row exists, so there is no row id to report.
        return null;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#attach(MrmRepository)
     */
    protected void attach(MrmRepository repos) {
    }

    @Override
    protected void detach() {
    }

    /**
     * @return Returns the matchPopulations.
     */
    public List<MrmMatchPopulation> getMatchPopulations() {
        return matchPopulations;
    }

    /**
     * @return true if the repository is zdt
     */
    public boolean isZdt() {
        if (m_dbRelease != null) {
            return BooleanUtil.isTrue(m_dbRelease.getZdtInd());
        } else {
            return false;
        }
    }

    /**
     * @param isZdt
     */
    public void setZdt(boolean isZdt) {
        if (m_dbRelease != null) {
            // Stores the indicator matching the argument, and does nothing when no release object
            // is set.
            m_dbRelease.setZdtInd(isZdt ? BooleanUtil.I_TRUE : BooleanUtil.I_FALSE);
        }
    }

    /**
     * @return db proxy user name
     */
    public String getDbProxyUserName() {
        if (m_dbRelease != null) {
            return m_dbRelease.getProxyUsername();
        } else {
            return null;
        }
    }

    /**
     * @param dbProxyUserName
     */
    public void setDbProxyUserName(String dbProxyUserName) {
        if (m_dbRelease != null) {
            // The proxy user name and password are stored exactly as given, including null.
            m_dbRelease.setProxyUsername(dbProxyUserName);
        }
    }

    /**
     * @return db proxy password
     */
    public String getDbProxyPassword() {
        if (m_dbRelease != null) {
            return m_dbRelease.getProxyPassword();
        } else {
            return null;
        }
    }

    /**
     * @param dbProxyPassword
     */
    public void setDbProxyPassword(String dbProxyPassword) {
        if (m_dbRelease != null) {
            m_dbRelease.setProxyPassword(dbProxyPassword);
        }
    }

    /**
     * 
     * @return the state of API Batch Interoperability
     */
    public boolean isApiBatchInteropEnabled() {
        // There is no matching setter, so this flag changes only through the release object
        // itself.
        if (m_dbRelease != null) {
            return BooleanUtil.isTrue(m_dbRelease.getApiBatchInteropInd());
        } else {
            return false;
        }
    }

    /**
     * 
     * @return current Timeline Granularity setting
     */
    public TimelineGranularity getTimelineGranularity() {
        if (m_dbRelease != null) {
            // The release object's raw value is mapped to the enum by
            // TimelineGranularity.getTimelineGranularity. With no release object,
            // INCORRECT_GRANULARITY is returned instead of null, so callers need no null check.
            return TimelineGranularity.getTimelineGranularity(m_dbRelease.getTimelineGranularity());
        } else {
            return TimelineGranularity.INCORRECT_GRANULARITY;
        }
    }

    /**
     * @return the name of the registered repository in Hub
     */
    public String getRegistrationName() {
        return registrationName;
    }

    /**
     * Sets the name of the registered repository in Hub.
     * @param registrationName name of the registered repository
     */
    public void setRegistrationName(String registrationName) {
        this.registrationName = registrationName;
    }

    public List<ReposSifOrsConfigDataObject> getSifOrsConfigList() {
        return sifOrsConfigList;
    }

    public ReposDatabaseVersionDataObject getDbRelease() {
        return m_dbRelease;
    }

    public void setDbRelease(ReposDatabaseVersionDataObject dbRelease) {
        this.m_dbRelease = dbRelease;
    }

    public DataObject getDataObject() {
        // This object keeps its state in several fields and a release object rather than in one
        // data object, so generic code must not call either data-object accessor on this type.
        throw new UnsupportedOperationException();
    }

    public void setDataObject(DataObject dataObject) {
        throw new UnsupportedOperationException();
    }
}
