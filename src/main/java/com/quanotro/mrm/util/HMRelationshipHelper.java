package com.quanotro.mrm.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;

/**
 * Utility class to help to handle Hierarchy Manager relationship directions
 */
public class HMRelationshipHelper {

    /**
     * Private constructor to prevent to instantiate an instance of this class
     */
    private HMRelationshipHelper() {
    }

    /**
     * Converts the {@link RelDirection} enum to {@link DirectionElement} enum
     * @param relDirection - Hierarchy Manager relationship direction
     * @return the relationship direction enum for the CO
     */
    public static DirectionElement convert(RelDirection relDirection) {
        if (RelDirection.REL_ID2_TO_ID1.equals(relDirection)) {
            return DirectionElement.ENTITY_2_TO_ENTITY_1;
        }
        else if (RelDirection.REL_UNDIRECTED.equals(relDirection)) {
            return DirectionElement.UNDIRECTED;
        }
        else if (RelDirection.REL_BIDIRECTIONAL.equals(relDirection)) {
            return DirectionElement.BI_DIRECTIONAL;
        }
        else if (RelDirection.REL_UNKNOWN.equals(relDirection)) {
            return DirectionElement.UNKNOWN;
        }
        // Any other value, including null, maps to entity 1 to entity 2.
        return DirectionElement.ENTITY_1_TO_ENTITY_2;
    }
}
