/*
 * Fills an MrmRepository with default task and transformation configuration, but only when the
 * repository has a CO config. Task defaults are built first by TasksGenerator. A transformation
 * config is then generated and added only when the repository returns none, so an existing one is
 * left untouched.
 */
package com.valmeto.mdm.bes.generator;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;

import org.apache.log4j.Logger;

public class BESGenerator {

    private final static Logger LOGGER = Logger.getLogger(BESGenerator.class);

    public void generateDefaults(final MrmRepository mrmRepository) throws DataAccessException {
        // Without a CO config nothing is generated, not even the task defaults.
        if (mrmRepository.getCOConfig() == null) {
            LOGGER.debug("No CO Config. BES generation is skipped.");
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Start generating BES defaults....");
        }

        // Task defaults come first, so they are in place even if the transformation step below
        // throws.
        new TasksGenerator().generateDefaults(mrmRepository);

        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if (transformationConfig == null) {
            transformationConfig = new TransformationConfig();
            // Unlike the task config, this config is fully generated before it is handed to the
            // repository.
            transformationConfig.generateConfig();
            mrmRepository.addCoCsConfig(transformationConfig);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("BES defaults generated.");
        }
    }
}
