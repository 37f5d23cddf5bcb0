/*
 * Turns a composite business-entity object into an XML-typed SDO object, using a named BE2XML
 * definition from the repository's transformation configuration. The public transform uses the
 * StepContext given at construction. The private one looks up the configuration and the
 * definition, creates an empty target of the definition's URI and type, lets BE2XMLTransformer
 * fill it from the input, and passes the resulting validation errors to handleValidationErrors
 * before returning.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

import java.util.List;

import org.apache.log4j.Logger;

public class TransformBE2XML extends TransformationStep {
    private static final Logger LOGGER = Logger.getLogger(TransformBE2XML.class);

    private StepContext stepContext;

    public TransformBE2XML(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public DataObject transform(CompositeObjectBase inputSdo, String be2xml) throws StepException {
        return transform((DataObject) inputSdo, stepContext, be2xml);
    }

    private DataObject transform(DataObject inputSdo, StepContext stepContext, String be2xmlName) throws StepException {
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        // A missing configuration, or a missing definition below, ends with a StepException before
        // any target object is created.
        if (transformationConfig == null) {
            throw new StepException("TRANSFORMATIONS configuration is not found.");
        }
        Optional<BE2XML> be2xml = transformationConfig.findBE2XML(be2xmlName);
        if (!be2xml.isPresent()) {
            throw new StepException("BE2XML '" + be2xmlName + "'is not found.");
        }
        BE2XML be2XML = be2xml.get();

        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        DataFactory dataFactory = helperContext.getDataFactory();
        // The target is created empty through the SDO DataFactory of the repository's helper
        // context, then filled in place by transformTree.
        DataObject xmlObject = dataFactory.create(be2XML.getUri(), be2XML.getType());

        BE2XMLTransformer transformer = new BE2XMLTransformer(mrmRepository, new BESourceQuery(), stepContext);
        List<ValidationError> validationErrors = transformer.transformTree(be2XML, inputSdo, xmlObject);
        handleValidationErrors(stepContext, validationErrors);
        // The guard avoids serializing the whole object to a string unless debug logging is on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(SDOUtils.toString(xmlObject, helperContext));
        }
        return xmlObject;
    }
}
