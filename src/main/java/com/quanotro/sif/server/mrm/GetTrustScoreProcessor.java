/*
 * Computes the trust score of one column value in one base-object record and enforces read access
 * on that column first. getRequestedResourceList turns the request's column uid into a secured
 * resource: the package's ultimate parent column when the owner is a package, otherwise the column
 * under its owning table. process then checks the request type, the column's existence and trust
 * flag, and picks custom or default system trust settings. It resolves the record key to a rowid,
 * backfills that row when needed and asks Merge for the score. Data access and repository failures
 * are rethrown as SipRuntimeException with their own codes.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.GetTrustScoreRequest;
import com.quanotro.sif.message.mrm.GetTrustScoreResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.List;

public class GetTrustScoreProcessor extends RequestProcessorAdaptor {

  /**
   * One logger per processor instance; process restarts it after the "Validation" lap, so the
   * "Data" lap covers only backfill and the score call.
   */
  private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetTrustScore");

  protected PrivilegeType getPrivilegeType() {
    return PrivilegeType.READ;
  }
  /**
   * The column uid is turned into a qualified name and back into a repository-prefixed uid. Its
   * owner uid becomes the parent of the secured resource, so permission is checked at table or
   * package level.
   */
  protected List getRequestedResourceList(QuanotroRequest request) {
    List resourceList = new ArrayList();  // to be returned.

    GetTrustScoreRequest trustRequest = (GetTrustScoreRequest)request;
    String columnName = QuanotroObjectType.getQuanotroObjectName(
                        trustRequest.getColumnUid(), QuanotroObjectType.COLUMN);  // Package-Table.col
    String columnUid = QuanotroObjectType.COLUMN.makeUid(columnName);  // <repos>Package-Table.col
    String tableUid = getOwnerUid(columnUid);  // <repos>Package  (Table Level permission)

    // If the table belongs to a Package, secure the ultimate parent column
    SecureResource resource = null;
    // The owner uid is reduced to an object uid and tested for PACKAGE type. Segment 1 of the
    // column uid is the physical name looked up in that package, and the resource comes from the
    // column's ultimate parent rather than the package column itself.
    if (QuanotroObjectType.getQuanotroObjectType(SAManager.SamUtilities.getQuanotroObjectUid(tableUid)).equals(QuanotroObjectType.PACKAGE)) {             
      ReposPackage reposPackage = getPackage(SAManager.SamUtilities.getQuanotroObjectUid(tableUid));
      String columnNameSegment = QuanotroObjectType.getQuanotroObjectNameSegment(columnUid, 1);
      ReposColumn column = reposPackage.getColumnByPhysicalName(columnNameSegment);
      resource = getUltimateParentColumnSecureResource(column);
    }
    else {
      // Otherwise, handle it just like a Base Object
       resource = new SecureResource(makeResourceUid(columnUid), tableUid);
    }

    // Add the resource twice.
    resourceList.add(resource);
    resourceList.add(resource);

    return resourceList;
  }

  public static final String GET_TRUST_SCORE_REQUEST = "GetTrustScore";

  public QuanotroResponse process(QuanotroRequest request) {
    perfLog.start();

    // Cast Request
    GetTrustScoreRequest trustRequest = null;
    GetTrustScoreResponse response = new GetTrustScoreResponse();
    ReposColumn reposColumn = null;
    float trustScore = 0f;
    String rowid = null;
    RecordKey recordKey = null;

    // A request of any other type skips all repository work and ends in the else branch with
    // SIP-14123.
    if (request instanceof GetTrustScoreRequest) {
      trustRequest = (GetTrustScoreRequest)request;

      // Set up backfill Util
      this.backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());

      String columnUid = QuanotroObjectType.getQuanotroObjectName(
                         trustRequest.getColumnUid(), QuanotroObjectType.COLUMN);

      // Create and Validate
      reposColumn = ReposFactory.createReposColumn(getConnectionData(), columnUid);
      // A column uid that resolves to nothing fails with SIP-14137, quoting "Column" and the uid
      // exactly as the request sent it.
      if (reposColumn == null)
        throw new SipRuntimeException("SIP-14137", new String[] {"Column", trustRequest.getColumnUid()}, null, null);

      if (! reposColumn.isTrustEnabled()) {
        // The Column does not have Trust enabled.
          throw new SipRuntimeException("SIP-14153", null, null, null);
      }

      try {

          // Get the trust settings based on whether custom are needed
          com.quanotro.sif.message.TrustSetting trustSetting = trustRequest.getTrustSetting();
          // Custom settings are only validated and then used as sent. Otherwise the default system
          // settings are read and re-parsed from their encoded string, so both branches end with a
          // TrustSetting whose unwrapped encoding is passed to Merge.
          if (trustSetting != null && trustSetting.isCustom()) {
            // user has sent us custom settings -- rapidly go thru them and throw an exception if any are wrong.
            GetTrustGraphDataProcessor.validateTrustSettings(trustSetting);
          }
          else {
              // user wants us to find the trust settings for the reposColumn.
              ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(
                                                        getConnectionData(), reposColumn);
              if (trustSettings == null) {
                throw new SipRuntimeException("SIP-14137", new String[] {"Trust Settings for", trustRequest.getColumnUid()}, null, null);
              }

              trustSetting = com.quanotro.sif.message.TrustSetting.createFromEncodedString(trustSettings.getAsEncodedString());
          }

          // Validate the record key
          recordKey = trustRequest.getRecordKey();
          // The rowid is resolved against the column's owning table. It must exist before the
          // backfill and score calls, since both address the record by it.
          rowid = getRowid(reposColumn.getOwningTable(), recordKey);

          perfLog.debugLapTime("Validation");
          perfLog.start();

          // Run a check to see if backfill is required
          if (BackfillUtil.isBackfillNeeded(connectionData)) {
            // When backfill is needed, this single row of the owning table is backfilled and
            // started before the score is read. It uses the BackfillUtil built above with this
            // request's connection and user.
            this.backfillUtil.executeBackfillFromBo(
           		   reposColumn.getOwningTable().getPhysicalName(),
           		  reposColumn.getOwningTable().getPrimaryKey(),
            	                       	      rowid);
            this.backfillUtil.startBackfill();
          }

          // The rowid is padded to width 14 with StringUtil.pad before it is passed, together with
          // the column's primary key and the unwrapped settings encoding.
          trustScore = Merge.getBaseObjectTrustScore(getConnectionData(),
                               reposColumn.getPrimaryKey(),
                               StringUtil.pad(rowid, 14),
                               trustSetting.getAsEncodedStringNoWrapper());

          perfLog.debugLapTime("Data");

          response.setTrustScore(trustScore);

      }
      catch (DataAccessException e) {
        // Both failure kinds carry the "Getting trust score" context and the cause's message, but
        // differ in code: SIP-14132 for data access, SIP-14147 for repository.
        throw new SipRuntimeException("SIP-14132", "Getting trust score", e.getMessage(), null);
      }
      catch (ReposException e) {
        throw new SipRuntimeException("SIP-14147", "Getting trust score", e.getMessage(), null);
      }

    }
    else {
      throw new SipRuntimeException("SIP-14123", GET_TRUST_SCORE_REQUEST, null, null);
    }


    // Total time is logged only on the success path, because every failure leaves by an exception
    // before this point.
    perfLog.debugTotalTime();

    return response;
  }


}
