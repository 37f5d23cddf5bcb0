/*
 * Describes a mapping from a business entity to an XML target, stored in a wrapped BE2XMLElement.
 * Its source is the entity name and its target is the element's target string. Its global id sits
 * under its parent and uses the mapping name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.BE2XMLElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class BE2XML 
	extends CVMapping<BE2XMLElement> {
	
    /** Serialization version id. */
    private static final long serialVersionUID = -6336764004366335410L;
    
	public BE2XML() {
	    this(new BE2XMLElement());
	}
	
	public BE2XML(BE2XMLElement dataObject) {
	    super(dataObject);
	}
    
	public String getBeName() {
		return getDataObject().getBe();
	}
	
	public void setBeName(String beName) {
	    getDataObject().setBe(beName);
    }
	
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
    	String[] parentUid = getParent().getGlobalUid(repository);
        // Uses the trimmed mapping name from getName, with null becoming empty, not the entity
        // name.
        return HubObject.appendGlobalUid(parentUid, "BE to XML Mappings", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_BE2XML;
    }	
	
	public String getType(){
		return getDataObject().getType();
	}
	
	public String getUri(){
		return getDataObject().getUri();
	}
	
	public void setType(String type){
		getDataObject().setType(type);
	}
	
	public void setUri(String uri){
		getDataObject().setUri(uri);
	}
	
	public String getTarget(){
		return getDataObject().getTarget();
	}
	
	public void setTarget(String target){
		getDataObject().setTarget(target);
	}

    @Override
    public String getSource(MrmRepository repository) {
        return getBeName();
    }

    @Override
    public String getTarget(MrmRepository repository) {
        // Ignores the repository and returns the stored target, so both getTarget forms give the
        // same value.
        return getTarget();
    }

}
