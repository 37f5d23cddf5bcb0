/*
 * Counters summarising one re-index run: items sent, resolved, re-indexed, deleted and failed.
 * Setters are package-private, so only code in this package can overwrite a count, while any
 * caller may add to one through the public increase methods.
 */
package com.valmeto.mdm.sss;

public class SmartReIndexResponse
{

    private int sent;
    private int resolved;
    private int reIndexed;
    private int deleted;
    private int failed;

    public int getResolved() {
        return resolved;
    }

    void setResolved(int resolved) {
        this.resolved = resolved;
    }

    public int getReIndexed() {
        return reIndexed;
    }

    void setReIndexed(int reIndexed) {
        this.reIndexed = reIndexed;
    }

    public int getDeleted() {
        return deleted;
    }

    void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getFailed() {
        return failed;
    }

    void setFailed(int failed) {
        this.failed = failed;
    }

    public void increaseDeleted() {
        deleted++;
    }

    public void increaseFailed() {
        failed++;
    }

    /**
     * Adds cnt as given, so a negative cnt lowers the count.
     */
    public void increaseFailed(int cnt) {
        failed += cnt;
    }

    public void increaseReIndexed() {
        reIndexed++;
    }

    public void increaseReIndexed(int cnt) {
        reIndexed += cnt;
    }

    void setSent(int sent) {
        this.sent = sent;
    }

    public int getSent() {
        return sent;
    }

}
