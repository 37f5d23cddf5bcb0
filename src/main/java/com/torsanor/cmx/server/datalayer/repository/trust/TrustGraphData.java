package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.trust.CalculatorFactory;
import com.valmeto.mdm.trust.TrustCalculator;
import com.quanotro.sif.message.TrustSetting;

import java.io.Serializable;
import java.sql.Date;
import java.util.Calendar;

import org.apache.log4j.Category;

/**
 * TrustGraphData represents the rendering information for a trust graph
 * given a set of trust settings.
 */
public class TrustGraphData implements Serializable
{
    /**
     * trustValues and dates are parallel arrays of equal length, one entry per graph point plus
     * the final end point.
     */
    private int []trustValues;
    private Date[] dates;

    private static Category log = Category.getInstance(TrustGraphData.class);

    /**
     * Simple constructor for this class requiring only the given trust settings.
     * <p>The current system date is used as the starting date point, and enough
     * info is calculated to completely fill the number of time units in the
     * given trust settings.
     * @param trustSettings
     * @throws ReposException
     */
    public TrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings) throws ReposException
    {
    	// java.sql.Date is built from the current millisecond time, so the start point keeps the
    	// time of day, not just the date.
    	this (connectionData, trustSettings, new Date(new java.util.Date().getTime()));
    }
    
    /**
     * Constructor for this class taking in a starting date to calculate the rendering data from.
     * <p>Enough info is calculated to completely fill the number of time units in the
     * given trust settings.
     * @param trustSettings trust settings
     * @param startDate start date to calculate from
     * @throws ReposException
     */
    public TrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, Date startDate) throws ReposException
    {
        // Zero points means "use one point per time unit" in the full constructor.
        this(connectionData, trustSettings, startDate, 0);
    }


    /**
     * Constructor for this class taking in a starting date and the preferred number of
     * data points to calculate.
     * <p>Even if the desired trustSettings does not contain enough units, as many
     * as possible will be used for calculation of rendering data.
     * @param trustSettings trust settings
     * @param startDate start date to calculate from
     * @param numOfPoints preferred number of data points to calculate
     * @throws ReposException
     */
    public TrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, Date startDate, int numOfPoints)
        throws ReposException
    {
        try
        {
            int unitMultiplier = 1;
            Calendar endDate = null;
            // Determine trust x points and values
            // since the final point of the trust graph is normally at the zero value,
            // the final date will be calculated separately from the part of the trust graph
            // mapped with the trust equations
            if (numOfPoints > 0)
            {
                // Asking for more points than time units is capped at the unit count, and the
                // multipliers stay 1.
                if (numOfPoints > trustSettings.getMaximumTimeUnits())
                    numOfPoints = trustSettings.getMaximumTimeUnits();
                else
                {
                    int lastPointUnit = 0;
                    // Integer division sets the calendar step: 10 units over 4 points steps 2
                    // units per point.
                    unitMultiplier = trustSettings.getMaximumTimeUnits() / numOfPoints;
                    // A nonzero remainder means the points do not divide the units evenly, as with
                    // 10 over 4 giving 2.
                    lastPointUnit = trustSettings.getMaximumTimeUnits() % numOfPoints;
                    if (lastPointUnit != 0)
                        numOfPoints = numOfPoints++;
                }
            }
            else
                numOfPoints = trustSettings.getMaximumTimeUnits();

            endDate = Calendar.getInstance();
            endDate.setTime(startDate);
            // The end date is counted from startDate.
            endDate.add(trustSettings.getTimeUnit().getCalendarFieldId(), (trustSettings.getTimeUnit().getCalendarFieldQuantity() * trustSettings.getMaximumTimeUnits()) );
            // One extra slot holds the end point, so 4 requested points produce 5 entries.
            this.trustValues = new int [numOfPoints + 1];
            this.dates = new Date[numOfPoints + 1];

            // Calculate dates decaying to trust minimum in desired number of points
            Calendar decayToCalendarDate = Calendar.getInstance();
            decayToCalendarDate.setTime(startDate);
            Date decayToDate;
            for (int i=0; i<=numOfPoints; i++)
            {
                decayToDate = new Date(decayToCalendarDate.getTime().getTime());
                // With both trust and minimum trust at zero every point is 0 and no calculator is
                // created.
                if ( (trustSettings.getTrust() == 0) && (trustSettings.getMinimumTrust() == 0) )
                {
                    this.dates[i] = (Date)decayToDate.clone();
                    this.trustValues[i] = 0;
                }
                else
                {
                    // The local trust settings are converted by number to the SIF types; the
                    // numbers of both sets must line up.
                    TrustSetting settings = TrustSetting.createTrustSettingCustom(trustSettings.getTrust(),
                                                                                  trustSettings.getMinimumTrust(),
                                                                                  com.quanotro.sif.message.TrustTimeUnit.getById(trustSettings.getTimeUnit().getNumber()),
                                                                                  trustSettings.getMaximumTimeUnits(),
                                                                                  com.quanotro.sif.message.TrustGraphType.getById(trustSettings.getGraphType().getNumber()));
                    TrustCalculator calculator = CalculatorFactory.getTrustCalculator(settings);
                    double elapsedTime = i*unitMultiplier;
                    // The last point is always evaluated at the full unit count so the graph ends
                    // at the decayed value.
                    if (i == numOfPoints)
                        elapsedTime = trustSettings.getMaximumTimeUnits();
                    this.dates[i] = (Date)decayToDate.clone();
                    this.trustValues[i] = (int)calculator.calculateTrustValue(elapsedTime);
                }

                // For the last position, we just set the date to be at the end point
                //
                if (i == numOfPoints-1)
                    decayToCalendarDate = endDate;
                else
                    decayToCalendarDate.add(trustSettings.getTimeUnit().getCalendarFieldId(), (trustSettings.getTimeUnit().getCalendarFieldQuantity() * unitMultiplier));
            }
        }
        catch(Exception e)
        {
            // Any failure, including a calculator or mapping error, is reported as ReposException.
            throw new ReposException (e, "UNable to get trust graph data due to data access exception", log);
        }
    }

    /**
     * Get the number of graph data points
     * @return graph data points
     */
    public int getNumberOfGraphPoints() 
    {
        return this.trustValues.length;
    }



	/**
	 * Get the trust value at a given graph point
	 * @param graphPoint graph point (x-axis value) to get trust value for
	 * @return trust value for graph point
	 */
	public int getTrustValue(int graphPoint) 
	{
		// graphPoint must be from 0 to getNumberOfGraphPoints() - 1 or an
		// ArrayIndexOutOfBoundsException is thrown.
		return this.trustValues[graphPoint];
	}

    /**
     * Get the date for a given graph point
     * @param graphPoint graph point (x-axis value) to get trust value for
     * @return date for given graph point
     */
    public Date getDate(int graphPoint) 
    {
        // Same index range as getTrustValue; both arrays share the graph point index.
        return this.dates[graphPoint];
    }

}
