/*
 * Declares the fields of a cleanse function library record: identity, type code, name and
 * description, the indicator flags, major and minor version numbers, class and JNDI names, WSDL
 * URI, service and port, and audit values. Create date, last update date and updated-by have
 * getters only.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposCleanseFunctionLibraryDataObject extends DataObject
{
    public void setPrimaryKey(String value);

    public String getRowid();


    public void setRowid(String value);

    public String getTypeCode();


    public void setTypeCode(String value);

    public String getName();


    public void setName(String value);

    public String getDescription();


    public void setDescription(String value);

    /**
     * The indicators and version numbers use Integer rather than int, so a getter may return null
     * and a setter may accept it.
     */
    public Integer getDynamicIndicator();


    public void setDynamicIndicator(Integer value);

    public Integer getSystemIndicator();


    public void setSystemIndicator(Integer value);

    public Integer getDisplayIndicator();


    public void setDisplayIndicator(Integer value);

    public Integer getMajorVersionNumber();


    public void setMajorVersionNumber(Integer value);

    public Integer getMinorVersionNumber();


    public void setMinorVersionNumber(Integer value);

    public String getClassName();


    public void setClassName(String value);

    public String getJndiName();


    public void setJndiName(String value);

    public String getWsdlUri();


    public void setWsdlUri(String value);

    public String getWsdlService();


    public void setWsdlService(String value);

    public String getWsdlPort();


    public void setWsdlPort(String value);

    public Timestamp getCreateDate();


    public String getCreator();


    public void setCreator(String value);

    public Timestamp getLastUpdateDate();


    public String getUpdatedBy();
}
