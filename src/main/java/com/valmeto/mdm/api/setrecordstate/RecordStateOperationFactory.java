/*
 * Chooses the record state operation for a consolidation ID by its integer value. Values 1, 2, 3,
 * 4 and 9 each map to a new instance of one operation class. A null ID, or any other value such as
 * 5, raises IllegalArgumentException.
 */
package com.valmeto.mdm.api.setrecordstate;

import com.torsanor.cmx.server.datalayer.ConsolidationId;

final class RecordStateOperationFactory {

	private RecordStateOperationFactory() {
		// Throwing here blocks instantiation, even through reflection, because the class only
		// serves the static lookup.
		throw new UnsupportedOperationException();
	}

	static RecordStateOperation getInstance(ConsolidationId consolidationID) {
		if (consolidationID == null) {
			throw new IllegalArgumentException("Consolidation ID is null");
		}

		final int idAsInt = consolidationID.getId();
		switch (idAsInt) {
		case 1:
			return new RecordStateOperationForConsolidated();
		case 2:
			return new RecordStateOperationForUnmerged();
		case 3:
			return new RecordStateOperationForQueuedForMatch();
		case 4:
			return new RecordStateOperationForNewlyLoaded();
		case 9:
			return new RecordStateOperationForOnhold();
		default:
			String msg = "Consolidation ID value not supported: " + idAsInt;
			throw new IllegalArgumentException(msg);
		}
	}
}
