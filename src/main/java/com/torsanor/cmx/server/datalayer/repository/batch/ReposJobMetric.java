package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlMetricDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A metric only exists inside its job item and is stored through the job control row, so it cannot
 * be committed or deleted on its own.
 */
public class ReposJobMetric extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {
	private ReposJobControlMetricDataObject jobMetricDataObject;
	private ReposJobMetricType jobMetricType;

	private static Category log = Category.getInstance(ReposJobMetric.class);

    /** Constructor for an empty metric.
	 */
	public ReposJobMetric() {
		this.jobMetricType = null;
	}

    /** Constructor for a received metric from the job process.
	 * @param jobMetricDataObject The implementation of this metric.
	 */
	public ReposJobMetric(ReposJobControlMetricDataObject jobMetricDataObject) {
		this.jobMetricDataObject = jobMetricDataObject;
		if(this.jobMetricDataObject.getJobMetricTypeCode() != null){
			// The type is resolved from the cache filled by
			// ReposJobMetricType.getMetricTypes(connectionData); with no type code, or a code not
			// in the cache, the metric type stays null.
			this.jobMetricType = (ReposJobMetricType) ReposJobMetricType.getMetricTypes().get(this.jobMetricDataObject.getJobMetricTypeCode().trim());
		}
	}

    /** Getter.
	 * @return Primary key.
	 */
	public String getPrimaryKey() {
		return this.jobMetricDataObject.getPrimaryKey().trim();
	}

    /** Force a commit of this contained data. Not supported directly by the repository, so triggers an unsupported operation exception.
	 * @param connectionData The connection data to the database.
	 * @throws UnsupportedOperationException always.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		throw new UnsupportedOperationException("This object cannot be committed.");
	}

    /** Delete this contained object. Not supported directly by the repository, so triggers an unsupported operation exception.
	 * @param connectionData The connection data to the database.
	 * @throws UnsupportedOperationException always.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
		throw new UnsupportedOperationException("This object cannot be deleted.");
	}

    /** Creates a duplicate of this object.
	 * @return Duplicated object.
	 */
	public ReposObject duplicate() {
		return new ReposJobMetric((ReposJobControlMetricDataObject) this.jobMetricDataObject.duplicate());
	}

    /** Not implemented.
	 * @param xmlElement Starting xml element.
	 */
	public void fromXml(Element xmlElement) {
	}

    /** Not implemented.
	 * @param targetDocument Owner document of the root xml element.
	 * @return Always null.
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

    /** Determines the type of metric.
	 * @return Metric type.
	 */
	public ReposJobMetricType getMetricType() {
		// May be null when the row had no metric type code or the code was not cached.
		return this.jobMetricType;
	}

    /** Retrieves the value of the metric.
	 * @return Integer value.
	 */
	public Integer getMetricValue() {
		return this.jobMetricDataObject.getMetricValue();
	}
}
