package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;

/**
 * Utility functions for operations using gUid.
 */
public class GlobalUidUtil {  
  
  /**
   * Get display name of given object
   */
  public static String getName(Object obj, MrmRepository repos)
  {
      // Returns null for any object not matched below, or when an empty global uid falls through
      // every other check.
      String name = null;
      // Checked before GlobalUidProvider, so a rule system proxy always yields its system's id.
      if (obj instanceof MessageTriggerSystemProxy) {
        MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
        MrmSystem sys = repos.findSystemById(ruleSystem.getSystemId());
        return sys.getId();
      }
      if (obj instanceof GlobalUidProvider) {
        String[] globalUid = ((GlobalUidProvider)obj).getGlobalUid(repos);
        // An empty uid array falls through to the type checks below instead of failing on index
        // -1.
        if (globalUid.length > 0) {
        	// The last uid segment is the display name; for {"A", "B", "C"} the result is "C".
        	return globalUid[globalUid.length-1];
        }
      }  
      if (obj instanceof String) {
          return (String) obj;
      }   
      if (obj instanceof ListContainer) {
        return ((ListContainer)obj).m_text;
      }
      if (obj instanceof MrmRepository) {
        return "Repository";
      }
      if (obj instanceof MessageTriggerSystemProxy) {
        MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
        MrmSystem sys = repos.findSystemById(ruleSystem.getSystemId());
        return sys.getId();        
      }
      if (obj instanceof ReposMessageQueueRuleColumnDataObject) {
        ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) obj;
        MrmColumn column = repos.findColumnById(ruleColumn.getListeningColumnRowId());
        return column.getName();      
      }
      if (obj instanceof ReposSamRolePrivsDataObject) {
        
        ReposSamRolePrivsDataObject priv = (ReposSamRolePrivsDataObject) obj;
        MrmSamResource res = repos.findSamResourceById(priv.getSamResourceRowId());
        // A privilege whose resource cannot be found gets an empty name, not null.
        if (res == null) {
          return "";
        }
        return ((ReposSamResourceDataObject)res.getDataObject()).getUid();      
      }
      if (obj instanceof ReposSamRoleGroupDataObject) {
        
        ReposSamRoleGroupDataObject group = (ReposSamRoleGroupDataObject) obj;
        MrmSamRole role = repos.findSamRoleById(group.getSamRoleRowId());
        return ((ReposSamRoleDataObject)role.getDataObject()).getName();
      }
      
      if (obj instanceof MrmRepositorySetting) {
        return "Repository Settings";
      }
      if (obj instanceof MrmMatchPopulation) {
        return "SSA Population";
      }            
    return name;
  }  
  
  /**
   * Get type of global object
   */
  public static String getType(MrmRepository repos, String gUid)
  {
    // Returns null when the uid resolves to no repository object.
    String[] uid = toUid(gUid);
    Object object = getObject(repos,uid);
    if (object != null) {
      return getObjectType(repos, object);
    } else {
      return null;
    }
  }

  /**
   * Get type of global object
   */
  public static String getType(MrmRepository repos, String[] uid)
  {
    // Same as the String overload, but takes a uid already split into segments.
    Object object = getObject(repos,uid);
    if (object != null) {
      return getObjectType(repos, object);
    } else {
      return null;
    }
  }

  /**
   * Get name of given global Id
   */
  public static String getName(MrmRepository repos, String gUid)
  {
    // Returns null when the uid resolves to no repository object; a resolved object of an
    // unmatched type also yields null.
    String[] uid = toUid(gUid);
    Object object = getObject(repos,uid);
    if (object != null) {
      return getName(object, repos);
    } else {
      return null;
    }
  }

  /**
   * Get name of given global Id
   */
  public static String getName(MrmRepository repos, String[] uid)
  {
    Object object = getObject(repos,uid);
    if (object != null) {
      return getName(object, repos);
    } else {
      return null;
    }
  }
}
