/*
 * Supplies the repository's current searchable configuration to XMLDeleteExecution, which carries
 * out the deletion. getConfig is the only step this class defines, and it reads the configuration
 * from the repository held by the execution context.
 */
package com.quanotro.mrm.repository.change.search;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class applies a deletion of the entire searchable CO configuration
 * to the repository.
 */
public class DeleteSearchableCOConfigExecution extends
      XMLDeleteExecution<DeleteSearchableCOConfig, SearchableCOConfig> {
   
   @Override
   protected SearchableCOConfig getConfig(ExecutionContext context, DeleteSearchableCOConfig change)
   {
      MrmRepository repository = context.getRepository();
      return repository.getSearchableCOConfig();
   }
}
