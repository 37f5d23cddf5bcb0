/*
 * Holds one process server's type and endpoint URL, fixed at construction, and a replaceable
 * certificate. It also holds a capacity and weight that start at zero and are filled in by the
 * factories after creation.
 */
package com.valmeto.mdm.loadbalance;

import java.net.URL;
import java.security.cert.Certificate;

import org.apache.commons.lang.builder.ToStringBuilder;

class ProcessServer {

	private final ProcessServerType serverType;
	private final URL url;
	private int capacity;
	private float weight;

	private Certificate certificate;

	ProcessServer(ProcessServerType serverType, URL url, Certificate cert) {
		this.certificate = cert;
		this.serverType = serverType;
		this.url = url;
	}

	URL getUrl() {
		return url;
	}

	int getCapacity() {
		return capacity;
	}

	float getWeight() {
		return weight;
	}

	void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	void setWeight(float weight) {
		this.weight = weight;
	}

	ProcessServerType getServerType() {
		return serverType;
	}

	@Override
	public String toString() {
		// Built by reflection, so every field, including the certificate, appears in the output.
		return ToStringBuilder.reflectionToString(this);
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

}
