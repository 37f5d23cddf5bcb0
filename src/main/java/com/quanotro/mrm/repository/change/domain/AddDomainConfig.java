/*
 * Marks an add change as targeting the object type "DomainConfiguration".
 */
package com.quanotro.mrm.repository.change.domain;

public class AddDomainConfig extends com.quanotro.mrm.repository.change.ChangeToAdd {
    private static final long serialVersionUID = 5467731656017093816L;

    @Override
    public String getObjectType() {
        return "DomainConfiguration";
    }
}
