/*
 * Translates error codes carried by failures into HTTP status numbers for REST responses. A fixed
 * table is filled once when the class is initialized and is only read after that. Both httpStatus
 * overloads go through the same lookup; the exception form just pulls the code string out first.
 * Codes absent from the table fall back to 500, so supporting a new code only takes another put in
 * the static block.
 */
package com.valmeto.mdm.cs.server.rest;

import com.quanotro.common.SipErrorCoded;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapper of Error Codes to HTTP Status Codes
 */
public class SipErrorCodeToHttpStatus {

    /**
     * Keys are complete code strings including the prefix, matched exactly and case-sensitively by
     * HashMap lookup. Values are standard HTTP status numbers such as 400, 401, 403, 404, 405,
     * 413, 415, 422, 429, 500 and 501.
     */
    private final static Map<String, Integer> SIP_TO_HTTP;

    static {
        // Filled in the static initializer so the table is complete before any httpStatus call can
        // run. If a key were put twice here, only the last status would be kept.
        SIP_TO_HTTP = new HashMap<>();
        SIP_TO_HTTP.put("SIP-50105", 404);
        SIP_TO_HTTP.put("SIP-50205", 404);
        SIP_TO_HTTP.put("SIP-50206", 404);
        SIP_TO_HTTP.put("SIP-50207", 404);
        SIP_TO_HTTP.put("SIP-14152", 404);
        SIP_TO_HTTP.put("SIP-50211", 405);
        SIP_TO_HTTP.put("SIP-13079", 404);
        SIP_TO_HTTP.put("SIP-55000", 501);
        SIP_TO_HTTP.put("SIP-55001", 400);
        SIP_TO_HTTP.put("SIP-55002", 404);
        SIP_TO_HTTP.put("SIP-55003", 400);
        SIP_TO_HTTP.put("SIP-55005", 400);
        SIP_TO_HTTP.put("SIP-55007", 415);
        SIP_TO_HTTP.put("SIP-55008", 404);
        SIP_TO_HTTP.put("SIP-55009", 400);
        // These two consecutive codes are the only entries mapped to 413 and 429.
        SIP_TO_HTTP.put("SIP-55010", 413);
        SIP_TO_HTTP.put("SIP-55011", 429);
        SIP_TO_HTTP.put("SIP-50234", 404);
        SIP_TO_HTTP.put("SIP-50238", 400);
        SIP_TO_HTTP.put("SIP-50243", 403);
        SIP_TO_HTTP.put("SIP-09148", 400);
        SIP_TO_HTTP.put("SIP-50244", 404);
        SIP_TO_HTTP.put("SIP-50250", 403);
        SIP_TO_HTTP.put("SIP-50251", 404);
        SIP_TO_HTTP.put("SIP-50252", 400);
        SIP_TO_HTTP.put("SIP-50253", 400);
        SIP_TO_HTTP.put("SIP-50254", 400);
        SIP_TO_HTTP.put("SIP-50255", 400);
        SIP_TO_HTTP.put("SIP-50256", 415);
        SIP_TO_HTTP.put("SIP-50235", 400);
        SIP_TO_HTTP.put("SIP-50233", 400);
        SIP_TO_HTTP.put("SIP-50240", 400);
        SIP_TO_HTTP.put("SIP-50245", 400);
        SIP_TO_HTTP.put("SIP-50246", 400);
        SIP_TO_HTTP.put("SIP-50247", 400);
        SIP_TO_HTTP.put("SIP-50248", 400);
        SIP_TO_HTTP.put("SIP-50249", 400);
        SIP_TO_HTTP.put("SIP-50271", 400);
        SIP_TO_HTTP.put("SIP-50131", 404);
        SIP_TO_HTTP.put("SIP-16120", 404);
        SIP_TO_HTTP.put("SIP-50112", 404);
        SIP_TO_HTTP.put("SIP-55100", 404);
        SIP_TO_HTTP.put("SIP-55101", 404);
        SIP_TO_HTTP.put("SIP-55102", 404);
        SIP_TO_HTTP.put("SIP-10313", 404);
        SIP_TO_HTTP.put("SIP-55012", 400);
        SIP_TO_HTTP.put("SIP-55013", 400);
        SIP_TO_HTTP.put("SIP-55014", 400);
        SIP_TO_HTTP.put("SIP-55015", 400);
        SIP_TO_HTTP.put("SIP-50022", 400);
        SIP_TO_HTTP.put("SIP-50139", 400);
        SIP_TO_HTTP.put("SIP-40404", 400);
        SIP_TO_HTTP.put("SIP-50216", 404);
        SIP_TO_HTTP.put("SIP-07001", 404);
        SIP_TO_HTTP.put("SIP-50028", 400);
        SIP_TO_HTTP.put("SIP-50029", 400);
        SIP_TO_HTTP.put("SIP-50273", 400);
        SIP_TO_HTTP.put("SIP-55401", 400);
        SIP_TO_HTTP.put("SIP-55403", 400);
        SIP_TO_HTTP.put("SIP-14372", 400);
        SIP_TO_HTTP.put("SIP-55210", 403);
        SIP_TO_HTTP.put("SIP-50027", 400);
        SIP_TO_HTTP.put("SIP-52068", 400);
        SIP_TO_HTTP.put("SIP-50107", 400);
        SIP_TO_HTTP.put("SIP-50108", 400);
        SIP_TO_HTTP.put("SIP-55214", 400);
        SIP_TO_HTTP.put("SIP-55215", 400);
        SIP_TO_HTTP.put("SIP-55205", 400);
        SIP_TO_HTTP.put("SIP-55206", 400);
        SIP_TO_HTTP.put("SIP-55208", 400);
        SIP_TO_HTTP.put("SIP-55204", 400);
        SIP_TO_HTTP.put("SIP-55216", 404);
        SIP_TO_HTTP.put("SIP-55218", 400);
        SIP_TO_HTTP.put("SIP-55212", 400);
        SIP_TO_HTTP.put("SIP-55213", 400);
        SIP_TO_HTTP.put("SIP-55207", 422);
        SIP_TO_HTTP.put("SIP-55203", 422);
        SIP_TO_HTTP.put("SIP-55221", 404);
        SIP_TO_HTTP.put("SIP-40003", 404);
        SIP_TO_HTTP.put("SIP-40005", 404);
        SIP_TO_HTTP.put("SIP-55211", 400);
        SIP_TO_HTTP.put("SIP-55200", 400);
        SIP_TO_HTTP.put("SIP-14116", 404);
        SIP_TO_HTTP.put("SIP-14504", 400);
        SIP_TO_HTTP.put("SIP-10228", 404);
        SIP_TO_HTTP.put("SIP-10068", 404);
        SIP_TO_HTTP.put("SIP-55223", 400);
        SIP_TO_HTTP.put("SIP-50297", 400);
        SIP_TO_HTTP.put("SIP-40600", 400);
        SIP_TO_HTTP.put("SIP-50298", 400);
        SIP_TO_HTTP.put("SIP-40609", 400);
        SIP_TO_HTTP.put("SIP-55602", 403);
        SIP_TO_HTTP.put("SIP-55609", 403);
        SIP_TO_HTTP.put("SIP-55404", 403);
        SIP_TO_HTTP.put("SIP-50140", 404);
        SIP_TO_HTTP.put("SIP-40402", 400);
        SIP_TO_HTTP.put("SIP-55603", 400);
        SIP_TO_HTTP.put("SIP-50292", 400);
        SIP_TO_HTTP.put("SIP-50135", 400);
        SIP_TO_HTTP.put("SIP-50141", 400);
        SIP_TO_HTTP.put("SIP-50300", 400);
        SIP_TO_HTTP.put("SIP-40616", 400);
        SIP_TO_HTTP.put("SIP-50204", 400);
        // This explicit 500 gives the same result as the fallback for unknown codes, so removing
        // the entry would not change what httpStatus returns.
        SIP_TO_HTTP.put("SIP-55605", 500);
        SIP_TO_HTTP.put("SIP-50103", 404);
        SIP_TO_HTTP.put("SIP-55606", 400);
        SIP_TO_HTTP.put("SIP-55607", 400);
        SIP_TO_HTTP.put("SIP-55608", 400);
        SIP_TO_HTTP.put("SIP-55601", 400);
        SIP_TO_HTTP.put("SIP-50302", 404);
        // The only entry in the table that maps to 401.
        SIP_TO_HTTP.put("SIP-18001", 401);
        SIP_TO_HTTP.put("SIP-50306", 404);
        SIP_TO_HTTP.put("SIP-60000", 404);
        SIP_TO_HTTP.put("SIP-60001", 400);
        SIP_TO_HTTP.put("SIP-60002", 404);
        SIP_TO_HTTP.put("SIP-60003", 400);
        SIP_TO_HTTP.put("SIP-60004", 400);
        SIP_TO_HTTP.put("SIP-60502", 404);
    }

    /**
     * Private and empty so the class cannot be instantiated; all access goes through the static
     * methods.
     */
    private SipErrorCodeToHttpStatus() {
        //Do nothing
    }

    /**
     * Get http status by code
     *
     * @param errorCode to search status code
     * @return http status code or HTTP 500 if error code is unknown
     */
    public static int httpStatus(String errorCode) {
        // HashMap.get returns null both for a code not in the table and for a null argument, so
        // either case falls through to the 500 default. Example: "SIP-55011" gives 429, while a
        // code with no entry gives 500.
        Integer status = SIP_TO_HTTP.get(errorCode);
        return status != null ? status : 500;
    }

    /**
     * Get http status by error code stored in sip exception
     *
     * @param sipErrorCoded exception to fetch status
     * @return http status code or HTTP 500 if error code is unknown
     */
    public static int httpStatus(SipErrorCoded sipErrorCoded) {
        // Delegates to the string overload, so the same table and the same 500 fallback apply. The
        // argument itself must be non-null because getErrorCode is called on it directly.
        return httpStatus(sipErrorCoded.getErrorCode());
    }
}
