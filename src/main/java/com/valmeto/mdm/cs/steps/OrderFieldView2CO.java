package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Optional;

/**
 * This helper class validate and convert the order attribute of a filter node. Order attribute values that are
 * output view fields are replaced by the matching BO field path.
 */
public class OrderFieldView2CO
{

    private static final String ASC_SORT_WILDCARD = "+";
    private static final String DESC_SORT_WILDCARD = "-";
    private static final String MULTIPLE_FIELDS_DELIM = ",";
    /**
     * The Request Context.
     */
    private StepContext stepContext;

    public OrderFieldView2CO(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }

    /**
     * Converts and validates the child object order attributes. Fields that are not BO fields are looked up in the
     * output view and changed to a real BO field.
     * 
     * @throws StepException if an order field is invalid
     */
    public void convert(final CoFilterNode filter, final String outputView) throws StepException {

        final String fromOrderAttrs = filter.getOrder();
        StringBuilder toOrderAttrs = new StringBuilder();

        if (!StringUtil.isEmpty(fromOrderAttrs)) {
            // Example: " -A , +B" becomes "-A,+B" after trimming each part and rebuilding it with
            // the same delimiter.
            final String[] fromAttrs = fromOrderAttrs.split(MULTIPLE_FIELDS_DELIM);

            for (int i = 0; i < fromAttrs.length; i++) {
                final String fromAttr = fromAttrs[i].trim();
                final String toAttr = verifyOrderField(fromAttr, filter.getName(), outputView);
                toOrderAttrs.append(toAttr);

                if (i < fromAttrs.length-1) {
                    toOrderAttrs.append(MULTIPLE_FIELDS_DELIM);
                }
            }
        }

        // An empty or null order is written back as an empty string.
        filter.setOrder(toOrderAttrs.toString());
    }


    /**
     * Verifies the Child Object Order by Field.The field value should exist on the BO structure or on the output view
     * of the package.
     * 
     * @param orderFieldName the order by field (cannot be null or empty)
     * @throws StepException if the field exists neither on the BO nor on the output view
     */
    private String verifyOrderField(String orderFieldName, String root, String outputView) throws StepException {
        
        // Sort wildcard
        String sortWildcard = "";
        
        // Check Order direction (ascending or descending) e.g. '-USR_STAT_CD' (+/- or nothing)
        if (orderFieldName.startsWith(DESC_SORT_WILDCARD)) {
            sortWildcard = DESC_SORT_WILDCARD;
            orderFieldName = orderFieldName.substring(1);
        } else if (orderFieldName.startsWith(ASC_SORT_WILDCARD)) {
            sortWildcard = ASC_SORT_WILDCARD;
            orderFieldName = orderFieldName.substring(1);
        }
        
        // Oder attr. field value should be in the repository's Metadata.
        XmlObject<?, ?> orderField = COUtil.findBEField(
                stepContext.getMrmRepository(), 
                root + "." + orderFieldName);

        if (orderField == null) {

            // Attr. field does not exist, check the output ViewField instead.
            Optional<XmlObject<?, ?>> orderViewField = COUtil.getBEFieldForViewField(
                    stepContext.getMrmRepository(),
                    outputView,
                    orderFieldName);

            if (orderViewField.isPresent()) {

                // A view field is swapped for its BO field path, and the sign stays in front of
                // it.
                orderFieldName = COUtil.buildPath(orderViewField.get(), true);

            } else {
                throw new StepException("Sort order field [" + orderFieldName + "] is invalid.");
            }
        }

        return sortWildcard+orderFieldName;

    }

}
