package com.valmeto.mdm.batchserver;

import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Methods used to get a batch server URL and send a response. Internal
 * use only.
 */
class BatchServerUtil {

    // Simplistic round-robin process server manager.
    private static Map<String, Integer> serverCountMap = Collections
            .synchronizedMap(new HashMap<String, Integer>());

    /**
     * Cycle through the list of batch servers using round robin the same array indexes
     * could be used for multiple ORS so the server count is based on a Map with the key being the 
     * database Id of a particular ORS.
     * @param databaseId - the database Id that the calling ORS is attached to
     * @param batchServers - the List of batch servers associated to this ORS
     * @return - URL the URL of the next possible batch servers.
     * @throws Exception
     * 
     */
    public static String getAvailableBatchServerURL(String databaseId,
            List<MrmCleanseMatchServer> batchServers) throws Exception {
        String batchURL = null;

        // Index into batchServers. It stays 0 for a single server and on the first call for a
        // databaseId.
        Integer serverCount = 0;
        // An empty list passes this check and fails at get(0) with IndexOutOfBoundsException.
        if (batchServers == null) {
            throw new Exception("Error: There are no batch servers setup for this ORS");
        }

        // skip logic for single server array cases
        if (batchServers.size() > 1) {
            // The stored value is the index used last time. It advances by one and wraps to 0
            // after the last index. With 3 servers, successive calls use 0, 1, 2, 0. A list that
            // has shrunk below the stored index also wraps to 0.
            if (serverCountMap.containsKey(databaseId)) {
                serverCount = serverCountMap.get(databaseId);             
                if (serverCount >= batchServers.size() - 1) {
                    serverCount = 0;
                } else {
                    serverCount++;
                }
            } 
            serverCountMap.put(databaseId, serverCount);
        }
        batchURL = getBatchURL(batchServers.get(serverCount));
        if (batchURL == null) {
            throw new Exception("Error getting a valid batch server URL to process this block");
        }
        
        return batchURL;
    }

    /**
     * get URL
     * 
     * @param batchServer
     */
    private static String getBatchURL(MrmCleanseMatchServer batchServer) {

        StringBuffer strBuf = new StringBuffer();
        strBuf.append("http://");

        strBuf.append(batchServer.getCleanseMatchServer().getServerName());
        strBuf.append(":");
        strBuf.append(batchServer.getCleanseMatchServer().getServerPort());
        strBuf.append("/cleanse/batch/");

        return strBuf.toString();
    }

    /**
     * send xml response
     * 
     * @param response
     * @param obj
     * @throws Exception
     */
    static void sendXmlResponse(HttpServletResponse response, Object obj)
            throws Exception {

        // use JAXB to marshal the result to XML
        JAXBContext context = JAXBContext.newInstance(obj.getClass());
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        response.setContentType("text/xml");
        OutputStream out = response.getOutputStream();
        marshaller.marshal(obj, out);
        out.close();
    }

    /**
     * send error message
     * 
     * @param response
     * @param x
     */
    static void sendErrorResponse(HttpServletResponse response, Exception x) {

        // Only the text and stack trace of x travel to the client, not the original exception
        // object.
        RemoteException rx = new RemoteException(x.toString());
        rx.setStackTrace(x.getStackTrace());
        try {
            // Once writing the error itself fails, nothing more can be sent, so the IOException is
            // dropped.
            sendObjectResponse(response, rx);
        } catch (IOException e) {
        }
    }

    /**
     * send error message
     * 
     * @param response
     * @param x
     */
    static void sendErrorReport(HttpServletResponse response, Exception x) {
        response.setContentType("text/plain");
        try {
            PrintWriter out = response.getWriter();
            x.printStackTrace(out);
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * send object response
     * 
     * @param response
     * @param obj
     * @throws IOException
     */
    static void sendObjectResponse(HttpServletResponse response, Object obj)
            throws IOException {

        // Read back by BatchServerClient.process with an ObjectInputStream.
        response.setContentType("application/octet-stream");
        ObjectOutputStream out = new ObjectOutputStream(response
                .getOutputStream());
        out.writeObject(obj);
        out.close();
    }

}
