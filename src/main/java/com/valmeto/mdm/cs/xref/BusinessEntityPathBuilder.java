/*
 * Builds a linked chain of BusinessEntityPath SDOs from path data entries, where each node carries
 * an entity name, a key and a label. The list overload creates one node per entry, nests each node
 * as the previous one's object and returns the head. For a single entry, a multiple entry gets a
 * localized label and no key values. Other entries get their non-null key parts and a label built
 * from their row data. To build the label, the builder fills an SDO of the path's CO type with row
 * values the user may read, then asks LabelFormatter for the exists label.
 */
package com.valmeto.mdm.cs.xref;

import com.torsanor.util.I18N;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityPath;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataFactory;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BusinessEntityPathBuilder {
    private static final String MULTIPLE_LABEL_CODE = "SIP-50231";
    private final StepContext stepContext;
    private final DataFactory dataFactory;

    /**
     * Resolved once when the builder is created, from the message code above.
     */
    private final String multiple = I18N.string(MULTIPLE_LABEL_CODE);

    private LabelFormatter labelFormatter;

    public BusinessEntityPathBuilder(final StepContext stepContext) {
        this.stepContext = stepContext;
        this.dataFactory = stepContext.getRepository().getHelperContext().getDataFactory();
        labelFormatter = new LabelFormatter(this.stepContext.getMrmRepository());
    }

    public BusinessEntityPath createBusinessEntityPath(List<? extends BePathDataProvider> ordered) {
        // Stays null for an empty list.
        BusinessEntityPath bePath = null;
        BusinessEntityPath previous = null;
        for (BePathDataProvider parent : ordered) {
            // For entries A, B and C, A's object becomes B and B's object becomes C, and A is
            // returned.
            if (previous == null) {
                previous = createBusinessEntityPath(parent);
                bePath = previous;
            } else {
                previous.setObject(createBusinessEntityPath(parent));
                previous = previous.getObject();
            }
        }
        return bePath;
    }

    public BusinessEntityPath createBusinessEntityPath(BePathDataProvider data) {
        BusinessEntityPath sourceBEKey = (BusinessEntityPath) dataFactory.create(BusinessEntityPath.class);
        sourceBEKey.setName(data.getBeName());
        Key sourceKey = (Key) dataFactory.create(Key.class);
        sourceBEKey.setKey(sourceKey);
        // data must be non-null here, since isMultiple is called on it first.
        if (data.isMultiple()) {
            sourceBEKey.setLabel(multiple);
        } else {
            if (data != null) {
                // Each key part is copied only when present, so absent parts stay unset on the
                // Key.
                if (data.getRowidXref() != null) {
                    sourceKey.setRowidXref(data.getRowidXref());
                }
                if (data.getRowidObject() != null) {
                    sourceKey.setRowid(data.getRowidObject());
                }
                if (data.getSourceKey() != null) {
                    sourceKey.setSourceKey(data.getSourceKey());
                }
                if (data.getSystemName() != null) {
                    sourceKey.setSystemName(data.getSystemName());
                }
            }
            // A label is built only when row data is available; otherwise the node has no label.
            if (data != null && data.getData() != null) {
                sourceBEKey.setLabel(getLabel(data));
            }
        }
        return sourceBEKey;
    }

    private String getLabel(BePathDataProvider data) {
        Simple simple = getSimple(data.getBePath());
        // With no exists format for the context locale there is nothing to format, so null is
        // returned before any object is built.
        if (StringUtils.isEmpty(simple.getLabel(BESContext.getContextLocale()).getExistsFormat())) {
            return null;
        }
        DataObject object = stepContext.getRepository().getCoOrsTypes().createObject(data.getBePath());
        // For a root type the fields sit on a child object named after the simple, so values are
        // set on that child.
        if (simple instanceof CoRoot) {
            object = object.createDataObject(simple.getName());
        }
        BENode beNode = getBENode(data.getBePath());
        for (BEField field : beNode.getFields(stepContext.getMrmRepository())) {
            BEFieldMeta meta = field.getMetadata(stepContext.getMrmRepository());
            // System fields are always included; other fields only when the step context grants
            // READ privilege.
            if (meta.isSystem() || stepContext.hasPrivilege(field, PrivilegeType.READ)) {
                // The row key is the second segment of the field's uid column.
                String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(meta.getUidColumn(), 1);
                Object value = data.getData().get(columnName);
                Property instanceProperty = object.getInstanceProperty(field.getName());
                // Only non-null values are set, and only on existing, writable, data-typed
                // properties; complex properties are skipped.
                if (value != null && instanceProperty != null && !instanceProperty.isReadOnly()
                        && instanceProperty.getType().isDataType()) {
                    object.set(field.getName(), value);
                }
            }
        }
        return labelFormatter.getExistsLabel(simple, object);
    }

    private Simple getSimple(String fullPath) {
        Element element = stepContext.getRepository().getCoElement(fullPath);
        // A reference is resolved to the simple type it points to.
        if (element instanceof Reference) {
            return ((Reference) element).getReferenced();
        }
        return (Simple) element;
    }

    private BENode getBENode(String fullPath) {
        // Every branch casts to BENode, so the node found at the path must be one.
        XmlObject<?, ?> xmlObject = COUtil.getNode(stepContext.getMrmRepository().getCOConfig(), fullPath);
        if (xmlObject instanceof CORoot) {
            return (BENode) xmlObject;
        } else if (xmlObject instanceof COLookup) {
            return (BENode) xmlObject;
        } else if (xmlObject instanceof CORelationship) {
            return (BENode) xmlObject;
        } else {
            return (BENode) xmlObject;
        }
    }
}
