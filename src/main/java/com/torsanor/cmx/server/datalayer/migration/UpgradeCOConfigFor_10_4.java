/*
 * Migrates a coconfiguration DOM from version 1 to 2 in place. upgrade first finds every
 * relationship element, qualified with the root element's name prefix when there is one. For each
 * one it drops the bidirectional attribute. When the helper's check on the existing direction
 * attribute allows it, it also writes a direction attribute named after a DirectionElement
 * constant chosen from the old flag. Only after that is the root stamped with version 2.
 */
package com.torsanor.cmx.server.datalayer.migration;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.quanotro.mrm.repository.util.CoRealtionshipsAddDirectionHelper;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades coconfiguration from version 1 to 2.  The upgrade involves: Move the &lt;bidirectional&gt; attribute from the 
 * &lt;relationship&gt; element to the &lt;direction&gt; attribute
 * 
 */
public class UpgradeCOConfigFor_10_4 extends UpgradeCOConfigBase {

    public static final int VERSION_AFTER_UPGRADE = 2;
    /**
     * Derived so the source version always stays one below the target, which here gives 1.
     */
    public static final int VERSION_TO_UPGRADE = VERSION_AFTER_UPGRADE - 1;

    public static final String RELATIONSHIP = "relationship";
    private static final String DIRECTION = "direction";
    private static final String BIDIRECTIONAL = "bidirectional";


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.migration.UpgradeCOConfigBase#upgradedVersion()
     */
    @Override
    public int upgradedVersion() {
        return VERSION_AFTER_UPGRADE;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.migration.UpgradeCOConfigBase#upgrade(org.w3c.dom.Document)
     */
    @Override
    public Document upgrade(Document document) {
        convertRelationships(document);
        document.getDocumentElement().setAttribute("version", Integer.toString(VERSION_AFTER_UPGRADE));
        return document;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.migration.UpgradeCOConfigBase#versionToUpgrade()
     */
    @Override
    public int versionToUpgrade() {
        return VERSION_TO_UPGRADE;
    }

    private void convertRelationships(Document document) {
        final Element documentElement = document.getDocumentElement();
        String prefix = CoRealtionshipsAddDirectionHelper.getNamePrefix(documentElement);
        // The tag is matched by its qualified name, so with prefix "co" the search is for
        // "co:relationship". A blank prefix searches for plain "relationship".
        String relationshipElement = StringUtils.isBlank(prefix) ? RELATIONSHIP : prefix + ":" + RELATIONSHIP;

        NodeList nodeList = document.getDocumentElement().getElementsByTagName(relationshipElement);
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node relationship = nodeList.item(i);
            convertRelationship(relationship);
        }
    }

    private void convertRelationship(Node relationship) {
        Node biDirectionalNode = relationship.getAttributes().getNamedItem(BIDIRECTIONAL);
        Node directionNode = relationship.getAttributes().getNamedItem(DIRECTION);

        // BooleanUtils reads "true", "on" or "yes" in any case as true. Any other value, or a
        // missing attribute, counts as false.
        boolean isBiDirectional = biDirectionalNode == null ? false : BooleanUtils
                .toBoolean(biDirectionalNode.getNodeValue());

        // Removed whether or not direction is rewritten, so no relationship keeps the version 1
        // attribute.
        if (biDirectionalNode != null) {
            relationship.getAttributes().removeNamedItem(BIDIRECTIONAL);
        }

        if (CoRealtionshipsAddDirectionHelper.shouldModifyDirection(directionNode)) {
            // For example, bidirectional="yes" gives BI_DIRECTIONAL, while "false" or no attribute
            // gives ENTITY_1_TO_ENTITY_2.
            String directionName = (isBiDirectional ? DirectionElement.BI_DIRECTIONAL.name()
                    : DirectionElement.ENTITY_1_TO_ENTITY_2.name());

            Attr newDirectionAttr = relationship.getOwnerDocument().createAttribute(DIRECTION);
            newDirectionAttr.setValue(directionName);
            // setNamedItem replaces any direction attribute already present, since both carry the
            // same name.
            relationship.getAttributes().setNamedItem(newDirectionAttr);
        }
    }

}
