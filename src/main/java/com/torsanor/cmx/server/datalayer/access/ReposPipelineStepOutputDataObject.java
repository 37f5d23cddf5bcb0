package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the PIPELINE_STEP_OUTPUT data object type (outputs of pipeline steps). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposPipelineStepOutputDataObject extends DataObject {
}
