/*
 * Chooses the load balancer for a database, either from the class named in the settings or by
 * whether the work runs server-side.
 */
package com.valmeto.mdm.loadbalance;

import com.torsanor.util.AppProperties;
import com.quanotro.mrm.repository.util.UberUtil;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LoadBalancerFactory {

    /**
     * Both settings are read once, when the class loads, so later changes to the properties go
     * unseen.
     */
    final static String BALANCER =
        AppProperties.getInstance().getProperty("cmx.server.batch.balancer");
    final static String ISSERVERSIDEMULTITHREADED =
        AppProperties.getInstance().getProperty(
            "cmx.server.import.batch.multithreaded",
            "true");
    final static Logger g_log = LogManager.getLogger(UberUtil.getThisClass());

    public static LoadBalancer getBalancer(String databaseId) {

        LoadBalancer balancer = null;

        // No setting means the distributed balancer.
        if (BALANCER == null) {
            balancer = new DistributedLoadBalancer();
        }
        else {
            try {
                // The trimmed name is loaded by reflection and built with its no-argument
                // constructor. Any failure, such as a missing class or one that is not a
                // LoadBalancer, falls back to the distributed balancer.
                balancer =
                    (LoadBalancer) Class.forName(LoadBalancerFactory.BALANCER.trim())
                        .newInstance();
            }
            catch (Exception x) {
                g_log.error("load balancer is not found: "
                    + LoadBalancerFactory.BALANCER);
                balancer = new DistributedLoadBalancer();
                g_log.info("using default load balancer: "
                    + balancer.getClass().getName());
            }
        }
        balancer.setDatabaseId(databaseId);
        return balancer;
    }

    public static LoadBalancer getBalancer(String databaseId, Boolean serverSide) {

        // serverSide must not be null, since it is unboxed here.
        if (serverSide) {
            // The setting defaults to "true"; BooleanUtils also takes "yes" and "on". Any other
            // value picks the single-thread balancer.
            LoadBalancer balancer =
                BooleanUtils.toBoolean(LoadBalancerFactory.ISSERVERSIDEMULTITHREADED
                    .toLowerCase()) ? new AsyncEjbMultiThreadBalancer()
                                   : new SingleThreadBalancer();
            balancer.setDatabaseId(databaseId);
            return balancer;
        }

        // When not server-side, the choice follows the configured balancer class.
        return LoadBalancerFactory.getBalancer(databaseId);
    }
}
