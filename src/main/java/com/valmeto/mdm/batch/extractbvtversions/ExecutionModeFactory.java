/*
 * Chooses one of four execution modes from two config flags. An empty BO extract table selects a
 * full extract, and a non-empty one an incremental extract. Within each, the history flag selects
 * the HXRF based variant, and otherwise the XREF variant is used. The constructor throws, so the
 * class cannot be instantiated.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

final class ExecutionModeFactory {
    private static final Logger LOGGER = LogManager.getLogger(ExecutionModeFactory.class);

    private ExecutionModeFactory() {
        throw new UnsupportedOperationException();
    }

    static ExtractBVTVersionsExecutionMode getInstance(ExtractBVTVersionsConfig config) {
        boolean boExtractTableIsEmpty = config.isBOExtractTableEmpty();
        if (boExtractTableIsEmpty) {
            return getFullExecutionMode(config);
        } else {
            return getIncrementalExecutionMode(config);
        }
    }

    private static ExtractBVTVersionsExecutionMode getFullExecutionMode(ExtractBVTVersionsConfig config) {
        if (config.useHistory()) {
            LOGGER.debug("Extract BVT Versions mode is FULL using HXRF");
            return new ExecutionModeFullHXRF(config);
        } else {
            LOGGER.debug("Extract BVT Versions mode is FULL using XREF");
            return new ExecutionModeFullXREF(config);
        }
    }

    private static ExtractBVTVersionsExecutionMode getIncrementalExecutionMode(ExtractBVTVersionsConfig config) {
        if (config.useHistory()) {
            LOGGER.debug("Extract BVT Versions mode is INCREMENTAL using HXRF");
            return new ExecutionModeIncrementalHXRF(config);
        } else {
            LOGGER.debug("Extract BVT Versions mode is INCREMENTAL using XREF");
            return new ExecutionModeIncrementalXREF(config);
        }
    }
}
