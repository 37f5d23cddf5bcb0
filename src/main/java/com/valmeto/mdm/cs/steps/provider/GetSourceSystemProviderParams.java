package com.valmeto.mdm.cs.steps.provider;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Set;

/**
 * Object that gathers all parameters required by {@link GetSourceSystemsProvider} to read data
 * from the database.
 */
public class GetSourceSystemProviderParams {

    /**
     * Read on every level of the tree; null would fail in read and doRead, which call contains on
     * it without a check.
     */
    private Set<GetSourceSystemsProvider.Aggregate> aggregates;

    /**
     * Stored only here; nothing in the provider reads this value when counting xrefs.
     */
    private Set<HubStateIndicator> recordStates;

    /**
     * When true, every source system entry gets a description field, empty when the system is
     * unknown or has none.
     */
    private boolean describe;

    /**
     * When true, xrefs whose contribute flag is false are skipped in every count, so a system can
     * appear with a count of zero.
     */
    private boolean contributorsOnly;

    /**
     * Filter for the root node; its depth and child filters decide how deep the provider reads. It
     * must not be null for read, since doRead reads its depth without a check.
     */
    private CoFilterNode coFilterNode;

    /**
     * Root node of the composite object; its name picks the type of the returned object.
     */
    private Simple root;

    private String rootRowId;

    private String orsId;

    /**
     * The provider never reads this field; it uses only the authenticator passed to its own
     * setter.
     */
    private GetSourceSystemsProvider.Authenticator authenticator;

    /**
     * Getter for the field <code>aggregates</code>.
     * 
     * @return the aggregates
     */
    public Set<GetSourceSystemsProvider.Aggregate> getAggregates() {
        return aggregates;
    }

    /**
     * Setter for the field <code>aggregates</code>.
     * 
     * @param aggregates
     *            the aggregates to set
     */
    public void setAggregates(Set<GetSourceSystemsProvider.Aggregate> aggregates) {
        this.aggregates = aggregates;
    }

    /**
     * Getter for the field <code>describe</code>.
     * 
     * @return the describe
     */
    public boolean isDescribe() {
        return describe;
    }

    /**
     * Setter for the field <code>describe</code>.
     * 
     * @param describe
     *            the describe to set
     */
    public void setDescribe(boolean describe) {
        this.describe = describe;
    }

    /**
     * Getter for the field <code>contributorsOnly</code>.
     * 
     * @return the contributorsOnly
     */
    public boolean isContributorsOnly() {
        return contributorsOnly;
    }

    /**
     * Setter for the field <code>contributorsOnly</code>.
     * 
     * @param contributorsOnly
     *            the contributorsOnly to set
     */
    public void setContributorsOnly(boolean contributorsOnly) {
        this.contributorsOnly = contributorsOnly;
    }

    /**
     * Getter for the field <code>coFilterNode</code>.
     * 
     * @return the coFilterNode
     */
    public CoFilterNode getCoFilterNode() {
        return coFilterNode;
    }

    /**
     * Setter for the field <code>coFilterNode</code>.
     * 
     * @param coFilterNode
     *            the coFilterNode to set
     */
    public void setCoFilterNode(CoFilterNode coFilterNode) {
        this.coFilterNode = coFilterNode;
    }

    /**
     * Getter for the field <code>root</code>.
     * 
     * @return the root
     */
    public Simple getRoot() {
        return root;
    }

    /**
     * Setter for the field <code>root</code>.
     * 
     * @param root
     *            the root to set
     */
    public void setRoot(Simple root) {
        this.root = root;
    }

    /**
     * Getter for the field <code>rootRowId</code>.
     * 
     * @return the rootRowId
     */
    public String getRootRowId() {
        return rootRowId;
    }

    /**
     * Setter for the field <code>rootRowId</code>.
     * 
     * @param rootRowId
     *            the rootRowId to set
     */
    public void setRootRowId(String rootRowId) {
        this.rootRowId = rootRowId;
    }

    /**
     * Getter for the field <code>orsId</code>.
     * 
     * @return the orsId
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * Setter for the field <code>orsId</code>.
     * 
     * @param orsId
     *            the orsId to set
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    /**
     * Getter for the field <code>authenticator</code>.
     * 
     * @return the authenticator
     */
    public GetSourceSystemsProvider.Authenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * Setter for the field <code>authenticator</code>.
     * 
     * @param authenticator
     *            the authenticator to set
     */
    public void setAuthenticator(GetSourceSystemsProvider.Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Set record status.
     * 
     * @param recordStates
     *            set of record states.
     * */
    public void setRecordStates(Set<HubStateIndicator> recordStates) {
        this.recordStates = recordStates;
    }

    /**
     * Returns parameter specifying record state.
     * 
     * @return set of record states.
     * */
    public Set<HubStateIndicator> getRecordStates() {
        return recordStates;
    }

}
