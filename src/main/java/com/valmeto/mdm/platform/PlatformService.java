package com.valmeto.mdm.platform;

import java.io.IOException;
import java.util.Map;

/**
 * Operations of the data integration platform that works on the staging tables of an ORS. An
 * implementation is installed with the platform's integration module and found by
 * {@link PlatformServiceClient}.
 */
public interface PlatformService {

    /**
     * Deletes the artifacts the platform holds for staging tables.
     *
     * @param connectionData connection data of the ORS database that holds the tables
     * @param parameters "TableName": the base object of the staging tables; "TableNamesToDelete":
     *        the set of staging table names; "MRS_URL": the URL of the platform's repository service
     * @throws IOException if the platform cannot be reached or refuses the request
     */
    void deletePlatformsArtifacts(ConnectionDataHolder connectionData, Map<String, Object> parameters) throws IOException;
}
