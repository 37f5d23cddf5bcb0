/*
 * Computes the record returned when previewing the promotion of pending changes on a base object.
 * process loads the cross-reference rows, from history when the xref table keeps history and a
 * history date is given. It then derives an effective hub state and returns either a copy of the
 * input record, when that record is already pending, or a best-version preview built by
 * PromotePreviewHelper. Both paths pass through postProcessRecord, which sets or removes
 * INTERACTION_ID and may force the state to DELETED. process writes its arguments into instance
 * fields that the helpers read, so each call overwrites the previous call's state.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MrmTableQueryHelper;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PromotePreviewHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.MatchPathField;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class PreviewPromoteCalculator {
	private static final String ROWID_OBJECT = "ROWID_OBJECT";
	private static final String HUB_STATE_IND = "HUB_STATE_IND";
	private static final String INTERACTION_ID = "INTERACTION_ID";
	private final StepContext stepContext;
	/**
	 * SMOS system rowid, read once per instance from the repository's systems; when HubStateUtil
	 * returns null this is empty and the SMOS-deleted check never fires.
	 */
	private final Optional<String> SMOS_ID;

	/**
	 * A DELETED state becomes PENDING when some xref is not marked as SMOS, has a pending state
	 * and has an interaction id equal, after trimming, to the given one. Any other state, or
	 * DELETED without such an xref, comes back unchanged. Example: current DELETED, an xref with
	 * interaction 42 pending, interactionId "42" gives PENDING.
	 */
	static HubStateIndicator effectiveHubStateInd(
			final HubStateIndicator currentHubStateInd,
			final List<XrefRow> xrefs,
			final String interactionId) {
		if (!HubStateIndicator.DELETED.equals(currentHubStateInd)) {
			return currentHubStateInd;
		}
		if (xrefs.stream()
				.filter(x -> !x.isMarkedAsSmos())
				.filter(x -> x.getInteractionId() != null
						&& UberUtil.equalsTrimmed(x.getInteractionId().toString(), interactionId))
				.filter(x -> HubStateIndicator.PENDING
						.equals(HubStateIndicator.getState(x.getHubStateIndicator())))
				.findAny()
				.isPresent()) {
			return HubStateIndicator.PENDING;
		}
		return currentHubStateInd;
	}

	private DealaStorage dealaStorage = new DealaStorage();
	private MrmBaseObject bo;
	private String interactionId;
	private String rejectInteractionId;
	private Timestamp effectiveDate;
	private Timestamp historyDate;

	public PreviewPromoteCalculator(final StepContext stepContext) {
		this.stepContext = stepContext;
		SMOS_ID = Optional.ofNullable(HubStateUtil.getSmosId(stepContext.getMrmRepository().getSystems()));
	}

	public Record process(
			final Record record,
			final MrmBaseObject bo, 
			final String interactionId,
			final String rejectInteractionId, 
			final Date effectiveDate, 
			final Date historyDate) {
		this.bo = bo;
		this.interactionId = interactionId;
		this.rejectInteractionId = rejectInteractionId;
		// The dates become Timestamps for the preview and the xref checks; a null date stays null,
		// which the SMOS check treats as latest data.
		this.effectiveDate = (effectiveDate == null ? null : new Timestamp(effectiveDate.getTime()));
		this.historyDate = (historyDate == null ? null : new Timestamp(historyDate.getTime()));
		
		try {
			// The record must carry ROWID_OBJECT and HUB_STATE_IND fields. The raw historyDate
			// argument, not the Timestamp field, chooses between history and current xrefs.
			final List<XrefRow> xrefs = loadXrefs(record.getField(ROWID_OBJECT).getValue().toString(), historyDate);
			
			final HubStateIndicator currentHubStateInd = HubStateIndicator.getState(
					SqlHelper.toBigDecimal(record.getField(HUB_STATE_IND).getValue()).intValue());
			final HubStateIndicator effectiveHubStateInd = effectiveHubStateInd(currentHubStateInd, xrefs, interactionId);
			// Still DELETED means no matching pending xref revives the record, so it is returned
			// as given, with no interaction id or SMOS handling.
			if (HubStateIndicator.DELETED.equals(effectiveHubStateInd)) {
					return record;
			}
			// The effective state is written onto the input record itself, so a revived deleted
			// record reads as pending from here on.
			record.setField(new Field(HUB_STATE_IND, effectiveHubStateInd.getValue()));
			
			final Record result;
			// The branch tests the original state: an already pending record keeps its own values
			// in a copy, while anything else, including a DELETED record revived to PENDING, gets
			// a freshly computed preview.
			if (HubStateIndicator.PENDING.equals(currentHubStateInd)) {
				result = postProcessRecord(xrefs, getInteractionIdForBo(xrefs), shallowCopy(record));
			} else {
				result = promotePreviewRecord(xrefs);
			}

			// transfer match paths to the response
			for (final Object object : record.getFields()) {
				if (object instanceof MatchPathField) {
					final MatchPathField field = (MatchPathField) object;
					result.setField(field);
				}
			}
			return result;
		} catch (final DataAccessException e) {
			// Data access errors keep their own error code, while SQL errors map to SIP-09069.
			throw new SipRuntimeException(e.getErrorCode(), null, e.getLocalizedMessage(), e);
		} catch (final SQLException e) {
			throw new SipRuntimeException("SIP-09069", null, e.getLocalizedMessage(), e);
		}
	}

	private List<XrefRow> loadXrefs(String rowid, final Date historyDate)
			throws DataAccessException, SQLException {
		// Each call opens its own connection, and try-with-resources closes it even when the query
		// throws.
		try (Connection conn = stepContext.getConnectionData().getDatabaseConnection()) {
			final Deala deala = new Deala(conn, stepContext.getMrmRepository());
			if (bo.getXrefTable().isHistoryEnabled() && historyDate != null) {
				return loadHistoryXrefs(deala, Collections.singletonList(rowid));
			} else {
				return loadBo(deala, rowid).getXrefRows();
			}
		}
	}

	private Record promotePreviewRecord(final List<XrefRow> xrefs) {
		// The rowid is taken from the first xref, so an empty xref list fails here.
		final String rowid = xrefs.get(0).getRowidObject().toString();
		try {
			// The matching pending interaction id goes to the preview as a string, or null when no
			// pending xref matches the request's ids.
			final Optional<Long> actualInteractionId = getInteractionIdForBo(xrefs);
			final Record result = PromotePreviewHelper.previewBVT(
					stepContext, 
					bo.getQuanotroUid(stepContext.getMrmRepository()), 
					RecordKey.rowid(rowid), 
					actualInteractionId.isPresent() ? actualInteractionId.get().toString() : null,
					effectiveDate, 
					bo.isVersionEnabled());
			return postProcessRecord(xrefs, actualInteractionId, result);
		} catch (final StepException e) {
			throw new SipRuntimeException(e.getErrorCode(), null, e.getLocalizedMessage(), e);
		}
	}

	private Record postProcessRecord(
			final List<XrefRow> xrefs,
			final Optional<Long> actualInteractionId,
			final Record result) {
		// INTERACTION_ID reflects only a matching pending xref; any value left over from the input
		// record is removed.
		if (actualInteractionId.isPresent()) {
			result.setField(new Field(INTERACTION_ID, actualInteractionId.get().toString()));
		} else {
			result.removeField(INTERACTION_ID);
		}

		// This runs last, so a pending SMOS deletion overrides whatever hub state the preview
		// produced.
		if (isSmosDeleted(xrefs, SMOS_ID.orElse(null))) {
			result.setField(new Field("HUB_STATE_IND", HubStateIndicator.DELETED.getValue()));
		}
		return result;
	}

	private List<XrefRow> loadHistoryXrefs(final Deala deala, final List<String> rowids)
			throws DataAccessException, SQLException {
		final List<XrefRow> historyXrefs = BaseObjectQueries.findXrefHistoryByPeriod(
				dealaStorage,
				deala,
				new MrmTableQueryHelper(bo),
				rowids, historyDate, null);
		
		// A null query result becomes SIP-22130 with the rowids as parameters, which process
		// rethrows as SipRuntimeException.
		if (historyXrefs == null) {
			throw new DataAccessException("SIP-22130", rowids, null, null);
		}
		return historyXrefs;
	}

	private BaseObjectRow loadBo(final Deala deala, final String rowid) throws SQLException {
		return BaseObjectQueries.findBaseObjectByRowid(dealaStorage, deala, bo.getName(), rowid);
	}

	/**
	 * Collects the request's interaction id and reject interaction id, parsed as longs, and
	 * returns the id of any pending xref matching either. Example: interactionId "7", no reject
	 * id, pending xrefs with ids 7 and 9 gives 7. A non-numeric id throws NumberFormatException.
	 */
	private Optional<Long> getInteractionIdForBo(final List<XrefRow> xrefs) {
		final Set<Long> ids = new HashSet<>();
		Optional.ofNullable(interactionId).ifPresent(i -> ids.add(Long.parseLong(i)));
		Optional.ofNullable(rejectInteractionId).ifPresent(i -> ids.add(Long.parseLong(i)));
		return xrefs.stream()
				.filter(x -> HubStateIndicator.PENDING.getValue() == x.getHubStateIndicator().intValue())
				.filter(x -> ids.contains(x.getInteractionId()))
				.map(XrefRow::getInteractionId)
				.findAny();
	}

	/**
	 * Returns true at the first pending SMOS deletion valid at the effective date; with no
	 * effective date, any such xref counts.
	 */
	private boolean isSmosDeleted(final List<XrefRow> xrefs, final String smosRowid) {
		if (smosRowid != null) {
			for (final XrefRow xref : xrefs) {
				if (isPendingSmosDeleted(smosRowid, xref)
						&& (effectiveDate == null ? /* latest data */ true : xref.isIncludesEffectiveDate(effectiveDate))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Requires an xref from the SMOS system (rowid compared trimmed), a pending state, an
	 * interaction id equal to the request's interactionId (not the reject id), and a DELETED_IND
	 * equal to the fixed value compared below.
	 */
	private boolean isPendingSmosDeleted(final String smosRowid, final XrefRow xref) {
		final Long xrefInteractionId = xref.getInteractionId();
		if (smosRowid != null && smosRowid.equals(xref.getRowidSystem().trim())
				&& xref.getHubStateIndicator().equals(HubStateIndicator.PENDING.getValue())
				&& StringUtils.isNotEmpty(interactionId)
				&& UberUtil.equalsTrimmed(interactionId, xrefInteractionId.toString())) {

			final Integer deleteInd = xref.getInteger("DELETED_IND");
			return deleteInd != null && deleteInd.equals(-999999999);
		} else {
			return false;
		}
	}

	/**
	 * Only the object uid and the fields are carried over; the object returned by getFields is
	 * handed straight to the copy.
	 */
	private Record shallowCopy(final Record record) {
		final Record copy = new Record();
		copy.setQuanotroObjectUid(record.getQuanotroObjectUid());
		copy.setFields(record.getFields());
		return copy;
	}
}
