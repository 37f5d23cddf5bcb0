/*
 * Checks a BES metadata bundle change before it is applied. The base64 "zipBytes" property is
 * decoded into a fresh data object, wrapped by a BesMetadataBundle. The bundle's own error list is
 * then translated into context errors. Nothing is written to the repository or database here, and
 * a change that carries no properties passes without checks.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.torsanor.util.base64.Base64;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.AbstractPropertiesBundle;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BesMetadataBundleChangeExecution extends ChangeExecution {

    @Override
    public boolean validate(ExecutionContext context, Change change) throws DataAccessException {
        boolean success = true;
        if (change instanceof ChangeWithProperties) {
            String zipBytes = (String) ((ChangeWithProperties) change).getProperty("zipBytes");

            // A missing or blank payload is reported as an empty bundle, with the literal
            // "besMetadata" as its only parameter.
            if (StringUtils.isNotBlank(zipBytes)) {
                byte[] data = Base64.decode(zipBytes);

                BesMetadataBundle bundle = new BesMetadataBundle();
                // This data object only carries the decoded bytes so that the bundle can inspect
                // them; it is never committed.
                ReposCoCsConfigDataObject dataObject = new ReposCoCsConfigDataAccessObject();
                dataObject.setData(data);
                bundle.setDataObject(dataObject);
                List<Pair<AbstractPropertiesBundle.BundleError, Object[]>> bundleErrors = bundle.getErrors();

                // Each bundle error becomes its own context error and makes the result false, so
                // every problem is reported, not only the first.
                for (Pair<AbstractPropertiesBundle.BundleError, Object[]> bundleError : bundleErrors) {
                    String id = null;
                    switch (bundleError.getObject1()) {
                    case CANT_READ:
                        id = "bes.bundle.read_error";
                        break;
                    case INVALID_FILE_NAME:
                        id = "bes.bundle.invalid_name";
                        break;
                    case EMPTY_BUNDLE:
                        id = "bes.bundle.empty_bundle";
                        break;
                    default:
                        break;
                    }

                    // The bundle error's Object[] arguments become the error parameters, in their
                    // original order.
                    context.createError(id).getParameters().addAll(Arrays.asList(bundleError.getObject2()));
                    success = false;
                }
            } else {
                context.createError("bes.bundle.empty_bundle").getParameters().add("besMetadata");
                success = false;
            }
        }
        return success;
    }

}
