/*
 * Turns a key that names a view into a key that names the composite object behind that view,
 * keeping the key value itself. The name is looked up among the view roots, and the first match
 * decides the CO name. With no view configuration, or when the name is a CO root rather than a
 * view, null is returned. A name matching neither throws SIP-50131.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.Collection;

import org.apache.log4j.Logger;

public class TransformViewKey2BEKey extends TransformationStep {
    
    private static final Logger LOGGER = Logger.getLogger(TransformViewKey2BEKey.class);

    private StepContext stepContext;

    public TransformViewKey2BEKey(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public BusinessEntityKey transform(BusinessEntityKey viewKey) throws StepException {
        
        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
        
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug("View Key: " + SDOUtils.toString((DataObject)viewKey, helperContext));
        }
        
        String viewName = viewKey.getName();
        
        ViewConfig viewConfig = mrmRepository.getViewConfig();
        
        // Without a view configuration there are no views to map, so null is returned without
        // checking the name at all.
        if ( viewConfig == null ) {
            return null;
        }
        
        Collection<ViewRoot> viewRootsByName = viewConfig.findViewRootsByName(viewName);
        
        // An unknown view name is accepted only if it names a CO root; then null is returned,
        // otherwise an error is thrown.
        if ( viewRootsByName.isEmpty() ) {
            // lookup main BE entity
            if ( mrmRepository.getCOConfig().findCoRootsByName(viewName).isEmpty()) {
                throw new StepException("SIP-50131", new Object[]{viewName});
            }
            return null;
        }
        
        ViewRoot viewRoot = viewRootsByName.iterator().next();
        
        String coName = viewRoot.getCoName();
        
        BusinessEntityKey coKey = csBaseTypes.create(BusinessEntityKey.class);
        coKey.setName(coName);
        // Only the name changes between the two keys; the key value from viewKey is set on the new
        // key as it is.
        coKey.setKey(viewKey.getKey());
        
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug("CO Key: " + SDOUtils.toString((DataObject)coKey, helperContext));
        }

        return coKey;
    }
    

}
