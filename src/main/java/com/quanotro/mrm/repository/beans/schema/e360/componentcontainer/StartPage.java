/*
 * A ComponentContainer that passes the string StartPage to the superclass constructor and reports
 * itself as the E360_START_PAGE object type.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

public class StartPage extends ComponentContainer {

    public StartPage() {
        super("StartPage");
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_START_PAGE;
    }
}
