/*
 * Builds a business entity from an XML-derived data object using the named XML2BE mapping in the
 * transformation configuration. It creates an empty entity of the mapping's BE type, optionally
 * records changes on it, and fills it through XML2BETransformer. Validation errors are then passed
 * to the base step before the entity is returned. A missing configuration or mapping throws a
 * StepException with a message.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.XML2BE;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

import java.util.List;

import org.apache.log4j.Logger;

public class TransformXML2BE extends TransformationStep {

    private static final Logger LOGGER = Logger.getLogger(TransformXML2BE.class);

    private StepContext stepContext;

    public TransformXML2BE(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CompositeObjectBase transform(DataObject inputSdo, String xml2beName, boolean logChanges) throws StepException {

        MrmRepository mrmRepository = stepContext.getMrmRepository();

        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();

        if (transformationConfig == null) {
            throw new StepException("TRANSFORMATIONS configuration is not found.");
        }

        Optional<XML2BE> be2xml = transformationConfig.findXML2BE(xml2beName);

        if (!be2xml.isPresent()) {
            throw new StepException("XML2BE '" + xml2beName + "'is not found.");
        }

        XML2BE xml2BE = be2xml.get();

        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        DataFactory dataFactory = helperContext.getDataFactory();

        DataObject beObject = dataFactory.create("urn:co-ors.informatica.mdm", xml2BE.getBeName());

        // Logging begins before transformTree and ends right after it, so the change summary
        // covers exactly the values the transform sets.
        if (logChanges) {
            beObject.getChangeSummary().beginLogging();
        }
        
        // The source query is told whether the input's type is named OpenSequencedType; any other
        // type name gives false.
        SourceQuery sourceQuery = new XMLSourceQuery(inputSdo.getType().getName().equals("OpenSequencedType") );

        XML2BETransformer transformer = new XML2BETransformer(mrmRepository, stepContext, sourceQuery);

        List<ValidationError> validationErrors = transformer.transformTree(xml2BE, inputSdo, beObject);

        if (logChanges) {
            beObject.getChangeSummary().endLogging();
        }

        // Validation errors go to the base step only after the whole tree is built and change
        // logging has stopped.
        handleValidationErrors(stepContext, validationErrors);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(SDOUtils.toString(beObject, helperContext));
        }

        return (CompositeObjectBase) beObject;
    }

}
