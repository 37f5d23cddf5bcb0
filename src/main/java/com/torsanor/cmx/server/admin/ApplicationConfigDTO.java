/*
 * Serializable bag of one application's configuration, and the element type of the list returned
 * by the remote ApplicationConfigEjb.getApplicationList. Each field has a plain getter and setter
 * with no checks or defaults, so booleans start false, timelineGranularityId starts 0, and every
 * object field, including each list, starts null until its setter runs. Setters keep the caller's
 * list object and getters return that same object, so a list changed after it is set or fetched
 * also changes the DTO.
 */
package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.util.List;

public class ApplicationConfigDTO implements Serializable
{
    /**
     * Fixed at 1. Serialized instances deserialize only against a class with the same value, so
     * changing it breaks exchange with peers that still use the old value.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private List<String> orsIds;
    private String displayName;
    private boolean e360application;
    private boolean iddApplication;
    private String sourceSystem;
    /**
     * Integer rather than int, so unlike the primitive fields it stays null until set and can be
     * set to null; unboxing a null value throws NullPointerException.
     */
    private Integer sessionTimeout;
    /**
     * Whenever this list or the other lists hold elements, those element types must themselves be
     * serializable, otherwise writing the DTO throws NotSerializableException.
     */
    private List<ApplicationBEConfiguration> beConfigurationList;
    private List<ApplicationBEViewConfiguration> beViewConfigurations;
    private boolean enableSmartSearchTab;
    private boolean enableQueriesTab;
    private boolean usingQueriesInE360;
    private boolean displaySupportScreens;
    private boolean submitFullData;
    private List<ApplicationDisplayFormats> defaultDisplayFormats;
    private List<String> availableBEList;
    /**
     * A plain int, so a DTO that was never set reports 0 here rather than null.
     */
    private int timelineGranularityId;
    private List<String> hierarchyNames;
    private boolean draftEnabled;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public List<String> getOrsIds()
    {
        return orsIds;
    }

    public void setOrsIds(List<String> orsIds)
    {
        this.orsIds = orsIds;
    }

    public boolean isE360application()
    {
        return e360application;
    }

    public void setE360application(boolean e360application)
    {
        this.e360application = e360application;
    }

    public String getSourceSystem()
    {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystemName)
    {
        this.sourceSystem = sourceSystemName;
    }

    public boolean isIddApplication()
    {
        return iddApplication;
    }

    public void setIddApplication(boolean iddApplication)
    {
        this.iddApplication = iddApplication;
    }

    public Integer getSessionTimeout()
    {
        return sessionTimeout;
    }

    public void setSessionTimeout(Integer sessionTimeout)
    {
        this.sessionTimeout = sessionTimeout;
    }

    public List<ApplicationBEConfiguration> getBeConfigurationList()
    {
        return beConfigurationList;
    }

    /**
     * Stores the reference as given; passing null clears it, and getBeConfigurationList then
     * returns null.
     */
    public void setBeConfigurationList(List<ApplicationBEConfiguration> beConfigurationList)
    {
        this.beConfigurationList = beConfigurationList;
    }

    public List<ApplicationDisplayFormats> getDefaultDisplayFormats()
    {
        return defaultDisplayFormats;
    }

    public void setDefaultDisplayFormats(List<ApplicationDisplayFormats> defaultDisplayFormats)
    {
        this.defaultDisplayFormats = defaultDisplayFormats;
    }

    public List<ApplicationBEViewConfiguration> getBeViewConfigurations()
    {
        return beViewConfigurations;
    }

    public void setBeViewConfigurations(List<ApplicationBEViewConfiguration> beViewConfigurations)
    {
        this.beViewConfigurations = beViewConfigurations;
    }

    public boolean isEnableSmartSearchTab()
    {
        return enableSmartSearchTab;
    }

    public void setEnableSmartSearchTab(boolean enableSmartSearchTab)
    {
        this.enableSmartSearchTab = enableSmartSearchTab;
    }

    public boolean isEnableQueriesTab()
    {
        return enableQueriesTab;
    }

    public void setEnableQueriesTab(boolean enableQueriesTab)
    {
        this.enableQueriesTab = enableQueriesTab;
    }

    public boolean isUsingQueriesInE360()
    {
        return usingQueriesInE360;
    }

    public void setUsingQueriesInE360(boolean usingQueriesInE360)
    {
        this.usingQueriesInE360 = usingQueriesInE360;
    }

    public boolean isDisplaySupportScreens()
    {
        return displaySupportScreens;
    }

    public void setDisplaySupportScreens(boolean displaySupportScreens)
    {
        this.displaySupportScreens = displaySupportScreens;
    }

    public List<String> getAvailableBEList()
    {
        return availableBEList;
    }

    public void setAvailableBEList(List<String> availableBEList)
    {
        this.availableBEList = availableBEList;
    }

    public boolean isSubmitFullData()
    {
        return submitFullData;
    }

    public void setSubmitFullData(boolean submitFullData)
    {
        this.submitFullData = submitFullData;
    }

    public int getTimelineGranularityId()
    {
        return timelineGranularityId;
    }

    public void setTimelineGranularityId(int timelineGranularityId)
    {
        this.timelineGranularityId = timelineGranularityId;
    }

    public List<String> getHierarchyNames()
    {
        return hierarchyNames;
    }

    public void setHierarchyNames(List<String> hierarchyNames)
    {
        this.hierarchyNames = hierarchyNames;
    }

    public void setDraftEnabled(boolean enableDraft)
    {
        this.draftEnabled = enableDraft;
    }

    public boolean isDraftEnabled()
    {
        return draftEnabled;
    }

}
