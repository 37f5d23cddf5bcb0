/*
 * Groups the hierarchy packages that belong to one bo class or one relationship type, keyed by
 * usage type (Label, Tooltip, Search, List, Detail, Put, Common, Add). A constructor calls init,
 * which filters a shared package list by the owner's rowid and kind. It records one superpackage
 * for Put/Add packages and one for all others, then checks which usage types are present,
 * reporting to a MessageHolder or throwing. Afterwards detailValidation and warnFilterPackage run
 * further checks, and getHmPackage resolves a usage type with fallbacks. The usage type constants
 * register themselves in allUsageTypes as they are created, which is what getPackageUsageType
 * reads.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.I18N;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class HmUsageTypePackages implements Serializable {

	private static final Logger log = Logger
			.getLogger(HmUsageTypePackages.class);

	/** this is a map of usgaeTypeRowid to PackageUsageType objects */
	static Map allUsageTypes = new HashMap();

	/** unmodifiableMap, map of PackageUsageType to ReposHmPackage */
	private Map hmPackages = null;

	/**
	 * The "superpackage" of the packages whose usage type is neither Put nor
	 * Add
	 */
	private ReposPackage superPackageDisplay = null;

	/**
	 * The "superpackage" of the packages with usage type = Put or Add
	 */
	private ReposPackage superPackagePut = null;

	/** rowid of the bo class or relationship type that this is for. */
	private String rowidHmClass = null;

	/** true if type is entity, false if relationship */
	private boolean entityClass = true;

	/**
	 * The rowids "1" to "8" are the keys in allUsageTypes and the only thing
	 * PackageUsageType.equals and hashCode compare, so two constants must never share a rowid.
	 */
	public static final PackageUsageType PKG_USG_TYPE_LABEL = new PackageUsageType(
			"1", "Label", I18N.string("server.hm.package.usage.type.label"));

	public static final PackageUsageType PKG_USG_TYPE_TOOLTIP = new PackageUsageType(
			"2", "Tooltip", I18N.string("server.hm.package.usage.type.tooltip"));

	public static final PackageUsageType PKG_USG_TYPE_SEARCH = new PackageUsageType(
			"3", "Search", I18N.string("server.hm.package.usage.type.search"));

	public static final PackageUsageType PKG_USG_TYPE_LIST = new PackageUsageType(
			"4", "List", I18N.string("server.hm.package.usage.type.list"));

	public static final PackageUsageType PKG_USG_TYPE_DETAIL = new PackageUsageType(
			"5", "Detail", I18N.string("server.hm.package.usage.type.detail"));

	public static final PackageUsageType PKG_USG_TYPE_PUT = new PackageUsageType(
			"6", "Put", I18N.string("server.hm.package.usage.type.put"));

	public static final PackageUsageType PKG_USG_TYPE_COMMON = new PackageUsageType(
			"7", "Common", I18N.string("server.hm.package.usage.type.common"));

	public static final PackageUsageType PKG_USG_TYPE_ADD = new PackageUsageType(
			"8", "Add", I18N.string("server.hm.package.usage.type.add"));

	/**
	 * The order here is the order getUsageTypes and getUsageTypeLocalizedNames hand to callers.
	 * The relationship-type array is the same list without Label.
	 */
	private static final PackageUsageType [] PKG_USG_TYPES_BO_CLASS = { PKG_USG_TYPE_LABEL,
		PKG_USG_TYPE_TOOLTIP, PKG_USG_TYPE_COMMON, PKG_USG_TYPE_SEARCH, PKG_USG_TYPE_LIST,
		PKG_USG_TYPE_DETAIL, PKG_USG_TYPE_PUT, PKG_USG_TYPE_ADD};

	private static final PackageUsageType [] PKG_USG_TYPES_REL_TYPE = {
		PKG_USG_TYPE_TOOLTIP, PKG_USG_TYPE_COMMON,
		PKG_USG_TYPE_SEARCH, PKG_USG_TYPE_LIST,
		PKG_USG_TYPE_DETAIL, PKG_USG_TYPE_PUT, PKG_USG_TYPE_ADD};



	/**
	 * Package-private entry for relationship types. It passes typeIsEntity = false, so only
	 * relationship packages can match and Label is not required.
	 */
	HmUsageTypePackages(ReposHmRelationshipTypeDataObject relTypeDataObj,
			List allHmPackages, MessageHolder msgHolder) throws ReposException {

		init(relTypeDataObj.getRowid(), false, allHmPackages, msgHolder);
	}

	public HmUsageTypePackages(ReposHmBoClassDataObject boClassDataObj,
			List allHmPackages, MessageHolder msgHolder) throws ReposException {
		init(boClassDataObj.getRowid(), true, allHmPackages, msgHolder);
	}

	private void init(String hmClassRowid, boolean typeIsEntity,
			List allHmPackages, MessageHolder msgHolder) throws ReposException {
		// Set first because the warnings and exceptions below call toString and
		// getClassTypeString, which read these fields.
		rowidHmClass = hmClassRowid;
		entityClass = typeIsEntity;

		// Built as a mutable map and only wrapped as unmodifiable once every package has been
		// placed.
		Map result = new HashMap();
		Iterator pkgIt = allHmPackages.iterator();
		while (pkgIt.hasNext()) {
			ReposHmPackage curPkg = (ReposHmPackage) pkgIt.next();
			boolean saveToMap = false;

			// A package matches only when its kind equals the owner's kind and its bo class or
			// relationship type rowid equals the owner's rowid. An entity package never matches a
			// relationship owner, even when the rowids are equal.
			if (typeIsEntity && curPkg.isTypeEntity()
					&& rowidHmClass.equals(curPkg.getHmPackageDataObject()
							.getRowidBoClass())) {
				saveToMap = true;
			} else if (!typeIsEntity && curPkg.isTypeRelationship()
					&& rowidHmClass.equals(curPkg.getHmPackageDataObject()
							.getRowidRelationshipType())) {
				saveToMap = true;
			}

			if (saveToMap) {
				// An unknown usage type rowid yields null. HashMap accepts null as a key, and
				// usesMrmPutPackage(null) is false, so such a package is treated as a display
				// package.
				PackageUsageType usageType = getPackageUsageType(curPkg
						.getHmPackageDataObject().getRowidHmPkgUsageType());

				// put returns the package already stored for this usage type. The later package in
				// list order wins, and a warning names both rowids.
				ReposHmPackage existingPkg = (ReposHmPackage) result.put(
						usageType, curPkg);
				if (existingPkg != null) {
					MessageHolder
							.storeAndLogWarning(
									I18N.getFormattedString(
											I18N.string("server.hm.package.usage.type.msg1"),
											new Object[] {
													toString(),
													curPkg
															.getHmPackageDataObject()
															.getRowid(),
													existingPkg
															.getHmPackageDataObject()
															.getRowid() }),
									log, msgHolder);
				}

				// Put and Add packages must all share one superpackage. Only the first one seen is
				// tested for being put-enabled; later ones are compared to it with equals, and a
				// mismatch throws SIP-15211.
				if (usesMrmPutPackage(usageType)) {
					if (superPackagePut == null) {
						superPackagePut = curPkg.getSuperPackage();
						if (!superPackagePut.isPutEnabled()) {
							throw new ReposException(
									"SIP-15210",
									new Object[] {
											PKG_USG_TYPE_PUT
													.equals(usageType) ? I18N
													.string("server.hm.package.usage.type.PUT")
													: I18N
															.string("server.hm.package.usage.type.ADD"),
											getClassTypeString(),
											rowidHmClass }, null, null);
						}
					} else if (!superPackagePut
							.equals(curPkg.getSuperPackage())) {
						throw new ReposException(
								"SIP-15211",
								new Object[] { getClassTypeString(),
										rowidHmClass }, null, null);
					}
				} else {
					// Every other usage type must share a single display superpackage. A mismatch
					// throws SIP-15212 and aborts construction before hmPackages is set.
					if (superPackageDisplay == null) {
						superPackageDisplay = curPkg.getSuperPackage();
					} else if (!superPackageDisplay.equals(curPkg
							.getSuperPackage())) {
						throw new ReposException(
								"SIP-15212",
								new Object[] { getClassTypeString(),
										rowidHmClass }, null, null);
					}
				}
			}
		}

		// Wrapped before validate, because validate reads hmPackages.
		hmPackages = Collections.unmodifiableMap(result);

		// Validation runs only if at least one display-type package matched. If only Put/Add
		// packages matched, or none at all, it only logs a warning and stores nothing in
		// msgHolder.
		if (superPackageDisplay != null) {
			validate(msgHolder);
		} else {
			log.warn("Unable to find display MRM package for " + this.toString());
		}
	}

	/**
	 * Missing Tooltip, Search, List, Put or Add only gives a warning. Missing Label (bo class only) or Common, or
	 * having neither Put nor Detail, is an error. That error is thrown when msgHolder is null and
	 * stored when it is not.
	 */
	private void validate(MessageHolder msgHolder) throws ReposException {
		if (hmPackages.get(PKG_USG_TYPE_TOOLTIP) == null) {
			MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg2"),
					new Object[] { this.toString() }), log, msgHolder);
		}

		// Missing Search gives one warning, plus a second if List is present without it. Search
		// present with List missing gives a different warning.
		if (hmPackages.get(PKG_USG_TYPE_SEARCH) == null) {
			MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg3"),
					new Object[] { this.toString() }), log, msgHolder);
			if (hmPackages.get(PKG_USG_TYPE_LIST) != null) {
				MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
						.string("server.hm.package.usage.type.msg4"),
						new Object[] { this.toString() }), log, msgHolder);
			}
		} else if (hmPackages.get(PKG_USG_TYPE_LIST) == null) {
			MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg5"),
					new Object[] { this.toString() }), log, msgHolder);
		}

		if (hmPackages.get(PKG_USG_TYPE_PUT) == null) {
			MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg6"),
					new Object[] { this.toString() }), log, msgHolder);
		}

		if (hmPackages.get(PKG_USG_TYPE_ADD) == null) {
			MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg7"),
					new Object[] { this.toString() }), log, msgHolder);
		}

		// Label is required only for bo classes. Relationship types cannot have one, as
		// PKG_USG_TYPES_REL_TYPE shows.
		if (entityClass && hmPackages.get(PKG_USG_TYPE_LABEL) == null) {
			String msg = I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg8"),
					new Object[] { this.toString() });
			// With no holder the first error throws, so the checks after it never run. With a
			// holder every error is collected.
			if (msgHolder == null) {
				throw new ReposException(msg);
			} else {
				MessageHolder.storeAndLogError(msg, log, msgHolder);
			}
		}

		if (hmPackages.get(PKG_USG_TYPE_COMMON) == null) {
			String msg = I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg9"),
					new Object[] { this.toString() });
			if (msgHolder == null) {
				throw new ReposException(msg);
			} else {
				MessageHolder.storeAndLogError(msg, log, msgHolder);
			}
		}
		
		// Put can stand in for Detail, matching the Detail to Put fallback in getHmPackage.
		if (hmPackages.get(PKG_USG_TYPE_PUT) == null && hmPackages.get(PKG_USG_TYPE_DETAIL) == null) {
			String msg = I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg10"),
					new Object[] { this.toString() });
			if (msgHolder == null) {
				throw new ReposException(msg);
			} else {
				MessageHolder.storeAndLogError(msg, log, msgHolder);
			}			
		}
	}

	/** Common detailed validation across the display and put packages */

	void detailValidation(MessageHolder msgHolder, ReposHmClass hmClass) {
		// All findings here go to msgHolder, so without a holder the method does nothing.
		if (msgHolder == null) {
			return;
		}

		// Compares the display and put superpackages, passed in that order. Any names returned are
		// reported as one error.
		Collection missingColNames = ReposHmPackage.getMissingColumnNames(
				this.getSuperPackageForDisplay(), this
						.getSuperPackageForPut());
		if (!missingColNames.isEmpty()) {
			MessageHolder.storeAndLogError(I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg11"),
					new Object[] { getSuperPackageForPut().getPhysicalName(),
							getSuperPackageForDisplay().getPhysicalName(),
							this.toString(), missingColNames,
							getSuperPackageForDisplay().getPhysicalName() }),
					log, msgHolder);
		}

		// checks that the put and display packages have all required columns
		checkForRequiredColumns(msgHolder, true, hmClass);
		// The display package is checked after the put package. Only the put check returns early
		// when its package is absent.
		checkForRequiredColumns(msgHolder, false, hmClass);

		// Search has no fallback in getHmPackage, so only a real Search package is examined. It
		// warns when that package contains the hierarchy class column named by the display
		// package.
		ReposHmPackage searchHmPkg = getHmPackage(PKG_USG_TYPE_SEARCH);
		if (searchHmPkg != null) {
			String colName = hmClass.getHmClassColumnNameFromDisplayPkg();
			if (searchHmPkg.getColumnByPhysicalName(colName) != null) {
				MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
						.string("server.hm.package.usage.type.msg12"),
						new Object[] { colName, this.toString() }), log,
						msgHolder);
			}
		}
	}

	/**
	 * This generates warnings for packages that have a where clause defined.
	 */
	void warnFilterPackage(MessageHolder msgHolder, Set alreadyCheckedPkgs) {
		// alreadyCheckedPkgs is shared across calls for many owners, so each physical package is
		// warned about at most once. Its name is recorded before the where clause is looked at.
		ReposPackage pkg = this.getSuperPackageForDisplay();
		if (pkg != null && !alreadyCheckedPkgs.contains(pkg.getPhysicalName())) {
			alreadyCheckedPkgs.add(pkg.getPhysicalName());
			List whereClause = pkg.getQueryForPackage()
					.getSelectStatementConstruct().getWhereClause();
			if (whereClause != null && !whereClause.isEmpty()) {
				MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
						.string("server.hm.package.usage.type.msg13"),
						new Object[] { pkg.getPhysicalName() }), log, msgHolder);
			}
		}

		// Same check for the put superpackage. If it has the same physical name as the display
		// package, it was already recorded above and is skipped.
		pkg = this.getSuperPackageForPut();
		if (pkg != null && !alreadyCheckedPkgs.contains(pkg.getPhysicalName())) {
			alreadyCheckedPkgs.add(pkg.getPhysicalName());
			List whereClause = pkg.getQueryForPackage()
					.getSelectStatementConstruct().getWhereClause();
			if (whereClause != null && !whereClause.isEmpty()) {
				MessageHolder.storeAndLogWarning(I18N.getFormattedString(I18N
						.string("server.hm.package.usage.type.msg13"),
						new Object[] { pkg.getPhysicalName() }), log, msgHolder);
			}
		}
	}

	/**
	 * checkPutPackage selects both the superpackage to check and which required column names
	 * hmClass supplies.
	 */
	private void checkForRequiredColumns(MessageHolder msgHolder,
			boolean checkPutPackage, ReposHmClass hmClass) {
		ReposPackage mrmPackage = null;
		String pkgType = null;

		if (checkPutPackage) {
			mrmPackage = getSuperPackageForPut();
			// Put/Add packages are optional, so a missing put superpackage is skipped without any
			// message.
			if (mrmPackage == null) {
				return;
			}
			pkgType = I18N.string("server.hm.package.usage.type.put");
		} else {
			mrmPackage = getSuperPackageForDisplay();
			pkgType = I18N.string("server.hm.package.usage.type.display");
		}

		Collection missingColumns = findMissingColumns(mrmPackage, hmClass
				.getRequiredColumnNames(checkPutPackage));
		if (!missingColumns.isEmpty()) {
			MessageHolder
					.storeAndLogError(
							I18N
									.getFormattedString(
											I18N
													.string("server.hm.package.usage.type.msg14"),
											new Object[] { pkgType,
													toString(),
													missingColumns.toString() }),
							log, msgHolder);
		}
	}

	/**
	 * Returns the required names that no column of the package carries, compared by exact physical
	 * name. For example, required {A, B, C} against columns B, C, D leaves {A}. Duplicate required
	 * names collapse into one.
	 */
	public static Collection findMissingColumns(ReposPackage mrmPackage,
			Collection reqdColNames) {
		Set tempColl = new HashSet(reqdColNames);

		Iterator colIt = mrmPackage.getColumns().iterator();
		while (colIt.hasNext()) {
			ReposColumn curCol = (ReposColumn) colIt.next();
			String curColName = curCol.getPhysicalName();
			tempColl.remove(curColName);
		}

		return tempColl;
	}

	/**
	 * Same as a direct map lookup, because Search has no fallback.
	 */
	boolean isSearchable() {
		if (this.getHmPackage(PKG_USG_TYPE_SEARCH) == null) {
			return false;
		} else {
			return true;
		}
	}

	/** Returns whether you can update a bo class. */
	public boolean isUpdateable() {
		// Direct map lookup with no fallback, so a Detail package alone does not make the owner
		// updateable.
		if (hmPackages.get(PKG_USG_TYPE_PUT) == null) {
			return false;
		} else {
			return true;
		}
	}

	/** Returns whether you can add a bo class instance. */
	public boolean isAddable() {
		// Add has no fallback, so this is true only when an Add package matched in init.
		if (hmPackages.get(PKG_USG_TYPE_ADD) == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Goes through getHmPackage, so the fallbacks apply: a Tooltip index may come from the Label
	 * package. Returns -1 when there is no package or it lacks the column.
	 */
	private int getColumnIndex(PackageUsageType pkgUsgType,
			String physicalColName) {
		ReposHmPackage hmPack = this.getHmPackage(pkgUsgType);
		if (hmPack != null) {
			return hmPack.getPhysicalColumnNamesList().indexOf(physicalColName);
		} else
			return -1;
	}

	/**
	 * -1 becomes the empty string; any other index is its decimal text, so 3 gives "3".
	 */
	String getColumnIndexAsString(PackageUsageType pkgUsgType,
			String physicalColName) {
		int colIndex = getColumnIndex(pkgUsgType, physicalColName);
		if (colIndex < 0) {
			return "";
		} else {
			return String.valueOf(colIndex);
		}
	}

	/** Returns an unmodifiableColl of the ReposHmPackages. */
	public Collection getHmPackages() {
		// A values view of the unmodifiable map, so callers cannot change it through this
		// collection.
		return hmPackages.values();
	}

	/**
	 * Returns the ReposHmPackage for the pkgUsgType. If there isn't package for
	 * the pkgUsgType, falls back to another one for some types. If none
	 * exists, returns null.<li>
	 * Tooltip falls back to Label, List to Search, Detail to Put.
	 * 
	 * @param pkgUsgType
	 *            PackageUsageType of the desired package.
	 */
	public ReposHmPackage getHmPackage(PackageUsageType pkgUsgType) {

		// Types match by rowid. Any other value, including null, logs an error and returns null.
		if (PKG_USG_TYPE_LABEL.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_LABEL, null);
		} else if (PKG_USG_TYPE_TOOLTIP.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_TOOLTIP, PKG_USG_TYPE_LABEL);
		} else if (PKG_USG_TYPE_SEARCH.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_SEARCH, null);
		} else if (PKG_USG_TYPE_LIST.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_LIST, PKG_USG_TYPE_SEARCH);
		} else if (PKG_USG_TYPE_DETAIL.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_DETAIL, PKG_USG_TYPE_PUT);
		} else if (PKG_USG_TYPE_PUT.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_PUT, null);
		} else if (PKG_USG_TYPE_ADD.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_ADD, null);
		} else if (PKG_USG_TYPE_COMMON.equals(pkgUsgType)) {
			return getHmPackage(PKG_USG_TYPE_COMMON, null);
		} else {
			log.error("Illegal Package Usage Type:" + pkgUsgType);
			return null;
		}
	}

	/**
	 * The second type is consulted only when no package is stored under the first.
	 */
	private ReposHmPackage getHmPackage(PackageUsageType pkgUsageType1,
			PackageUsageType pkgUsageType2) {
		ReposHmPackage hmPkg = (ReposHmPackage) hmPackages.get(pkgUsageType1);
		if (hmPkg == null && pkgUsageType2 != null) {
			return (ReposHmPackage) hmPackages.get(pkgUsageType2);
		} else {
			return hmPkg;
		}
	}

	public ReposPackage getSuperPackageForDisplay() {
		return superPackageDisplay;
	}

	public ReposPackage getSuperPackageForPut() {
		return superPackagePut;
	}

	public String toString() {
		if (entityClass) {
			return I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg15"),
					new Object[] { rowidHmClass });
		} else {
			return I18N.getFormattedString(I18N
					.string("server.hm.package.usage.type.msg16"),
					new Object[] { rowidHmClass });
		}

	}

	public String getClassTypeString() {
		if (entityClass) {
			return I18N.string("hmconfig.panels.reference.type.entity");
		} else {
			return I18N.string("hmconfig.panels.reference.type.relationship");
		}
	}

	/**
	 * Returns null for a rowid not registered by a PackageUsageType constant.
	 */
	public static PackageUsageType getPackageUsageType(String usgTypeRowid) {
		return (PackageUsageType) allUsageTypes.get(usgTypeRowid);
	}

	/** Whether this package usage type uses an MRM Put package */
	public static boolean usesMrmPutPackage(PackageUsageType usageType) {
		return PKG_USG_TYPE_ADD.equals(usageType)
				|| PKG_USG_TYPE_PUT.equals(usageType);
	}

	/** Is not editable */
	public static class PackageUsageType implements Serializable {

		private String usgTypeRowid = null;

		private String usgTypeName = null;

		private String usgTypeLocalizedName = null;

		/**
		 * Registers itself in allUsageTypes keyed by rowid. Another instance with the same rowid
		 * would replace this one in the map yet still be equal to it.
		 */
		PackageUsageType(String usageTypeRowid, String usageTypeName,
				String usageTypeLocalizedName) {
			allUsageTypes.put(usageTypeRowid, this);
			usgTypeRowid = usageTypeRowid;
			usgTypeName = usageTypeName;
			usgTypeLocalizedName = usageTypeLocalizedName;
		}

		public String getUsageTypeRowid() {
			return usgTypeRowid;
		}

		public String getUsageTypeName() {
			return usgTypeName;
		}

		public String getUsageTypeLocalizedName() {
			return usgTypeLocalizedName;
		}

		public String toString() {
			return usgTypeRowid;
		}

		/**
		 * Equality, and with it map lookups in hmPackages, depends only on the rowid; the name and
		 * localized name are ignored.
		 */
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof PackageUsageType)) {
				return false;
			}

			PackageUsageType ut = (PackageUsageType) obj;
			return ut.getUsageTypeRowid().equals(this.getUsageTypeRowid());
		}

		public int hashCode() {
			return this.getUsageTypeRowid().hashCode();
		}
	}

	/** Get the available usage types (full or no label). */
	public static PackageUsageType [] getUsageTypes(boolean includeLabel) {
		if (includeLabel) {
			// Returns the same static array on every call, not a copy.
			return PKG_USG_TYPES_BO_CLASS;
		} else {
			return PKG_USG_TYPES_REL_TYPE;
		}
	}

	/** Get the available usage type localized names (full or no label). */
	public static String [] getUsageTypeLocalizedNames(boolean includeLabel) {
		// The Label filter only applies when includeLabel is false, and the relationship array has
		// no Label, so every slot is filled and index keeps pace with counter. For example, false
		// gives 7 names, from Tooltip to Add in array order.
		PackageUsageType [] useAry = getUsageTypes(includeLabel);
		int index = 0;
		String [] result = new String[useAry.length];
		for (int counter = 0; counter < useAry.length; counter++) {
			PackageUsageType usageType = useAry[counter];
			if (includeLabel || !PKG_USG_TYPE_LABEL.equals(usageType)) {
				result[index] = usageType.getUsageTypeLocalizedName();
				index++;
			}
		}

		return result;
	}

}
