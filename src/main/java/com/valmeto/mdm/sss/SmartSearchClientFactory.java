/*
 * Both methods return a new SmartSearchLocalClient on each call, so indexing and searching use the
 * same in-process class.
 */
package com.valmeto.mdm.sss;

public class SmartSearchClientFactory
{
    public static SmartSearchClient clientForSearch()
    {
        return new SmartSearchLocalClient();
    }

    public static SmartSearchClient clientForIndex()
    {
        return new SmartSearchLocalClient();
    }

}
