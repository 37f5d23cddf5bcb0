package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Response to a {@link GetTrustGraphDataRequest}: the points of the trust decay graph.
 */
public class GetTrustGraphDataResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The points of the graph. */
    private TrustGraphData trustGraphData = new TrustGraphData();

    /**
     * Creates an empty instance.
     */
    public GetTrustGraphDataResponse() {
    }

    /**
     * Returns the points of the graph.
     *
     * @return the points of the graph
     */
    public TrustGraphData getTrustGraphData() {
        return trustGraphData;
    }

    /**
     * Sets the points of the graph.
     *
     * @param trustGraphData
     *            the points of the graph
     */
    public void setTrustGraphData(TrustGraphData trustGraphData) {
        // Replaces the default empty graph. Passing null makes getTrustGraphData return null.
        this.trustGraphData = trustGraphData;
    }

    /**
     * The points of a trust decay graph: the trust value at each date, in date order.
     */
    public static class TrustGraphData implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The dates of the points. */
        private ArrayList<Date> dates = new ArrayList<Date>();

        /** The trust values of the points. */
        private ArrayList<Integer> trustValues = new ArrayList<Integer>();

        /**
         * Creates an empty instance.
         */
        public TrustGraphData() {
        }

        /**
         * Returns the dates of the points.
         *
         * @return the dates of the points
         */
        public ArrayList<Date> getDates() {
            // Returns the live list. Adding a date here without a matching trust value breaks the
            // pairing by index.
            return dates;
        }

        /**
         * Sets the dates of the points.
         *
         * @param dates
         *            the dates of the points
         */
        public void setDates(ArrayList<Date> dates) {
            // Dates pair with trustValues by index, so a list of another length leaves points
            // without a value.
            this.dates = dates;
        }

        /**
         * Returns the trust values of the points.
         *
         * @return the trust values of the points
         */
        public ArrayList<Integer> getTrustValues() {
            return trustValues;
        }

        /**
         * Sets the trust values of the points.
         *
         * @param trustValues
         *            the trust values of the points
         */
        public void setTrustValues(ArrayList<Integer> trustValues) {
            // Must match dates in length and order, since index i of both lists is one point.
            this.trustValues = trustValues;
        }

        /**
         * Adds a point to the graph.
         *
         * @param date
         *            the date of the point
         * @param trustValue
         *            the trust value at that date
         */
        public void addTrustData(Date date, int trustValue) {
            // Appends to both lists together so index i stays one point. After two calls, both
            // lists hold two entries.
            dates.add(date);
            // Boxed because the list holds Integer. Values read back unbox to the same int.
            trustValues.add(Integer.valueOf(trustValue));
        }
    }
}
