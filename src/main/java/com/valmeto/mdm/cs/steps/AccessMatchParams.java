/*
 * Plain holder for the keys that AccessMatch.allowOrThrow checks. Both fields start null and must
 * be set before that call, or it fails when it dereferences them.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Keys;

public abstract class AccessMatchParams {
    private BusinessEntityKey businessEntityKey;
    private Keys keys;

    public BusinessEntityKey getBusinessEntityKey() {
        return businessEntityKey;
    }

    public void setBusinessEntityKey(BusinessEntityKey businessEntityKey) {
        this.businessEntityKey = businessEntityKey;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }
}
