/*
 * Builds a pager of business entities from an XML-derived data object using a named XML2BE
 * mapping. transform looks up the mapping, creates the target through createTargetPager, and gets
 * the transformer from createTransformer. It then fills the pager with transformTree and passes
 * validation errors to the base step. The two factory methods are protected hooks that subclasses
 * override to change the pager type and the transformer, and the type parameter P carries the
 * extra settings they read.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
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

public class TransformXML2BEPager<P> extends TransformationStep {

    private static final Logger LOGGER = Logger.getLogger(TransformXML2BEPager.class);

    public static final String XML_BE = "xml2be";
    public static final String LOG_CHANGES = "logChanges";

    protected StepContext stepContext;

    public TransformXML2BEPager(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public DataObject transform(DataObject inputSdo, String xml2beName, P parameters) throws StepException {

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

        // Unlike the single-entity step, no change logging is begun on the target here; the
        // transformer is handed a logChanges flag instead.
        DataObject pagerObject = createTargetPager(xml2BE, dataFactory);

        SourceQuery sourceQuery = new XMLSourceQuery(inputSdo.getType().getName().equals("OpenSequencedType"));

        XML2BETransformer transformer = createTransformer(stepContext, parameters, xml2BE, sourceQuery);

        // The transformer fills the pager object directly, so the returned pager is the same
        // object created above.
        List<ValidationError> validationErrors = transformer.transformTree(xml2BE, inputSdo, pagerObject);

        handleValidationErrors(stepContext, validationErrors);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(SDOUtils.toString(pagerObject, helperContext));
        }

        return pagerObject;
    }

    protected DataObject createTargetPager(XML2BE xml2BE, DataFactory dataFactory) {
        // The pager type name is the BE name with ".Pager" appended; for example, BE "Person"
        // gives "Person.Pager".
        return dataFactory.create("urn:co-ors.informatica.mdm", xml2BE.getBeName() + ".Pager");
    }
    
    protected XML2BEPagerTransformer createTransformer(StepContext stepContext, P parameters, XML2BE xml2BE,
            SourceQuery sourceQuery) throws StepException {
        // This default transformer is always built with change logging off, whatever the
        // parameters hold.
        Boolean logChanges = false;
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        return new XML2BEPagerTransformer(mrmRepository, stepContext, sourceQuery, logChanges, xml2BE);
    }
}
