/*
 * Looks up a named node in the step context's repository, sorts it into entity, lookup,
 * relationship or view, and has MetadataHelper build the ObjectMetadata for it. The public
 * getObjectMetadata hands the stored context to the private overload. That overload resolves the
 * root through getRootNode, picks the ObjectType from the node's class, and builds the result. A
 * view is described as an entity, and the result records the composite object the view is based
 * on.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import org.apache.log4j.Logger;

public class GetMetadata {

	  private static final Logger LOGGER = Logger.getLogger(GetMetadata.class);

	  protected static final String LOOKUP_DATA_TYPE = "lookup";
	  
    private StepContext stepContext;

    public GetMetadata(StepContext context) {
        this.stepContext = context;
    }

	  public ObjectMetadata getObjectMetadata(String objectName) throws StepException {
		  return getObjectMetadata(this.stepContext, objectName);
	  }
    
	  private ObjectMetadata getObjectMetadata(StepContext context, String beName)
			  throws StepException {

		    LOGGER.debug("Constructing Metadata for " + beName);
		    getRepository(context);

		    String coOf = null;
		    // The root is found through the stored stepContext, not the context parameter; the
		    // public entry point passes that same stored context, so the two agree.
		    XmlObject<?, ?> xmlObject = getRootNode(beName);
		    MetadataHelper.ObjectType objectType;
		    BENode beRoot;
		    if (xmlObject instanceof CORoot) {
		      beRoot = (CORoot) xmlObject;
		      objectType = MetadataHelper.ObjectType.ENTITY;
		    } else if (xmlObject instanceof COLookup) {
		      beRoot = (COLookup) xmlObject;
		      objectType = MetadataHelper.ObjectType.LOOKUP;
		    } else if (xmlObject instanceof CORelationship) {
		      beRoot = (CORelationship) xmlObject;
		      objectType = MetadataHelper.ObjectType.RELATIONSHIP;
		    } else if (xmlObject instanceof ViewRoot) {
		      // A view takes its metadata from the view's own nodes, but coOf keeps the name of
		      // its composite object so the result can carry it as viewOf.
		      ViewRoot viewRoot = (ViewRoot) xmlObject;
		      coOf = viewRoot.getCoName();
		      beRoot = viewRoot;
		      objectType = MetadataHelper.ObjectType.ENTITY;
		    } else {
		      // A name that matches no node also ends up here, because instanceof is false for
		      // null.
		      throw new StepException("SIP-50123", null);
		    }

		    MetadataHelper metadataHelper = new MetadataHelper(context);
		    ObjectMetadata objectMetadata = metadataHelper.buildObjectMetadata(beRoot, objectType);
		    // Only views set coOf, so viewOf stays unset for entities, lookups and relationships.
		    if (coOf != null) {
		      objectMetadata.setViewOf(coOf);
		    }
		    LOGGER.debug("Metadata constructed for " + beName);
		    return objectMetadata;
  	  }
    
    XmlObject<?, ?> getRootNode(String beName) {
      return COUtil.findBE(stepContext.getMrmRepository(), beName);
    }

    /**
     * The cast assumes the referenced object is a COSimple; any other type throws
     * ClassCastException.
     */
    COSimple<?, ?> getLookup(COReferenceOne beReference) {
      return (COSimple<?, ?>) beReference.getReferencedObject();
    }

    MrmRepository getRepository(StepContext context) throws StepException {
        return StepHelper.getRepository(context);
    }
}
