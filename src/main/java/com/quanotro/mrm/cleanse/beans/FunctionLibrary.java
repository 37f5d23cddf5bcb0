/*
 * Bean for a cleanse function library. Its persistent fields (name, description, type code, WSDL
 * settings, class and JNDI names, version numbers and three indicators) are read from and written
 * to a ReposCleanseFunctionLibraryDataObject, while properties and the Function list are held
 * directly in this bean. The library kind is one of the type code constants below. Most delegating
 * setters also call setDirty(true); the rowid and indicator setters do not. setDataObject swaps
 * the backing object, after which every delegated getter reads from the new one.
 */
package com.quanotro.mrm.cleanse.beans;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FunctionLibrary extends ObjectBean implements Serializable
{
    public static final String JAVA_CLASS_LIBRARY = "javaClass";
    public static final String JAVA_JNDI_LIBRARY = "javaJndi";
    public static final String USER_LIBRARY = "user";
    public static final String WSDL_LIBRARY = "wsdl";

    /**
     * Starts as a fresh data access object so the bean is usable before any setDataObject call;
     * field initializers run before the constructor body, so it already exists when the versions
     * are written.
     */
    private ReposCleanseFunctionLibraryDataObject libraryDo = new ReposCleanseFunctionLibraryDataAccessObject();

  	private Properties properties = new Properties();
  	private List<Function> functions = new ArrayList<Function>();

    public FunctionLibrary()
    {
	    // Both version setters call setDirty(true), so a newly constructed library is already
	    // marked dirty.
	    setMajorVersion(0);
        setMinorVersion(0);
    }

    public String getRowid()
    {
        String rowid = libraryDo.getRowid();
        // Surrounding whitespace is trimmed, so a stored "L1  " is returned as "L1"; a null rowid
        // stays null.
        return (rowid != null ? rowid.trim() : rowid);
    }

    public void setRowid(String rowid)
    {
        libraryDo.setRowid(rowid);
    }

    public String getName()
    {
        return libraryDo.getName();
    }

    public void setName(String name)
    {
        libraryDo.setName(name);
        setDirty(true);
    }

    public String getDescription()
    {
        return libraryDo.getDescription();
    }

    public void setDescription(String description) 
    {
        libraryDo.setDescription(description);
        setDirty(true);
    }

    public boolean getDynamicIndicator() 
    {
        // The setters store 1 or 0, which is read back through BooleanUtil.isTrue. None of the
        // three indicator setters marks the bean dirty.
        return BooleanUtil.isTrue(libraryDo.getDynamicIndicator());
    }

    public void setDynamicIndicator(boolean dynamicIndicator) 
    {
        libraryDo.setDynamicIndicator(dynamicIndicator ? 1 : 0);
    }

    public boolean getSystemIndicator() 
    {
        return BooleanUtil.isTrue(libraryDo.getSystemIndicator());
    }

    public void setSystemIndicator(boolean systemIndicator) 
    {
        libraryDo.setSystemIndicator(systemIndicator ? 1 : 0);
    }

    public boolean getDisplayIndicator() 
    {
        return BooleanUtil.isTrue(libraryDo.getDisplayIndicator());
    }

    public void setDisplayIndicator(boolean displayIndicator) 
    {
        libraryDo.setDisplayIndicator(displayIndicator ? 1 : 0);
    }

    public String getTypeCode()
    {
        return libraryDo.getTypeCode();
    }

    public void setTypeCode(String type)
    {
        libraryDo.setTypeCode(type);
        setDirty(true);
    }

    public void setWsdlUri(String uri)
    {
        libraryDo.setWsdlUri(uri);
        setDirty(true);
    }

    public String getWsdlUri()
    {
        return libraryDo.getWsdlUri();
    }

    public void setWsdlService(String service)
    {
        libraryDo.setWsdlService(service);
        setDirty(true);
    }

    public String getWsdlService()
    {
        return libraryDo.getWsdlService();
    }

    public void setWsdlPort(String port)
    {
        libraryDo.setWsdlPort(port);
        setDirty(true);
    }

    public String getWsdlPort()
    {
        return libraryDo.getWsdlPort();
    }

    public String getClassName()
    {
        return libraryDo.getClassName();
    }

    public void setClassName(String className)
    {
        libraryDo.setClassName(className);
        setDirty(true);
    }

    public String getJndiName()
    {
        return libraryDo.getJndiName();
    }

    public void setJndiName(String jndiName)
    {
        libraryDo.setJndiName(jndiName);
        setDirty(true);
    }

    public int getMajorVersion() 
    {
        Integer n = libraryDo.getMajorVersionNumber();
        // A version not set in the data object reads as 0 rather than failing on unboxing a null
        // Integer; the minor version follows the same rule.
        return (n != null) ? n.intValue() : 0;
    }

    public void setMajorVersion(int majorVersion) 
    {
        libraryDo.setMajorVersionNumber(majorVersion);
        setDirty(true);
    }

    public int getMinorVersion() 
    {
        Integer n = libraryDo.getMinorVersionNumber();
        return (n != null) ? n.intValue() : 0;
    }

    public void setMinorVersion(int minorVersion) 
    {
        libraryDo.setMinorVersionNumber(minorVersion);
        setDirty(true);
    }

    public Properties getProperties() 
    {
        return this.properties;
    }

    public void setProperties(Properties properties) 
    {
        this.properties = properties;
        setDirty(true);
    }

    public List<Function> getFunctions() 
    {
        return this.functions;
    }

    public Function getFunction(String functionRowid) 
    {
	    // Linear search that returns the first Function whose rowid equals functionRowid, or null
	    // when none does.
	    for (Function func:functions) {
        	if (func.getRowid().equals(functionRowid))
		        return func;
	    }
	    return null;
    }

    public void setFunctions(List<Function> functions)
    {
        this.functions = functions;
    }

    public ReposCleanseFunctionLibraryDataObject getDataObject()
    {
        return libraryDo;
    }

    public void setDataObject(ReposCleanseFunctionLibraryDataObject libraryDo)
    {
        // Only the delegated fields change source; properties and the functions list are separate
        // fields and keep their current values.
        this.libraryDo = libraryDo;
    }
}
