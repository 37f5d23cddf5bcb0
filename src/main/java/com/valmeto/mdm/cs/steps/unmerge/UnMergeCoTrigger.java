/*
 * Fires the "UnMergeBE" trigger event for the root entity's name when the base trigger fires and
 * the params allow it.
 */
package com.valmeto.mdm.cs.steps.unmerge;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.AbstractTrigger;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;

public class UnMergeCoTrigger extends AbstractTrigger {
    private final UnMergeCOParams params;

    public UnMergeCoTrigger(StepContext stepContext, UnMergeCOParams params) {
        super(stepContext);
        this.params = params;
    }

    /**
     * When the base trigger fires, a null interaction id becomes "", while any non-null id, even
     * "", raises SIP-14528. When the base trigger does not fire, params are left untouched and the
     * method returns false.
     */
    @Override
    public boolean doTrigger() throws StepException {
        if (super.doTrigger()) {
            if (params.getInteractionId() == null) {
                params.setInteractionId("");
            } else {
                throw new StepException(new SipRuntimeException("SIP-14528"));
            }
            return true;
        }
        return false;
    }

    /**
     * Triggering counts as disabled only when params exist and have triggering off, so null params
     * count as enabled.
     */
    @Override
    protected boolean isTriggerDisabled() throws StepException {
        return params != null && !params.isTriggerEnabled();
    }

    @Override
    public String getEventName() {
        return "UnMergeBE";
    }

    @Override
    protected String getObjectName() throws StepException {
        return this.params.getRootKey().getName();
    }
}
