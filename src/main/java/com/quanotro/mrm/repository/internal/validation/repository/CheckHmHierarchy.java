package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy Manager hierarchy checklet, reports active HmHierarchies for which no relationships are found.
 */
public class CheckHmHierarchy extends RepositoryChecklet {

    /** CheckList id */
    public static final String CHECKLET_ID = "CheckHierarchy";
    
    /** Stores errors */
    private List<ValidationError> errors = new ArrayList<ValidationError>();

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(
     * com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @SuppressWarnings("unchecked")    
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        // Errors are kept in a field and cleared on each call, so the list returned by an earlier
        // call is emptied and refilled here.
        errors.clear();

        // Without the hierarchy feature licensed, or without hierarchy setup in the repository, no
        // hierarchy checks run and the list stays empty.
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }

        if (!repos.isHmConfigured()) {
            return errors;
        }
        
        for (HmHierarchy hierarchy : repos.getHmHierarchies()) {
            // Inactive hierarchies are never reported, even when they have no relationships.
            if (!hierarchy.getHierarchy().getActiveIndicator()) {
                continue;
            }
            
            List relationships = repos.findRelationshipsForHierarchy(hierarchy);
            
            // A null result is treated the same as an empty list, and both give one 11801 error
            // per hierarchy.
            if (relationships == null || relationships.isEmpty()) {
                // Hierarchy has no relationships.
            	ValidationError error = createError(11801);
                error.getParameters().add(hierarchy.getHierarchy().getDisplayName());
            }            
        }

        return errors;
    }

    /**
     * Create a {@link ValidationError} and add it to the errors list.
     * 
     * @param id The id used to create the {@link ValidationError}'s errorId.
     * @return Returns the {@link ValidationError} created.
     */
    private ValidationError createError(int id) {
    	// The error id is the prefix followed by the number, so 11801 becomes SIP-MV-11801; the
    	// error is added to the list before it is returned.
    	ValidationError e = new ValidationError();
    	e.setErrorId("SIP-MV-" + id);
    	e.setCheckletId(CHECKLET_ID);
    	errors.add(e);
    	return e;    	
    }    

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#getCheckSubType()
     */
    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }    

}
