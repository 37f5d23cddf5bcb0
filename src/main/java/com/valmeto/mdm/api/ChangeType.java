/*
 * Change kinds that each carry a fixed integer code from 1 to 19; getCode gives a constant's code
 * and valueOf(int) maps a code back.
 */
package com.valmeto.mdm.api;

/**
 * Used to indicate the change event in an event based message notification.
 *
 */
public enum ChangeType
{
	Insert(1), Update(2), AcceptAsUnique(3), Merge(4), Delete(5), UpdateXREF(6),
	MergeUpdate(7), Unmerge(8), NoAction(9), PendingInsert(10), PendingUpdate(11),
	PendingUpdateXREF(12), PromotePendingXREF(13), BOSetToDelete(14), XREFSetToDelete(15),
	BODelete(16), XREFDelete(17), Restore(18), AMRuleEvent(19);

	ChangeType(int aCode)
	{
		code = aCode;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Overloads the enum's built-in valueOf(String). For example, valueOf(9) returns NoAction,
	 * while 0, 20 or any other code outside 1 to 19 returns null, so callers must handle null.
	 */
	public static ChangeType valueOf(int code) 
	{
		switch (code) 
		{
	  	case 1: return Insert;
		case 2: return Update;
		case 3: return AcceptAsUnique;
		case 4: return Merge;
		case 5: return Delete;
		case 6: return UpdateXREF;
		case 7: return MergeUpdate;
		case 8: return Unmerge;
		case 9: return NoAction;
		case 10: return PendingInsert;
		case 11: return PendingUpdate;
		case 12: return PendingUpdateXREF;
		case 13: return PromotePendingXREF;
		case 14: return BOSetToDelete;
		case 15: return XREFSetToDelete;
		case 16: return BODelete;
		case 17: return XREFDelete;
		case 18: return Restore;
		case 19: return AMRuleEvent;
		default: return null;
		}
	}
	
	/**
	 * Set once, in the constructor.
	 */
	private int code;
}
