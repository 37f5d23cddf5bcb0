/*
 * Generic upsert execution base for component instance types that adds nothing beyond
 * XMLUpsertExecution.
 */
package com.quanotro.mrm.repository.change.e360;

import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.mrm.repository.change.BasicChange;

public abstract class OrderExecution<T extends BasicChange, CFG extends XmlComponentInstance> extends XMLUpsertExecution<T, CFG> {
}
