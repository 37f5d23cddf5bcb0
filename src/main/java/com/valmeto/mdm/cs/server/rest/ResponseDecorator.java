/*
 * Collects response decorators through chained builder calls, then applies them all in one walk
 * over the response object. Each add method builds a decorator with the shared step context and
 * keeps it only if it reports itself enabled. decorate wraps the kept handlers in one composite
 * handler for a single CoWalker pass, so all add calls must come before decorate.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.rest.post.AddLabel;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

public class ResponseDecorator {
    private final StepContext stepContext;
    /**
     * The list grows with each enabled decorator and is never cleared, so a second decorate call
     * walks again with the same handlers.
     */
    private List<CoWalkerHandler> handlers = new ArrayList<>();

    public ResponseDecorator(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    private void addDecorator(Decorator decorator) {
        // Disabled decorators never reach the list; if none are enabled, decorate does nothing.
        if (decorator.isEnabled()) {
            handlers.add(decorator);
        }
    }

    public void decorate(Object dataObject) {
        if (!handlers.isEmpty()) {
            // The argument must be a DataObject. The cast only runs when at least one handler is
            // registered, so any other type fails only in that case.
            CoWalker.walk((DataObject) dataObject, new CompositeCoWalkerHandler(handlers));
        }
    }

    public ResponseDecorator addChildrenLinks(String... keep) {
        addDecorator(new AddChildrenLinks(stepContext, keep));
        return this;
    }

    public ResponseDecorator addPagerLinks(String... keep) {
        addDecorator(new AddPagerLinks(stepContext, keep));
        return this;
    }

    public ResponseDecorator addParentLink(String... keep) {
        addDecorator(new AddParentLink(stepContext, keep));
        return this;
    }

    public ResponseDecorator addSelfLink(String... keep) {
        addDecorator(new AddSelfLink(stepContext, keep));
        return this;
    }

    public ResponseDecorator addFileAttachmentLinks(String... keep) {
        addDecorator(new AddFileAttachmentLinks(stepContext, keep));
        return this;
    }

    public ResponseDecorator addMetadataPagerLinks() {
        addDecorator(new AddMetadataPagerLinks(stepContext));
        return this;
    }

    public ResponseDecorator addMetadataLinks() {
        addDecorator(new AddMetadataLinks(stepContext));
        return this;
    }

    /**
     * itemProperty and the keep values are handed to the decorator as given.
     */
    public ResponseDecorator addCoPagerLinks(String itemProperty, String... keep) {
        addDecorator(new AddCoPagerLinks(stepContext, itemProperty, keep));
        return this;
    }

    public ResponseDecorator addHistoryEventLinks() {
        addDecorator(new AddHistoryEventLinks(stepContext));
        return this;

    }

    public ResponseDecorator addMatchRuleMetadataLinks() {
        addDecorator(new AddMatchRuleMetadataLinks(stepContext));
        return this;
    }

    public ResponseDecorator addTaskLink() {
        addDecorator(new AddTaskLink(stepContext));
        return this;
    }

    public ResponseDecorator addFileMetadata() {
        addDecorator(new AddFileMetadata(stepContext));
        return this;
    }

    /**
     * Rewrites existing links instead of adding any: only links whose rel is one of hrefRels get
     * absolute hrefs.
     */
    public ResponseDecorator externalizeLinks(String... hrefRels) {
        addDecorator(new ExternalizeLinks(stepContext, hrefRels));
        return this;
    }

    public ResponseDecorator addTimelinePeriodLinks() {
        addDecorator(new AddTimelinePeriodLinks(stepContext));
        return this;
    }

    public ResponseDecorator addLabels() {
        addDecorator(new AddLabel(stepContext));
        return this;
    }
}
