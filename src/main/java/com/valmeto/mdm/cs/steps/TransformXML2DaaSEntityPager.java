/*
 * Specializes the XML-to-pager step for DaaS providers, where the provider supplies both the
 * XML2BE mapping name and the transformer settings. The target is a DaaSEntityPager. The
 * transformer is an XML2DaaSEntityPagerTransformer that also receives the provider's system name,
 * score field and label format, with change logging off.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.DaaSEntityPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XML2BE;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

public class TransformXML2DaaSEntityPager extends TransformXML2BEPager<DaaSProvider> {

    public static final String SYSTEM_NAME = "systemName";
    public static final String SCORE_FIELD = "scoreField";
    public static final String LABEL_FORMAT = "labelFormat";

    public TransformXML2DaaSEntityPager(StepContext stepContext) {
        super(stepContext);
    }

    public DataObject transform(DataObject inputSdo, DaaSProvider daaSProvider) throws StepException {
        // The mapping name comes from the provider, and the provider itself becomes the parameters
        // value that createTransformer reads.
        return transform(inputSdo, daaSProvider.getXML2BE(), daaSProvider);
    }

    @Override
    protected XML2BEPagerTransformer createTransformer(StepContext stepContext, DaaSProvider parameters, XML2BE xml2BE,
            SourceQuery sourceQuery) {
        String systemName = parameters.getSystemName();
        String scoreField = parameters.getScoreField();
        String labelFormat = parameters.getLabelFormat();
        
        Boolean logChanges = false;
        MrmRepository repository = stepContext.getMrmRepository();
        return new XML2DaaSEntityPagerTransformer(repository, stepContext, sourceQuery, logChanges, xml2BE, labelFormat,
                scoreField, systemName);
    }

    @Override
    protected DataObject createTargetPager(XML2BE xml2BE, DataFactory dataFactory) {
        // The pager is created from its class rather than from a name built on the BE name, so
        // every mapping yields the same pager type.
        return dataFactory.create(DaaSEntityPager.class);
    }
    
}
