/*
 * Wraps an HmBlob for property access, handling name and jarBytes itself and delegating every
 * other property to the descriptor against the blob's data access object. jarBytes travels as a
 * Base64 string: getProperty encodes the blob's bytes and setProperty decodes the text back into
 * bytes.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataAccessObject;
import com.torsanor.util.base64.Base64;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class HmBlobProxy
    implements MrmPropertyAccess, Serializable {
  public static final String NAME = "name";
  public static final String JAR_BYTES = "jarBytes";

  HmBlob blob;

  public HmBlobProxy() {
    // Gives a new blob a fresh access object, so the setters below have an inner object to write
    // to.
    blob = new HmBlob();
    blob.setBlob(new ReposHmBlobDataAccessObject());
  }

  public HmBlobProxy(HmBlob blob) {
    this.blob = blob;
  }

  public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
    if (NAME.equals(propDef.getName())) {
      return blob.getName();
    }
    if (JAR_BYTES.equals(propDef.getName())) {
      final byte[] bytes = blob.getBlobData();
      // Missing bytes are returned as null rather than as an empty string.
      return bytes != null ? Base64.encodeBytes(bytes) : null;
    }
    return propDef.get(blob.getBlob(), repos);
  }

  public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
      throws MrmIntrospectionException {
    if (NAME.equals(propDef.getName())) {
      // The name is written to the inner access object, while the getter reads it through
      // blob.getName().
      blob.getBlob().setName((String)val);
    } else if (JAR_BYTES.equals(propDef.getName())) {
      final String text = (String)val;
      // Null text sets the blob data to null.
      byte[] bytes = null;
      if (text != null) {
        bytes = Base64.decode(text);
      }
      blob.setBlobData(bytes);
    } else {
      propDef.set(blob.getBlob(), val, repos);
    }
  }

  public HmBlob getWrappedObject() { return blob; }
}
