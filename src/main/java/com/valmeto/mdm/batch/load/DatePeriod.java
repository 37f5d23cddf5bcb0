/*
 * Mutable holder for one version's validity period: start and end timestamps, source key, version
 * sequence and hub state indicator. It also carries a processed flag that the constructor sets to
 * false and only setProcessed changes.
 */
package com.valmeto.mdm.batch.load;

import java.sql.Timestamp;

class DatePeriod
{
    public DatePeriod(Timestamp startDate, Timestamp endDate, String pkeySrc, int version_seq, int hubStateInd)
    {
        start_date = startDate;
        end_date = endDate;
        this.pkeySrc = pkeySrc; 
        this.version_seq = version_seq;
        this.processed = false;
        this.hubStateInd = hubStateInd;
    }

    public Timestamp getStart_date()
    {
        return start_date;
    }

    public void setStart_date(Timestamp start_date)
    {
        this.start_date = start_date;
    }

    public Timestamp getEnd_date()
    {
        return end_date;
    }

    public void setEnd_date(Timestamp end_date)
    {
        this.end_date = end_date;
    }

    public String getPkeySrc()
    {
        return pkeySrc;
    }

    public void setPkeySrc(String pkeySrc)
    {
        this.pkeySrc = pkeySrc;
    }

    public int getVersion_seq()
    {
        return version_seq;
    }

    public void setVersion_seq(int version_seq)
    {
        this.version_seq = version_seq;
    }

    public boolean isProcessed()
    {
        return processed;
    }

    public void setProcessed(boolean processed)
    {
        this.processed = processed;
    }

    public int getHubStateInd()
    {
        return hubStateInd;
    }

    public void setHubStateInd(int hubStateInd)
    {
        this.hubStateInd = hubStateInd;
    }

    /**
     * Nothing ties start to end, so either may be null and the start may come after the end.
     */
    private Timestamp start_date;
    private Timestamp end_date;
    private String pkeySrc;
    private int version_seq;
    private boolean processed;
    private int hubStateInd;
}
