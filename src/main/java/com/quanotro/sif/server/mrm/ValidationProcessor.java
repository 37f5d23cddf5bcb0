/*
 * Runs a metadata validation through the AdminRepository bean, stores a summary of the run, and
 * returns every finding to the caller. Requested checks, if any, are gathered into a set that is
 * passed to the validation call. Findings are counted by severity for the saved summary, which is
 * saved together with the full array of findings. Each finding is then turned into a
 * ValidationMessage whose level follows its ErrorLevel. A SipException is rethrown with its own
 * code, and any other exception is wrapped under SIP-14020.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.validation.ErrorLevel;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationCheck;
import com.quanotro.sif.message.ValidationMessage;
import com.quanotro.sif.message.ValidationMessageLevel;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.message.mrm.ValidateMetadataResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The request processor for run validation request
 */

public class ValidationProcessor extends RequestProcessorAdaptor  {
    /**
     * Request name used as the argument of the SIP-14123 wrong-type error.
     */
    public static final String VALIDATION_REQUEST = "VALIDATE METADATA";

    /** requires read */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    public QuanotroResponse process( QuanotroRequest request ) {
        if( !(request instanceof ValidateMetadataRequest) ) {
            throw new SipRuntimeException( "SIP-14123", VALIDATION_REQUEST, null, null );
        }

        ValidateMetadataRequest vrequest = (ValidateMetadataRequest)request;
        ValidateMetadataResponse response = new ValidateMetadataResponse();

        try {
            // Stays null when the request names no checks. The null is passed to validateMetaData
            // and the run is recorded as not partial.
            Set checks = null;

            ValidationCheck[] checkAry = vrequest.getChecks();
            if (checkAry != null) {
                // The set keeps only one of any check entries that are equal to each other.
                checks = new HashSet();
                for (int i = 0; i < checkAry.length;  i++) {
                    checks.add(checkAry[i]);
                }
            }

            // The start time is taken before the bean lookup, so the recorded duration includes
            // both the lookup and the validation.
            long startTime = System.currentTimeMillis();
            ConnectionData conndata = getConnectionData();
            LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
            AdminRepository adminRepos = ejbLookup.lookup("AdminRepositoryBean", AdminRepository.class);

            List list = adminRepos.validateMetaData(conndata, checks, null);
            // Elapsed milliseconds are divided by 1000 and truncated to whole seconds. For
            // example, 2,999 ms is stored as 2, and any run under a second is stored as 0.
            int duration = (int)((System.currentTimeMillis() - startTime) / 1000L);

            int nInfo = 0;
            int nWarning = 0;
            int nError = 0;
            int nCritical = 0;
            int nFatalError = 0;

            // Each finding counts toward at most one of the five totals. DOMAIN_ERROR,
            // DOMAIN_WARNING and any other level are counted in none of them.
            if (list != null) {
                for (Iterator i = list.iterator(); i.hasNext();) {
                    ValidationError validationError = (ValidationError) i.next();

                    if (validationError.getLevel() == ErrorLevel.FATAL_ERROR) {
                        nFatalError++;
                    } else if (validationError.getLevel() == ErrorLevel.CRITICAL_ERROR) {
                        nCritical++;
                    } else if (validationError.getLevel() == ErrorLevel.ERROR) {
                        nError++;
                    } else if (validationError.getLevel() == ErrorLevel.WARNING) {
                        nWarning++;
                    } else if (validationError.getLevel() == ErrorLevel.INFORMATION) {
                        nInfo++;
                    }
                }
            }

            ReposMetValidResultDataObject reposResult = new ReposMetValidResultDataAccessObject();
            reposResult.setDatabaseVersion(adminRepos.getSchemaVersion(connectionData));
            reposResult.setDuration(duration);
            // The creation time is taken after validation finishes, not at startTime.
            reposResult.setCreateDate(new Timestamp(new Date().getTime()));
            reposResult.setNFatal(nFatalError);
            reposResult.setNCritical(nCritical);
            reposResult.setNError(nError);
            reposResult.setNWarning(nWarning);
            reposResult.setNInfo(nInfo);
            // True whenever the request supplied a check array, even an empty one, because an
            // empty array still yields a non-null set.
            reposResult.setPartialValidationInd(checks != null);

            ReposUser user = conndata.getConnectedUser();
            // The creator is recorded as the user name of the user connected on this connection.
            reposResult.setCreator(user.getUserName());

            ValidationError[] errors = new ValidationError[list.size()];
            list.toArray(errors);
            // The summary and findings are saved before the messages are built. A later failure
            // while formatting still leaves the result stored, but the caller gets an error.
            adminRepos.saveValidationResult(conndata, reposResult, errors);

            // Holds one message per finding, index for index with the saved array.
            ValidationMessage[] errorsMsgs = new ValidationMessage[list.size()];

            for (int i = 0; i < list.size(); i++) {

                ValidationError error = (ValidationError) list.get(i);
                errorsMsgs[i] = new ValidationMessage();
                errorsMsgs[i].setErrorId(error.getErrorId());
                errorsMsgs[i].setText(MessageUtil.getValidationMessage(error));

                // The level checks are independent ifs, each mapping one ErrorLevel to its
                // ValidationMessageLevel. A finding with any other level never has setLevel
                // called.
                if(ErrorLevel.FATAL_ERROR == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.FATAL);
                }

                if(ErrorLevel.CRITICAL_ERROR == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.CRITICAL);
                }

                if(ErrorLevel.ERROR == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.ERROR);
                }

                if(ErrorLevel.WARNING == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.WARNING);
                }

                if(ErrorLevel.INFORMATION == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.INFORMATIONAL);
                }
                if(ErrorLevel.DOMAIN_ERROR == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.DOMAIN_ERROR);
                }
                if(ErrorLevel.DOMAIN_WARNING == error.getLevel()) {
                    errorsMsgs[i].setLevel(ValidationMessageLevel.DOMAIN_WARNING);
                }
            }

            response.setErrors(errorsMsgs);
            response.setMessage("The VALIDATE METADATA was processed successfully");
        } catch (SipException x) {
            // Known errors keep their code and message, and no request is attached.
            throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
        } catch (Exception x) {
            // Any other exception is wrapped under the generic SIP-14020 code with the cause's
            // message.
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(), null, x);
        }

        return response;
    }

    /**
     * gets the requested resources
     * The resource of Validation will always be METADATA_MANAGER
     * @param request the request
     * @return
     */

    protected List getRequestedResourceList( QuanotroRequest request ) {
        if( !(request instanceof ValidateMetadataRequest) ) {
            throw new SipRuntimeException( "SIP-14123", VALIDATION_REQUEST, null, null );
        }

        // The uid is built from a fixed name, so every validate-metadata request maps to the same
        // resource list through the superclass helper.
        String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER");
        return super.getRequestedResourceList(resourceUid);
    }
}
