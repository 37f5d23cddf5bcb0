/*
 * Reports the repository's validation state and the details of its latest metadata validation.
 * After checking the request type, it looks up the AdminRepository bean, maps its database-state
 * integer to a ValidationStatusType, and fetches the newest validation result. That result's date,
 * duration, partial flag, per-level counts and messages are copied into a ValidationResultType.
 * Repository and data access exceptions are rethrown as already-externalized SipRuntimeException
 * that keep the cause's error code.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.validation.ErrorLevel;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationMessage;
import com.quanotro.sif.message.ValidationMessageLevel;
import com.quanotro.sif.message.ValidationResultType;
import com.quanotro.sif.message.ValidationStatusType;
import com.quanotro.sif.message.mrm.GetValidationStatusRequest;
import com.quanotro.sif.message.mrm.GetValidationStatusResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

/**
 * This requestProcessor is responsible for processing GetValidationStatus request and returns
 * GetValidationStatusResponse containing the last validation result. 
 */

public class GetValidationStatusProcessor extends RequestProcessorAdaptor {

  protected PrivilegeType getPrivilegeType() {
    return PrivilegeType.READ;
  }

  /**
   * Used as the message argument when the request has the wrong type.
   */
  public static final String GET_VALIDATION_STATUS_REQUEST = "GET VALIDATION STATUS";

  public QuanotroResponse process(QuanotroRequest request) {

    // Cast Request
    GetValidationStatusRequest getValidationStatusRequest = null;
    GetValidationStatusResponse response = new GetValidationStatusResponse();

    // The type check comes before any bean lookup, so a wrong request fails with SIP-14123 without
    // touching the repository.
    if (request instanceof GetValidationStatusRequest) {
      getValidationStatusRequest = (GetValidationStatusRequest)request;
    }
    else {
      throw new SipRuntimeException("SIP-14123", GET_VALIDATION_STATUS_REQUEST, null, null);
    }

   
    try{
      ConnectionData conndata = this.getConnectionData();
      // The bean is looked up by name on each call. The same instance serves the state, the latest
      // result and the message queries below.
      LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
      AdminRepository adminRepository = ejbLookup.lookup("AdminRepositoryBean",AdminRepository.class);
      
      // map the repository database state to the validation status
      int databaseState = adminRepository.getDatabaseState(conndata);
      // Each of the six listed states maps to the status of the same meaning. Any other value has
      // no case and no default, so the status keeps whatever the new response held.
      switch(databaseState){
        case AdminRepository.DATABASE_STATE_VALID:
          response.setValidationStatus(ValidationStatusType.VALID);
          break;
        case AdminRepository.DATABASE_STATE_VALID_WITH_WARNING:
          response.setValidationStatus(ValidationStatusType.VALID_WITH_WARNING); 
          break;
        case AdminRepository.DATABASE_STATE_INVALID:
          response.setValidationStatus(ValidationStatusType.INVALID);
          break;
        case AdminRepository.DATABASE_STATE_UNKNOWN:
          response.setValidationStatus(ValidationStatusType.UNKNOWN); 
          break;
        case AdminRepository.DATABASE_DOMAIN_INVALID:
          response.setValidationStatus(ValidationStatusType.DOMAIN_INVALID); 
          break;
        case AdminRepository.DATABASE_DOMAIN_WARNING:
          response.setValidationStatus(ValidationStatusType.DOMAIN_WARNING); 
          break;
      }
      
      // The current connection is passed as a one-element array and only element 0 of the result
      // is read. A null or empty array, or a null first element, leaves lastValidationResult unset
      // while the success message is still set.
      MetValidationResult [] validationResults = adminRepository.getLatestMetValidationResult(new ConnectionData [] {conndata});
      
      
      if(validationResults!=null && validationResults.length>0){
        MetValidationResult metValidationResult = validationResults[0];
        if(metValidationResult!=null){
          //create the response to be sent.
          ValidationResultType lastValidationResult = new ValidationResultType();
          lastValidationResult.setValidationDate(metValidationResult.getCreateDate());
          // Duration and row id come from the result's DAO; that row id keys the message lookup
          // further down.
          lastValidationResult.setValidationDuration(metValidationResult.getDao().getDuration());
          lastValidationResult.setPartialValidation(metValidationResult.getPartialValidationInd());
          lastValidationResult.setCriticalErrorsNo(metValidationResult.getNCritical());
          lastValidationResult.setFatalErrorsNo(metValidationResult.getNFatal());
          lastValidationResult.setErrorsNo(metValidationResult.getNError());
          lastValidationResult.setWarningsNo(metValidationResult.getNWarning());
          lastValidationResult.setInfosNo(metValidationResult.getNInfo());
          
          // Domain error and warning counts are copied separately from the five level counts
          // above.
          lastValidationResult.setDomainErrorsNo(metValidationResult.getNDomainError()); 
          lastValidationResult.setDomainWarningNo(metValidationResult.getNDomainWarning());
          
          // The messages returned for this result's row id are converted one by one into
          // ValidationMessage entries.
          ValidationError [] validationErrors = adminRepository.getValidationMessages(conndata,metValidationResult.getDao().getRowId());
          //now iterate thru errors, 
          for(ValidationError validationError : validationErrors){
            ValidationMessage validationMessage = new ValidationMessage();
            validationMessage.setErrorId((validationError).getErrorId());
            validationMessage.setText(MessageUtil.getValidationMessage(validationError));
            // The level checks are independent ifs comparing by reference, and a level matching
            // none leaves the message level unset. DOMAIN_WARNING maps to plain WARNING, while
            // DOMAIN_ERROR keeps its own DOMAIN_ERROR level; for example, an error at
            // DOMAIN_WARNING level reaches the client as WARNING.
            if(ErrorLevel.FATAL_ERROR == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.FATAL);
            }
            if(ErrorLevel.CRITICAL_ERROR == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.CRITICAL);
            }
            if(ErrorLevel.ERROR == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.ERROR);
            }
            if(ErrorLevel.WARNING == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.WARNING);
            }
            if(ErrorLevel.INFORMATION == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.INFORMATIONAL);
            }
            if(ErrorLevel.DOMAIN_WARNING == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.WARNING);
            }
            if(ErrorLevel.DOMAIN_ERROR == validationError.getLevel()){
              validationMessage.setLevel(ValidationMessageLevel.DOMAIN_ERROR);
            }
            
            lastValidationResult.getErrors().add(validationMessage);
          }
          
          // The result is attached only after every message has been added to its error list.
          response.setLastValidationResult(lastValidationResult);  
        }
      }
      
      response.setMessage("The GET VALIDATION STATUS was processed successfully");
      
    }catch(ReposException e){
      // Unlike wrapping under a fixed SIP code, the repository's own error code and message are
      // kept, and the exception is marked as already externalized.
      throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null,e);
    }catch(DataAccessException e){
      throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null,e);
    }
    return response;
  }

}
