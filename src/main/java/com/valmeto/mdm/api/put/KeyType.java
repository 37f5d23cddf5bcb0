package com.valmeto.mdm.api.put;

/**
 * Enumerator with key types which could be used to find the Base Object: <b>R</b> - ROWID_OBJECT key, <b>S</b> - source system and source Key,
 * <b>X</b> - ROWID_XREF key
 */
public enum KeyType {
    ROWID("R"),
    SOURCE("S"),
    XREF("X");

    private final String code;

    private KeyType(String aCode) {
        code = aCode;
    }

    public String getCode() {
        return code;
    }

    /**
     * Find key type value by code.
     * 
     * @return key type or <code>null</code> when code is unknown
     */
    public static KeyType getKeyType(String aCode) {
        for (KeyType keyType : values()) {
            // The code is compared case-sensitively, so "r" does not match ROWID; an unknown or
            // null code returns null.
            if (keyType.code.equals(aCode)) {
                return keyType;
            }
        }
        return null;
    }

}
