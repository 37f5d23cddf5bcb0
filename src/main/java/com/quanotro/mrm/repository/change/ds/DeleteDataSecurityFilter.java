package com.quanotro.mrm.repository.change.ds;

/**
 * Change that removes a data security filter by its composite id.
 */
public class DeleteDataSecurityFilter extends com.quanotro.mrm.repository.change.ChangeToDelete {
    private static final long serialVersionUID = 493163118302208688L;

    public DeleteDataSecurityFilter() {
    }

    /**
     * Sets the id (composite primary key) for the filter to delete
     * 
     * @param compositeId
     *            the composite primary key
     */
    public void setId(String compositeId) {
        super.setId(compositeId);
    }

    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }

    public String getObjectType() {
        return "DataSecurityFilter";
    }
}
