/*
 * A null-object IRecordStorage: every list getter returns an empty immutable list and every
 * boolean check is false, while the BO record, match-lock flag and effective period are null.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Record;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of @see IRecordStorage for cases where storage is not used
 */
public class NoRecordStorage implements IRecordStorage
{
    @Override
    public List<Record> getRecords()
    {
        return Collections.emptyList();
    }

    @Override
    public Record getBoRecord()
    {
        // Because this is null, PendingProtectedRecordStorageHelper skips storages of this type
        // when it sets PENDING_PROTECTED.
        return null;
    }

    @Override
    public List<Record> getXrefs()
    {
        return Collections.emptyList();
    }

    @Override
    public List<Record> getBoHistory()
    {
        return Collections.emptyList();
    }

    @Override
    public List<Record> getMatches()
    {
        return Collections.emptyList();
    }

    @Override
    public List<Record> getChildren(TableType tableType)
    {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChildren(TableType tableType)
    {
        return false;
    }

    @Override
    public boolean hasDataForTrustCalculation()
    {
        return false;
    }

    @Override
    public boolean isFromPreview()
    {
        return false;
    }

    @Override
    public Boolean getMatchLockedByInteractionId()
    {
        // This is a null Boolean, not false, so unboxing it straight into a boolean throws
        // NullPointerException.
        return null;
    }

    @Override
    public EffectivePeriod getEffectivePeriod()
    {
        return null;
    }
}
