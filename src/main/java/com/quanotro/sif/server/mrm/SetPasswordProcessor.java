/*
 * Changes the connected user's password for a SET_PASSWORD request. process rejects any other
 * request type and any externally authenticated user. It turns the current and new password fields
 * into plain strings, decrypting whichever is flagged as encrypted, and hands both to the
 * MasterEjb returned by getMasterEjb. On success the connected user is stored back in the
 * connection data and a success message is returned. Access and repository failures become
 * SipRuntimeException with codes SIP-10095 and SIP-10096.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.message.mrm.SetPasswordResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

public class SetPasswordProcessor extends RequestProcessorAdaptor {

    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.SetPassword");
    private static final Logger log = Logger.getLogger( SetPasswordProcessor.class );
    public static final String SETPASSWORD_REQUEST = "SET_PASSWORD";



    @Override
    protected PrivilegeType getPrivilegeType() {
        // Reports PrivilegeType.NONE, whereas the other processors in this package report UPDATE.
        return PrivilegeType.NONE;
    }

    @Override
    public QuanotroResponse process( QuanotroRequest request ) {
        perfLog.start();
        String currentPassword = null;
        String newPassword = null;
        SetPasswordRequest setPasswordRequest = null;
        SetPasswordResponse response = new SetPasswordResponse();
        // The type check comes first, so a wrong request type fails with SIP-14123 naming
        // SET_PASSWORD before the user or any password is read.
        if ( !( request instanceof SetPasswordRequest ) ) {
            throw new SipRuntimeException( "SIP-14123", SETPASSWORD_REQUEST, null, null );
        } else {
            setPasswordRequest = ( SetPasswordRequest ) request; //type cast to the correct class
        }

        ReposUser user = getConnectionData().getConnectedUser();
        if ( user.isExternallyAuthenticated() ) {
            // Externally authenticated users cannot change their password here
            throw new SipRuntimeException( "SIP-10224" );
        }

        //get the password from setPasswordRequest
        if (setPasswordRequest.getPassword().isEncrypted()) {
            // A password flagged as encrypted is decrypted with the hub private key or Blowfish
            // helper; otherwise its text is used as given. The new password below follows the same
            // rule on its own, so either one, both or neither may be encrypted.
            currentPassword = StringUtil.decryptWithHubPrivateKeyOrBlowfish(setPasswordRequest.getPassword().getPassword());
            } else {
            currentPassword = setPasswordRequest.getPassword().getPassword(); 
            }

        if (setPasswordRequest.getNewPassword().isEncrypted()) {
            newPassword = StringUtil.decryptWithHubPrivateKeyOrBlowfish(setPasswordRequest.getNewPassword().getPassword());
        } else {
            newPassword = setPasswordRequest.getNewPassword().getPassword();
        }
        //perform the 'setPassword' functionality and wrap response in SetPasswordResponse
        perfLog.debugLapTime( "Validation" );

        try {
            MasterEjb masterEjb = null;
            perfLog.start();
            // getMasterEjb is protected, so a subclass can supply its own MasterEjb.
            // changePassword receives the same ReposUser object that is stored back afterwards.
            masterEjb = getMasterEjb();
            masterEjb.changePassword(user, currentPassword, newPassword);
            perfLog.debugLapTime( "Data" );
            //Update the cached connection data with the new user (with updated password)
            getConnectionData().setConnectedUser( user );
            response.setMessage("Password change completed successfully");
            perfLog.debugTotalTime();
            return response;
        } catch(AccessException e) {
            // The message arguments are the connected user's name and the status carried by the
            // AccessException, and the original exception is kept as the cause.
            throw new SipRuntimeException("SIP-10095", new String[] {
                    getConnectionData().getConnectedUser().getUserName(),e.getStatus().toString()}, null, e);
        }catch (ReposException e) {
            throw new SipRuntimeException("SIP-10096", null, null, e);
        }
    }

    /**
     * Looks up the local MasterEjb.
     * @return MasterEjb
     */

    protected MasterEjb getMasterEjb() {
        // Looks the bean up by the name MasterEjb through the local lookup factory on every call;
        // this class keeps no cached reference.
        return LocalEjbLookupFactory.getEjbLookup().lookup(
                "MasterEjb", MasterEjb.class);

    }
}
