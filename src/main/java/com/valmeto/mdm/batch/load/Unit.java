package com.valmeto.mdm.batch.load;

import com.valmeto.mdm.boc.BaseObjectRow;

/**
 * This class defines a 'Unit'. A Unit pairs a staging row with its base
 * object row.
 */
class Unit
{
    /**
     * Neither field is set here; both may be null until a caller fills them.
     */
    KeyReferenceRow m_rowStaging;
    BaseObjectRow m_bo;
}
