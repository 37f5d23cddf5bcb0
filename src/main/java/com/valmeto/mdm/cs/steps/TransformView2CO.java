package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A step implementation responsible for tranforming view entity into CO. The CO being modified
 * should be used as input for saving CO. This is responsibility of the framework to parse original
 * input request and link it with the CO for saving.
 * 
 * Implementation:
 * - transform original view to CO and record change summary
 * - undo changes from original view and transform it to CO 
 * - apply change summary from original CO on top of new CO to find out what changed in the co as result of view transform
 * - apply change summary from view to CO  
 * 
 * The resulting CO has both changes from transformation as well as changes from original input view.
 */
public class TransformView2CO extends TransformationStep {
    
    private static final Logger LOGGER = Logger.getLogger(TransformView2CO.class);
    
    private StepContext stepContext;

    public TransformView2CO(StepContext stepContext) {
        this.stepContext = stepContext;
    }
    
    /**
     * Returns the CO from the undone view with the transform's changes replayed under logging, so
     * its change summary shows only real changes.
     */
    public CompositeObjectBase transform(CompositeObjectBase object) throws StepException {
        
        DataObject inputSdo = (DataObject) object;
        
        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug("TransformView2CO input: " + SDOUtils.toString(inputSdo, helperContext));
        }

        MrmRepository repository = stepContext.getMrmRepository();
        
        //view copy with undone changes for CO
        DataObject inputCopy = TransformationUtil.copy(inputSdo, stepContext);
        
        // undo main view changes
        inputCopy.getChangeSummary().undoChanges();
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug("TransformView2CO original View: " + SDOUtils.toString(inputCopy, helperContext));
        }
        
        // transform main view to CO
        DataObject changedCo = view2co(inputSdo, stepContext, repository, true);
        if ( LOGGER.isDebugEnabled() ) {
        LOGGER.debug("TransformView2CO changed CO: " + SDOUtils.toString(changedCo, helperContext));
        }
        
        // transform un-done main view to CO
        DataObject originalCo = view2co(inputCopy, stepContext, repository, false);
        if ( LOGGER.isDebugEnabled() ) {
        LOGGER.debug("TransformView2CO original CO: " + SDOUtils.toString(originalCo, helperContext));
        }
        // Logging starts only after originalCo is built, so its creation is not recorded as a
        // change.
        originalCo.getChangeSummary().beginLogging();
        
        // apply changes from main CO transform to original CO
        new CoSdo2CoSdo(stepContext).reapply(changedCo, originalCo);
        
        originalCo.getChangeSummary().endLogging();
        
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug("TransformView2CO output: " + SDOUtils.toString(originalCo, helperContext));
        }

        return (CompositeObjectBase) originalCo;
    }

    private DataObject view2co(DataObject inputSdo, StepContext stepContext, MrmRepository repository, boolean validate) throws StepException {
        
        return view2co(inputSdo, repository, validate, false);
    }
    
    /**
     * Transforms the given view object into a new CO, either the whole tree or only the root entity.
     */
    public DataObject view2co(DataObject inputSdo, MrmRepository repository, boolean validate, boolean rootOnly) throws StepException {
        String viewName = inputSdo.getType().getName();
        
        ViewConfig viewConfig = repository.getViewConfig();
        
        Iterator<ViewRoot> iterator = viewConfig.findViewRootsByName(viewName).iterator();
        
        if ( !iterator.hasNext() ) {
            throw new StepException("SIP-50126", new Object[]{viewName});
        }

        ViewRoot viewRoot = iterator.next();
        
        String coName = viewRoot.getCoName();
        
        // The CO type comes from the first view root with this name.
        DataObject co = stepContext.getRepository().getCoOrsTypes().createObject(coName);

        TransformationConfig transformationConfig = repository.getTransformationConfig();
        
        if ( transformationConfig == null ) {
            throw new StepException("SIP-50124", null);
        }
        
        View2CO view2Co = transformationConfig.findView2Co(viewName);
        
        if ( view2Co == null ) {
            throw new StepException("SIP-50127", new Object[]{viewName});
        }
        
        ViewTreeTransforer view2CoTransfomer = new ViewTreeTransforer(repository, stepContext);
        
        List<ValidationError> validationErrors = rootOnly ? view2CoTransfomer.transformRoot(view2Co, inputSdo, co) : view2CoTransfomer.transformTree(view2Co, inputSdo, co);
        
        if (validate) {
            handleValidationErrors(stepContext, validationErrors);
        }
        
        return co;
    }
}
