/*
 * Validates the search cluster nodes in the repository's infrastructure config. For each node it
 * validates the name and checks that the URL parses, then it checks that node names are unique
 * across the cluster. Errors go into a ValidationContext created per call, so no state is kept
 * between calls. With no infrastructure config or no cluster, it returns an empty list.
 * validateName, validateUniqueNames and createError are inherited from CheckEntity.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CheckInfrastructure extends CheckEntity {
    private static final String CHECKLET_ID = CheckInfrastructure.class.getSimpleName();

    /**
     * Error number reported when a node URL cannot be parsed.
     */
    private static final int INVALID_URL = 23001;

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        ValidationContext context = new ValidationContext(repository);

        InfrastructureConfig infrastructureConfig = repository.getInfrastructureConfig();

        if (infrastructureConfig != null) {

            ESCluster esCluster = infrastructureConfig.getEsCluster();

            if (esCluster != null) {
                // Names are collected during the loop so that uniqueness is checked once over the
                // whole cluster.
                Collection<String> names = new ArrayList<String>();

                for (ESNode esNode : esCluster.getEsNodes()) {

                    String esNodeName = esNode.getName();
                    names.add(esNodeName);
                    validateName(context.getErrors(), "ESCluster", esNodeName);

                    try {
                        // The parsed URL is thrown away; the call is made only to see whether
                        // MalformedURLException is thrown, and the error then carries the node
                        // name and the raw URL string.
                        esNode.getURL();
                    } catch (MalformedURLException e) {
                        context.getErrors().add(createError(INVALID_URL, esNodeName, esNode.getUrl()));
                    }
                }

                validateUniqueNames(context.getErrors(), names, null);
            }
        }

        return context.getErrors();
    }
}
