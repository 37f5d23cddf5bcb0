/*
 * Gives read access to the records gathered for one object: the base object record, its
 * cross-references, history, matches and child records by table type. It also exposes flags for
 * preview origin and trust-calculation data, plus an effective period.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Record;

import java.util.List;

public interface IRecordStorage {

    public List<Record> getRecords();

    public Record getBoRecord();

    public List<Record> getXrefs();

    public List<Record> getBoHistory();

    public List<Record> getMatches();

    public List<Record> getChildren(TableType tableType);

    boolean hasChildren(TableType tableType);

    boolean hasDataForTrustCalculation();

    public boolean isFromPreview();

    public Boolean getMatchLockedByInteractionId();

	public EffectivePeriod getEffectivePeriod();


}
