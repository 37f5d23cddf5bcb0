package com.quanotro.mrm.jdbcmd.dbadapter;

import java.io.Serializable;

/**
 * Class for maintaining progress bar status.
 */

public class ProgressStatus
    implements Serializable
{
    /**
     * Standard UID for Serializable objects.
     */
    private static final long   serialVersionUID = 1L;

    /**
     * Starts as null, so increaseProgress throws NullPointerException until setProgressPercentage
     * has been called.
     */
    private Integer progressPercentage = null;
    private String  messageKey = null;

    /**
     * Getter for messageKey.
     * @return our message key.
     */
    public String getMessageKey()
    {
        return messageKey;
    }

    /**
     * Setter for messageKey.
     * @param messageKeyIn property value.
     */
    public void setMessageKey(String   messageKeyIn)
    {
        messageKey = messageKeyIn;
    }

    /**
     * Getter for progressPercentage.
     * @return our progress percentage.
     */
    public Integer getProgressPercentage()
    {
        return progressPercentage;
    }

    /**
     * Setter for progressPercentage.
     * @param percentage property value.
     */
    public void setProgressPercentage(Integer   percentage)
    {
        progressPercentage = percentage;
    }

    /**
     * Bump the progress percentage by the specified increment.
     * @param incrementPercentage number of percentage
     * points to increase the progress by.
     */
    public void increaseProgress(int   incrementPercentage)
    {
        // The value is not capped, so repeated calls can go above 100. The read and the write are
        // not atomic across threads.
        progressPercentage = Integer.valueOf(progressPercentage.intValue() +
            incrementPercentage);
    }
}
