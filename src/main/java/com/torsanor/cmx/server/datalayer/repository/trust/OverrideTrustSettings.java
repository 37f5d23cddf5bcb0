package com.torsanor.cmx.server.datalayer.repository.trust;

import java.io.Serializable;

/**
 * OverrideTrustSettings represents trust settings that may be overridden on a trust graph (pre-configured settings or custom
 * configured settings).
 */
public class OverrideTrustSettings implements Serializable
{
	/**
	 * Defaults to MEDIUM_CONFIDENCE in the no-argument constructor and may be set to null through
	 * the setter, which makes getEncodedOverrideTrustString throw.
	 */
	private TrustOverrideType trustOverrideType;
	/**
	 * Only read when the override type is CUSTOM; for the other types it may stay null.
	 */
	private ReposSystemColumnTrust trustSettings;

	/**
	 * Default constructor.  Defaults to Medium Confidence overridden trust settings with
	 * null custom trust settings.
	 */
	public OverrideTrustSettings()
	{
		super();
		trustOverrideType = TrustOverrideType.MEDIUM_CONFIDENCE;
		trustSettings = null;
	}
	
	/**
	 * Full initialization constructor.  trustOverrideType can be one of the defined
	 * constants of TrustOverrideType, and if set to TrustOverrideType.CUSTOM, then the
	 * orverridden trust settings are defined by the specified custom trust settings.
	 * @param trustOverrideType
	 * @param trustSettings
	 */
	public OverrideTrustSettings(TrustOverrideType trustOverrideType, ReposSystemColumnTrust trustSettings) 
	{
		super();
		// No check ties the two arguments together, so CUSTOM with null settings is accepted here
		// and fails only when encoded.
		this.trustOverrideType = trustOverrideType;
		this.trustSettings = trustSettings;
	}

	/**
	 * Get the trust override type
	 * @return the trust override type
	 */
	public TrustOverrideType getTrustOverrideType() 
	{
		return trustOverrideType;
	}

	/**
	 * Set the trust override type
	 * @param trustOverrideType
	 */
	public void setTrustOverrideType(TrustOverrideType trustOverrideType) 
	{
		this.trustOverrideType = trustOverrideType;
	}

	/**
	 * Get the trust settings.  If trustOverrideType = TrustOverrideType.CUSTOM, then
	 * the custom trust settigns will be used for the system column trust override.  This
	 * method may return null if no custom settings are required.
	 * @return trust settings
	 */
	public ReposSystemColumnTrust getTrustSettings() 
	{
		return trustSettings;
	}

	/**
	 * Set the custom trust settings.
	 * @param trustSettings
	 */
	public void setTrustSettings(ReposSystemColumnTrust trustSettings) 
	{
		this.trustSettings = trustSettings;
	}
	
	/**
	 * Get an encoded string that represents these override trust settings.  This
	 * string is used to pass into override trust procedures to set the 
	 * OVERRIDE_TRUST column for a given trusted column.
	 * @return encoded override trust string
	 */
	public String getEncodedOverrideTrustString()
	{
		// For CUSTOM this is the encoded custom settings; otherwise the type number as text, for
		// example "2" for medium confidence.
		return trustOverrideType.getAsEncodedOverrideTrustString(this.trustSettings);
	}
}
