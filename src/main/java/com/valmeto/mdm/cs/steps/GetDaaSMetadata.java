/*
 * Looks up a data-as-a-service provider by name in the repository's extensions config and copies
 * its name, type, business entity, system name and required fields into an SDO metadata object. An
 * unknown name and a missing extensions config both raise the same StepException carrying the
 * provider name. Any StepException is logged before it is rethrown, so the caller still sees the
 * failure.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.DaaSMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.helper.HelperContext;

import org.apache.log4j.Logger;

public class GetDaaSMetadata {

    private static final Logger LOGGER = Logger.getLogger(GetDaaSMetadata.class);
    private StepContext stepContext;

    public GetDaaSMetadata(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public DaaSMetadata get(String providerName) throws StepException {
       return get(stepContext, providerName);
    }

    /**
     * The public method passes the stored context in, so this lookup works only on the context it
     * is given.
     */
    private DaaSMetadata get(StepContext stepContext, String providerName) throws StepException {
         try {
            MrmRepository mrmRepository = stepContext.getMrmRepository();
            ExtensionsConfig extensionsConfig = mrmRepository.getExtensionsConfig();
            if (extensionsConfig != null) {
               Optional<DaaSProvider> daaSProvider = extensionsConfig.findDaaSProvider(providerName);
               if (!daaSProvider.isPresent()) {
                  throw new StepException("SIP-50137", new String[] { providerName });
               }
               DaaSProvider daasProvider = daaSProvider.get();
               HelperContext helperContext = stepContext.getRepository().getHelperContext();
               // The SDO object comes from the data factory of the repository's helper context.
               DaaSMetadata daaSMetadata = (DaaSMetadata) helperContext.getDataFactory().create(DaaSMetadata.class);
               daaSMetadata.setProviderName(daasProvider.getName());
               daaSMetadata.setProviderType(daasProvider.getType());
               daaSMetadata.setBusinessEntity(daasProvider.getBE());
               daaSMetadata.setSystemName(daasProvider.getSystemName());
               daaSMetadata.setRequiredFields(daasProvider.getRequiredFields());
               return daaSMetadata;
         } else {
            throw new StepException("SIP-50137", new String[] { providerName });
         }
      } catch (StepException ex) {
         LOGGER.error(ex);
         throw ex;
      }
    }
}
