/*
 * Serializable payload whose three fields Server.processPost passes to allocate.
 */
package com.valmeto.mdm.batchserver;

import java.io.Serializable;

class AllocateThreadRequest implements Serializable {
    String m_databaseId;
    int m_nThreads;
    Class m_wokerClass;
}
