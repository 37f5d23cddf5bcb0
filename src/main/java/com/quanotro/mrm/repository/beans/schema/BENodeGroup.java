/*
 * A nestable group of transformations, each level resolving its groups, transformations, source
 * and target through a repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.List;

public interface BENodeGroup {
    List<BENodeGroup> getGroups(MrmRepository repository);

    List<BENodeTransformation> getTransformations(MrmRepository repository);

    String getSource(MrmRepository repository);
    
    String getTarget(MrmRepository repository);
}
