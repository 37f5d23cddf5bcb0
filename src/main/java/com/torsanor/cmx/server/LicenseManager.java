package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.security.LicenseUtils;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class represents the Quanotro license manager.  It contains all the information
 * about Quanotro's license and whether or not a feature is enabled.
 */
public class LicenseManager
{
    /** The monitoring interval to check for the license checks (1 day). */
    private static final long MONITORING_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * The path is relative to cmxHome and is joined with a forward slash.
     */
    private static final String LICENSE_FILE = "license/quanotro.license";

    private Properties licenseProps;

    private boolean validLicense;

    /** The license monitoring thread. */
    private MonitorThread monitorThread = null;

    // Logging
    private static final Logger LOG = Logger.getLogger(LicenseManager.class);

    /**
     * Eager singleton; licenseProps stays null until verifyAndLoadLicense succeeds, so every
     * feature check returns false before that.
     */
    private static LicenseManager licenseManager = new LicenseManager();

    private LicenseManager()
    {
        licenseProps = null;
    }

    /**
     * Starts the monitoring on the license.
     */
    public synchronized void startMonitoring()
    {
        LOG.debug("Starting license monitoring");

        if(monitorThread == null)
        {
            monitorThread = new MonitorThread();
            monitorThread.start();
            LOG.debug("License monitoring started");
        }
    }

    /**
     * Stops the monitoring on the license.
     */
    public synchronized void stopMonitoring()
    {
        LOG.debug("Stopping license monitoring");

        if (monitorThread != null)
        {
            monitorThread.stopMonitoring();
            monitorThread = null;
            LOG.debug("License monitoring stopped");
        }
    }

    /**
     * Stops and then starts the monitoring on the license.
     * @throws ReposException
     */
    public synchronized void startStopMonitoring()
        throws ReposException
    {
        stopMonitoring();
        startMonitoring();
    }

    public static LicenseManager getInstance()
    {
        return licenseManager;
    }

    /**
     * A validation result of 0 means valid. If loading throws, validLicense keeps its earlier
     * value while the properties may already be set.
     */
    public void verifyAndLoadLicense(String cmxHome)
    {
        try
        {
            int licenseValidationResult = LicenseUtils.verifyLicenseFile(cmxHome + "/" + LICENSE_FILE);
            licenseProps = LicenseUtils.loadLicenseFile(cmxHome + "/" + LICENSE_FILE);

            if (licenseValidationResult == 0)
            {
                validLicense = true;
            }
            else
            {
                LOG.error(LicenseUtils.explainValidationResult(licenseValidationResult));
                validLicense = false;
            }
        }
        catch (Exception exc)
        {
            LOG.error("Unable to load the quanotro license information", exc);
        }
    }

    public Properties getLicenseProperies()
    {
        if(licenseProps != null)
        {
            // Callers get a copy, so changing it leaves the loaded license untouched.
            return (Properties) licenseProps.clone();
        }
        else
        {
            return new Properties();
        }
    }

    public String getLicenseProperty(String propKey)
    {
        if(licenseProps != null)
        {
            // Uses get rather than getProperty, so defaults are ignored, and a value that is not a
            // String would fail the cast.
            return (String) licenseProps.get(propKey);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns true if the loaded quanotro.license file is valid, false otherwise.
     * @return true if the loaded quanotro.license file is valid, false otherwise
     */
    public boolean isLicenseValid()
    {
        LOG.debug("License valid: " + validLicense);
        return validLicense;
    }

    /**
     * Shortcut to check if a feature is enabled in the license file.
     * @param featureName The name of the feature property in the license file
     * @return true if the feature is enabled, false if it is not
     */
    public boolean isFeatureEnabled(String featureName)
    {
        return isFeatureEnabled(licenseProps, featureName);
    }

    public static boolean isFeatureEnabled(Properties properties, String featureName)
    {
        if(properties == null)
        {
            return false;
        }

        // Activity manager is always reported as disabled
        if("quanotro.activity_manager".equals(featureName))
        {
            return false;
        }

        String propValue = properties.getProperty(featureName);
        // Matching is case-insensitive, and a missing property counts as disabled.
        if ("YES".equalsIgnoreCase(propValue) 
        		|| "ENABLED".equalsIgnoreCase(propValue) 
        		|| "LICENSED".equalsIgnoreCase(propValue))
        {
        	 return true;
        }

        return false;
    }

    /**
     * The Thread used to monitor the licenses and warn users of expiration.
     */
    private class MonitorThread
        extends Thread
    {
        // Property
        private boolean continueMonitoring = true;

        @Override
        public void run()
        {
            // No loaded properties means no monitoring; the thread exits at once.
            if(licenseProps == null)
            {
                LOG.debug("License monitoring not started because license is invalid.");
                return;
            }

            LOG.debug("License monitoring thread started");

            try
            {
                do
                {
                    String expDate = licenseProps.getProperty("quanotro.license.expires_on");
                    // Checked once a day. A negative count marks the license invalid and ends the
                    // loop after the next sleep; fewer than 30 days only logs a warning.
                    long daysToExpire = LicenseUtils.calculateNumberOfDaysToExpire(expDate);

                    if (daysToExpire<0)
                    {
                        LOG.warn("Your license has expired.  Please contact "
                            + "Quanotro support for the new license.");

                        validLicense = false;
                        // Calls the inner stopMonitoring, which only clears the loop flag; the
                        // outer field still holds this thread.
                        stopMonitoring();
                    }
                    else if (daysToExpire < 30)
                    {
                        LOG.warn("Your license will expire in " + daysToExpire + " days.  "
                            + "Please contact Quanotro support for the new license.");
                    }
                    sleep(MONITORING_INTERVAL);
                } while (continueMonitoring);
            }
            catch (InterruptedException exc)
            {
                LOG.fatal("There was an interrupt exception when monitoring"
                    + " the license .  Thread aborting.", exc);
            }
        }

        /**
         * Stops the monitoring.
         */
        public void stopMonitoring()
        {
            // The flag is not volatile and the thread is not interrupted, so the thread may sleep
            // up to a full day before it sees the change.
            continueMonitoring = false;
        }
    }
}
