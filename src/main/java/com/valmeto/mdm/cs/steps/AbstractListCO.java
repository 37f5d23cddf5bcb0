package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.CompositeRecordToCoConverter;
import com.valmeto.mdm.cs.util.RecordToCoConverter;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic functionality for list-like services 
 * 
 * @param <L>
 *            Class "Pager" or superclass
 * @param <I>
 *            Class "PagerItem" or superclass
 */
public abstract class AbstractListCO<L extends Pager, I> {
	/**
	 * Helper method for creating the <b>concrete</b> class. If hub returns paged records the resulting object will have the same property
	 * 
	 * @param stepContext
	 *            step context
	 * @param root
	 *            graph containing record fields
	 * @param values
	 *            records loaded from hub using paging search
	 * @return paged response
	 */
	abstract L createPagerObject(StepContext stepContext, Element root, List<I> values);


	/**
	 * Converts a page of hub records into a pager object.
	 * 
	 * @param stepCtx
	 *            step context
	 * @param root
	 *            graph containing record fields
	 * @param page
	 *            page of records returned by the hub, with searchToken,
	 *            first record, page size and optional total count
	 * @return response containing records, searchToken and paging
	 *         information
	 * @throws StepException
	 *            if a record cannot be converted
	 */
	public L processRecords(final StepContext stepCtx,
			final Simple root, Page<RecordStorage> page) throws StepException {
		// Records keep the page's order, and each one becomes exactly one pager item.
		List<RecordStorage> record = page.getRecords();
		List<I> values = convertRecords(stepCtx, root, record);
		L out = createPagerObject(stepCtx, root, values);
		// Paging data is copied from the page after the subclass has built the pager, so a
		// subclass value for these fields is overwritten.
		out.setFirstRecord(page.getFirstRecord());
		out.setSearchToken(page.getSearchToken());
		out.setPageSize(page.getPageSize());
		// The total is known only after a fresh search, so the record count stays unset when it is
		// null.
		if (page.getTotalCount() != null) {
			out.setRecordCount(page.getTotalCount());
		}
		return out;
	}

	/**
	 * Convert records to pager items. The BO record of each record is converted to a base object which is passed to the item.
	 * 
	 * @param stepCtx
	 *            step context
	 * @param root
	 *            graph containing record fields
	 * @param records
	 *            records returned by hub
	 * @return all records converted to pager items in a list
	 * @throws StepException
	 *            if a record cannot be converted
	 */
	private List<I> convertRecords(final StepContext stepCtx,
			final Simple root, Iterable<RecordStorage> records)
					throws StepException {
		// An empty input gives an empty list, and any conversion error stops the whole page.
		List<I> out = new ArrayList<I>();
		for (IRecordStorage r : records) {
			BaseObject baseObject = buildBaseObject(stepCtx, root, r);
			out.add(createPagerItem(stepCtx, root, r, baseObject));
		}
		return out;
	}

	protected abstract I createPagerItem(final StepContext stepCtx,
			final Simple root, final IRecordStorage recordCo,
			final BaseObject baseObject);

	/**
	 * Returns SDO for 1:1 Co
	 * 
	 * @param stepContext
	 *            step context
	 * @param root
	 *            graph containing record fields
	 * @param r the record whose BO record is converted
	 * @return SDO of TypeCode "BaseObject" or of its reference type
	 * @throws StepException
	 *            if the record cannot be converted
	 */
	private BaseObject buildBaseObject(final StepContext stepContext,
			final Simple root, IRecordStorage r) throws StepException {
		// A new converter per record, set to the BO record type, so only the base-object part of
		// each record is converted.
		RecordToCoConverter converter = new CompositeRecordToCoConverter(
				stepContext, true, root)
		.setRecordType(ProjectionCOChecker.RecordType.BO);
		Record boRecord = r.getBoRecord();
		DataObject result = converter.convert(boRecord);
		// Foreign keys become one-children only when the root is a Composite.
		if (root instanceof Composite) {
			StepHelper.addForeignKeysAsOneChildren(stepContext, result,
					(Composite) root, boRecord);
		}
		return (BaseObject) result;
	}

}
