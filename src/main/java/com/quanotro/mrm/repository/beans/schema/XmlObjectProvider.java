package com.quanotro.mrm.repository.beans.schema;

/**
 * an base interface with a single method to define the contract of XmlObject search
 */
public interface XmlObjectProvider {

    /**
     * searches XmlObject of arbitrary type by globalUid string identifier (can be a partial module:base_object spec.).
     *
     * @param searchUid the uid of the objected searched for
     * @return the XmlObject or null if cannot be found
     */
    XmlObject<?, ?> find(String searchUid);

}
