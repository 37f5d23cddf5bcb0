/*
 * Holds a string in either plain or encrypted form and derives the other form the first time it is
 * asked for, caching the result. The key used depends on the master database type property: the
 * hub keys when it is set, the current thread's encrypted password otherwise. Only the encrypted
 * form is serialized.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.batchserver.ThreadDataHolder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This is a mechanism by which sometimes encrypted strings (eg. passwords) can be stored and only decrypted when actually needed.
 */
public class KeyBasedEncryptedString implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String encryptedValue;
	/**
	 * Transient, so after deserialization it stays null until getValue decrypts.
	 */
	private transient String value;
	
	public KeyBasedEncryptedString(String value, boolean encrypted) {
		// The flag says which form the argument is; the other form stays null until its getter
		// derives and caches it.
		if (encrypted) {
			this.encryptedValue = value;
		} else {
			this.value = value;
		}
	}

	@SuppressWarnings("nls")
	public String getValue() {
		// The result is cached, and if neither branch applies, null is returned and the next call
		// tries again. With the property set, encryptedValue is decrypted with the hub private
		// key; otherwise the current thread's encrypted password is decrypted instead of
		// encryptedValue.
		if (value == null) {
			if (AppProperties.getInstance().getProperty("cmx.server.masterdatabase.type") != null) {
				value = StringUtil.decryptWithHubPrivateKey(encryptedValue);
			} else if (ThreadDataHolder.getInstance().getEncryptedPassword() != null) {
				value = ServerUtil.decryptCleansePassword(ThreadDataHolder.getInstance().getEncryptedPassword());
			}
		}
		return value;
	}
	
	@SuppressWarnings("nls")
	public String getEncryptedValue() {
		if (encryptedValue == null) {
			if (AppProperties.getInstance().getProperty("cmx.server.masterdatabase.type") != null) {
				encryptedValue = StringUtil.encryptWithHubPublicKey(value);
			} else {
				encryptedValue = ThreadDataHolder.getInstance().getEncryptedPassword();
			}
		}
		return encryptedValue;
	}

	/**
	 * defaultWriteObject writes the encryptedValue field as it stands, possibly null;
	 * getEncryptedValue() then appends the derived encrypted form, and readObject reads them back
	 * in the same order and keeps the second value.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(getEncryptedValue());
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		encryptedValue = (String) in.readObject();
	}
}
