/*
 * Wraps one sequence record for the repository, exposing its name, enforcement flag, key type and
 * whether keys are base 36. A null indicator reads as false, and a null name reads as an empty
 * string.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmSequence
    extends HubObject
{

    static final long serialVersionUID = 1L;
    private ReposSequenceDataObject sequence;

    public ReposSequenceDataObject getSequence() {
        return sequence;
    }

    public void setSequence(ReposSequenceDataObject sequence) {
        this.sequence = sequence;
    }

    public DataObject getDataObject() {
        return sequence;
    }

    public void setDataObject(DataObject dataObject) {
        this.sequence = (ReposSequenceDataObject) dataObject;
    }

    public boolean isEnforced() {
        Boolean b = sequence.getEnforcedIndicator();
        // A null indicator counts as not enforced.
        return b == null ? false : b;
    }

    @Override
    public String getName() {
        String name = sequence.getSequenceName();
        name = name != null ? name.trim() : "";
        return name;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Path is Sequences followed by the trimmed name, or by an empty name when none is set.
        return new String[] { "Sequences", getName() };
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SEQUENCE;
    }

    public boolean isBase36() {
        // Base 36 is the default; only a numeric indicator that BooleanUtil.isTrue accepts makes
        // this false.
        return BooleanUtil.isTrue(sequence.getNumericIndicator()) ? false : true;
    }

    public int getKeyType() {
        return sequence.getKeyType();
    }

    protected String getRowid() {
        // The key type doubles as the row id, so key type 3 gives the string "3".
        return String.valueOf(sequence.getKeyType());
    }

    protected void attach(MrmRepository repos) {
    }

    protected void detach() {
    }
}
