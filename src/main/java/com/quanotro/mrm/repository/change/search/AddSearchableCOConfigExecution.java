/*
 * Builds a searchable configuration from the change's properties through the introspector, then
 * stores it in the repository as a new configuration row. The proxy created for the object type
 * yields the bean, and generateConfig is called on it. Its data object then receives a newly
 * generated primary key and the SEARCHABLE_CO type before the repository adds it. Any failure is
 * passed to registerUnexpectedException, and the method reports false.
 */
package com.quanotro.mrm.repository.change.search;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SearchableCOConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies an addition of a searchable configuration to the
 * repository.
 */
public class AddSearchableCOConfigExecution extends
      SearchableCOChangeExecution<AddSearchableCOConfig> {
   
   /**
    * Add a new searchable configuration with a newly generated row id.
    */
   @Override
   public boolean applyToRepository(ExecutionContext context, AddSearchableCOConfig change) {
      try {
         MrmRepository repository = context.getRepository();
         SearchableCOConfigProxy proxy = (SearchableCOConfigProxy) MrmIntrospector.
               createObject(change.getObjectType(), change.getProperties(), repository);
         
         SearchableCOConfig object = proxy.getSearchableCOConfig();
         object.generateConfig();
         
         ReposCoCsConfigDataObject reposCoCsConfigDataObject = object.getDataObject();
         // The key comes from ChangeUtil, not from the change's properties.
         reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
         reposCoCsConfigDataObject.setType("SEARCHABLE_CO");
         repository.addCoCsConfig(object);
         return true;
      }
      catch (MrmIntrospectionException ex) {
         // Introspection failures and data-access failures are both recorded against the change,
         // and the method then falls through to return false.
         registerUnexpectedException(context, change, ex);
      } catch (DataAccessException e) {
          registerUnexpectedException(context, change, e);
      }
      return false;
   }
}
