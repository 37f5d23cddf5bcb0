package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the PIPELINE_STEP data object type (steps of pipelines). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposPipelineStepDataObject extends DataObject {
}
