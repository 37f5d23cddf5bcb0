/*
 * Adds no behaviour of its own: the constructor passes the repository, source query and step
 * context straight to TreeTransformer.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/*
 * Transforms a business entity into XML
 */
public class BE2XMLTransformer
    extends TreeTransformer {

    public BE2XMLTransformer(MrmRepository rep, SourceQuery src,
                             StepContext stepCtx) {
        super(rep, src, stepCtx);
    }
}
