/*
 * Bootstraps the module in a fixed order. It registers the row classes and their Deala
 * relationships, runs the MBean hook, starts the repository change monitor, and initializes
 * sequences and shared resources. It then adds a ZDT listener to the already-started monitor and
 * loads PutUtils. Any exception leaves init and skips the remaining steps.
 */
package com.valmeto.mdm;

import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.backfill.ZdtRepositoryListener;
import com.valmeto.mdm.batch.load.KeyReferenceRow;
import com.valmeto.mdm.batch.load.StagingRow;
import com.valmeto.mdm.batch.recalculate.BvtReferenceRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.RepositoryChangeMonitor;
import com.quanotro.sam.common.QuanotroResources;

public class Mdm {

	private Mdm() {}
	
	public static void init() throws Exception {
		registerDataObjects();
		registerMBeans();
		RepositoryChangeMonitor.start();
		SequenceManager.init();
		QuanotroResources.init();
		RepositoryChangeMonitor.addListener(new ZdtRepositoryListener(), true);
		// Class.forName loads and initializes the class, so its static initializers run here; the
		// returned Class object is discarded.
		Class.forName(PutUtils.class.getName());
	}
	
	public static void registerDataObjects() throws Exception {
		// The same approach initializes these five row classes before any relationship below is
		// registered.
		Class.forName(KeyReferenceRow.class.getName());
		Class.forName(BaseObjectRow.class.getName());
		Class.forName(XrefRow.class.getName());
		Class.forName(BvtReferenceRow.class.getName());
		Class.forName(PctlRow.class.getName());
		
		Deala.registerRelationship(CtlRow.class, null);
		Deala.registerRelationship(PctlRow.class, null);
		Deala.registerRelationship(VctRow.class, null);
		Deala.registerRelationship(VxrRow.class, null);
		Deala.registerRelationship(StagingRow.class, null);
		Deala.registerRelationship(MatchRow.class, null);
	}

	/**
	 * The body is empty, so the call from init has no effect.
	 */
	static void registerMBeans() throws Exception {
	}
}
