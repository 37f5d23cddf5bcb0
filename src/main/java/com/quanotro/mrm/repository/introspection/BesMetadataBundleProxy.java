package com.quanotro.mrm.repository.introspection;

import com.torsanor.util.base64.Base64;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy class for BES metadata bundles; the bundle bytes are exposed Base64 encoded
 */
public class BesMetadataBundleProxy implements MrmPropertyAccess, Serializable {

    public static final String ZIP_BYTES = "zipBytes";
    private BesMetadataBundle besMetadataBundle;

    /**
     * Creates a BES metadata bundle with bytes artifacts
     */
    public BesMetadataBundleProxy() {
        // This form starts from an empty bundle whose data is not set until zipBytes is written.
        this.besMetadataBundle = new BesMetadataBundle();
    }

    /**
     * Creates a BES metadata bundle with bytes artifacts
     * @param besMetadataBundle the bean to proxy
     */
    public BesMetadataBundleProxy(BesMetadataBundle besMetadataBundle) {
        this.besMetadataBundle = besMetadataBundle;
    }

    /**
     * @return the bundle to proxy
     */
    public BesMetadataBundle getBesMetadataBundle() {
        return besMetadataBundle;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
    	switch (propDef.getName()) {
	    	case ZIP_BYTES:
	    	    byte[] data = besMetadataBundle.getDataObject().getData();
	    	    // Raw bytes are exposed as Base64 text, and no data reads as null rather than an
	    	    // empty string.
	    	    return (data != null ? Base64.encodeBytes(data) : null);
	    	default:
	    	    throw new PropertyNotFound("BesMetadataBundle", propDef.getName());
    	}
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
    	switch (propDef.getName()) {
	    	case ZIP_BYTES:
	    		String data = (String) val;
	    		// Null clears the data; otherwise the text must be valid Base64 for decode to
	    		// succeed.
	    		besMetadataBundle.getDataObject().setData(data != null ? Base64.decode(data) : null);
	    		break;
	        default:
	            throw new PropertyNotFound("BesMetadataBundle", propDef.getName());
    	}
    }

    /**
     * The only exposed property is zipBytes, typed as String because the bytes travel encoded.
     */
    private static MrmPropertyDescriptor[] getBundleProperties() {
        MrmPropertyDescriptor[] descriptors = new MrmPropertyDescriptor[1];
        descriptors[0] = MrmIntrospector.createVirtualProperty(ZIP_BYTES, String.class);
        return descriptors;
    }

    /**
     * @return the definition of this proxy
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(BesMetadataBundleProxy.class, "BesMetadataBundle", getBundleProperties());
    }

}
