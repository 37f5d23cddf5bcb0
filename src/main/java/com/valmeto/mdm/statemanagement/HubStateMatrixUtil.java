package com.valmeto.mdm.statemanagement;

import com.quanotro.common.SipRuntimeException;

class HubStateMatrixUtil {
	
	/**
	 * Builds matrix key
	 * 
	 * @param irs	Incoming record state
	 * @param exs	Existing Xref state
	 * @param ebs	Existing BO state
	 * @param hasPendingPair	Define if has or none Xref pending pair
	 */
	static String getMatrixKey(String irs, String exs, String ebs, String hasPendingPair) {
		// The key is three state letters plus the pending-pair flag, for example active, no
		// record, undefined with no pair gives "anu0".
		StringBuilder sb = new StringBuilder();
		sb.append(getFirstLetter(irs));
		sb.append(getFirstLetter(exs));
		sb.append(getFirstLetter(ebs));
		// The flag is appended as given, so callers must pass "1" or "0" to match the keys built
		// from the input object.
		sb.append(hasPendingPair);
		return sb.toString();
	}
	
	/**
	 * Using the ADTs, build the hub state matrix key
	 */
	static String getMatrixKey(HubStateManagerInput hsmInput) {
		StringBuilder sb = new StringBuilder();
		sb.append(getFirstLetter(hsmInput.getIncomingState().getStringValue()));
		sb.append(getFirstLetter(hsmInput.getExistingXrefState().getStringValue()));
		sb.append(getFirstLetter(hsmInput.getExistingBoState().getStringValue()));
		// Must stay in step with the string overload above: letters in incoming, xref, BO order,
		// then "1" or "0".
		sb.append(hsmInput.hasPendingPair() ? "1" : "0");
		return sb.toString();
	}
	
	/**
	 * Only the five known states pass, and "no record" contributes just "n". A null or unknown
	 * state throws instead of yielding a key.
	 */
	private static String getFirstLetter(String hsi) {
		if ("active".equals(hsi) || "pending".equals(hsi) || "deleted".equals(hsi)  
				|| "undefined".equals(hsi) || "no record".equals(hsi)) {
			return hsi.substring(0, 1);
		} else {
			// An unknown hub state is a coding error
			throw new SipRuntimeException("Coding error. Hub State not supported " + hsi);
		}
	}

}
