/*
 * Records, for one system rowid, two flags: whether it was triggered and whether it was in the
 * message. Both flags start false and change only through the setters.
 */
package com.valmeto.mdm.api;

public class SystemUsage {
    private String systemRowId;
    private boolean triggered = false;
    private boolean inMessage = false;

    public String getSystemRowId() {
        return systemRowId;
    }

    public void setSystemRowId(String aSystemRowId) {
        this.systemRowId = aSystemRowId;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void setTriggered(boolean aTriggered) {
        this.triggered = aTriggered;
    }

    public boolean isInMessage() {
        return inMessage;
    }

    public void setInMessage(boolean aInMessage) {
        this.inMessage = aInMessage;
    }

}
