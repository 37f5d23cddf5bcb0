/*
 * Wraps a SAM role and exposes its member roles as one comma-separated property named "roles".
 * Reads turn each member link's role row id into a role name. Writes rebuild the member links from
 * a list of names. Every other property is delegated to the descriptor on the role's data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;

import java.io.Serializable;
import java.util.Iterator;

public class SamRoleProxy implements MrmPropertyAccess, Serializable {

   MrmSamRole m_role;

   public SamRoleProxy(MrmSamRole role) {
      m_role = role;
   }

   public SamRoleProxy() {
      m_role = new MrmSamRole();
      // A fresh role gets a new data access object, so delegated properties have a target.
      m_role.setDataObject(new ReposSamRoleDataAccessObject());
   }

   public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
      if (propDef.getName().equals("roles")) { // roles are derived from the member roles
         StringBuffer buf = new StringBuffer();
         // Names come out in stored member order and are not sorted; for example, members for "x"
         // then "a" give "x,a".
         for (Iterator i = m_role.getMemberRoles().iterator(); i.hasNext();) {
            ReposSamRoleGroupDataObject memberRole = (ReposSamRoleGroupDataObject) i.next();
            // If this lookup gives null, the next line throws NullPointerException.
            MrmSamRole role = repos.findSamRoleById(memberRole.getSamRoleRowId());
            buf.append(((ReposSamRoleDataObject) role.getDataObject()).getName());
            if (i.hasNext()) buf.append(',');
         }
         return buf.toString();
      } else { // typical case
         return propDef.get(m_role.getDataObject(), repos);
      }
   }

   public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
      if (propDef.getName().equals("roles")) {
          // Members are cleared before the value is checked. Null, blank text, a non-String value
          // or an unknown name partway through all leave the list empty or partly rebuilt; for
          // example, "a,zz" with no role "zz" keeps only "a".
          m_role.getMemberRoles().clear();
          if (val == null) {             
             return;
          }

          if (!(val instanceof String)) throw new IllegalArgumentException(
                                                                           "String is required for property 'roles'");
          String text = (String) val;
          text = text.trim();
          if (text.length() == 0) return;

          // Entries are split from the untrimmed original and are not trimmed, so "a, b" looks up
          // " b".
          String[] roleNames = ((String) val).split(",");
          for (int index = 0; index < roleNames.length; index++) {
             String roleName = roleNames[index];
             MrmSamRole role = repos.findSamRoleByName(roleName);
             if (role == null) throw new IllegalArgumentException("Role '" + roleName + "' is not found");
             ReposSamRoleGroupDataObject roleGroupObj = new ReposSamRoleGroupDataAccessObject();
             // Each link joins the member role's id to this role's id, which getProperty later
             // reads back through getSamRoleRowId.
             roleGroupObj.setSamRoleRowId(role.getId());
             roleGroupObj.setSamRoleGroupRowId(m_role.getId());
             m_role.getMemberRoles().add(roleGroupObj);
          }
      } else {
         propDef.set(m_role.getDataObject(), val, repos);
      }
   }

   public MrmSamRole getWrappedObject() {
      return m_role;
   }

}
