/*
 * Wraps a pager returned by the old adapter as a bpm2 ITaskDataPager. Page size, total and
 * completeness are forwarded directly. Records are converted into BE task data only when a page is
 * requested, using the IDD context and old adapter captured when the wrapper was created.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm.BPMAdapterException;
import com.valmeto.mdm.bpm.idd.IDDApplicationContext;
import com.valmeto.mdm.bpm.idd.IDDTaskData;
import com.valmeto.mdm.bpm.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;

import java.util.ArrayList;
import java.util.List;

class PagerUtils {

	/**
	 * The anonymous pager reads this field each time a page is fetched, so replacing it also
	 * affects pagers already returned.
	 */
	private TaskDataUtils taskDataUtils = new TaskDataUtils();
	
	/**
	 * Set the Task Data Utilities.
	 * @param taskDataUtils Task Data Utilities.
	 */
	void setTaskDataUtils(TaskDataUtils taskDataUtils) {
		this.taskDataUtils = taskDataUtils;
	}

	/**
	 * Create a new pager.
	 * @param iddContext IDDApplicationContext.
	 * @param oldPager Old pager.
	 * @param oldAdapter Old Adapter.
	 * @return New pager.
	 */
	ITaskDataPager createNewPager(final IDDApplicationContext iddContext, final com.valmeto.mdm.bpm.interfaces.data.ITaskDataPager oldPager, final IBPMAdapter oldAdapter) {
		return new ITaskDataPager() {

			@Override
			public List<ITaskData> getRecordsByIndex(int pageIndex) throws IndexOutOfBoundsException {
				// An IndexOutOfBoundsException from the old pager propagates unchanged.
				List<com.valmeto.mdm.bpm.interfaces.data.ITaskData> oldRecords = oldPager.getRecordsByIndex(pageIndex);
				List<ITaskData> newRecords = new ArrayList<ITaskData>(oldRecords.size());
				for (com.valmeto.mdm.bpm.interfaces.data.ITaskData oldRecord : oldRecords) {
					try {
						// Each record must be an IDDTaskData and is converted with the false flag.
						// A record whose conversion throws is printed and left out, so a page can
						// hold fewer entries than getPerPageRecordsSize.
						newRecords.add(taskDataUtils.createBETaskData(iddContext, (IDDTaskData) oldRecord, oldAdapter, false));
					} catch (BPMAdapterException e) {
						e.printStackTrace();
					}
				}
				return newRecords;
			}

			@Override
			public int getPerPageRecordsSize() {
				return oldPager.getPerPageRecordsSize();
			}

			@Override
			public int getTotalRecords() {
				return oldPager.getTotalRecords();
			}

			public boolean isCompleteRecordCount() {
				return oldPager.isCompleteRecordCount();
			}
		};
	}
}
