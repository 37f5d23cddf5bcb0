/*
 * Receives batch-server HTTP requests. A POST body is read as one Java-serialized object, filtered
 * by class, passed with the request URI to Server.processPost, and the result is sent back as an
 * object. A GET is passed whole to Server.processGet. Exceptions in either path become error
 * replies.
 */
package com.valmeto.mdm.batchserver;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The servlet for Batch server. Internal use only.
 */
public class BatchServlet extends HttpServlet {

    static final long serialVersionUID = 0;

    static Logger g_log = LogManager.getLogger(UberUtil.getThisClass());

    /** Admits the classes of the requests that the hub posts to the process server, and no others. */
    public static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.**;java.sql.*;java.math.*;com.quanotro.**;com.torsanor.**;com.valmeto.**;!*");


    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        // The constructor reads the stream header, so an empty or malformed body throws
        // IOException here, outside the try.
        ObjectInputStream in = new ObjectInputStream(request.getInputStream());
        // Must precede readObject; a rejected class makes readObject throw, which the catch
        // reports.
        in.setObjectInputFilter(REQUEST_FILTER);
        try {
            Object obj = in.readObject();
            Object result = Server.processPost(request.getRequestURI(), obj);
            BatchServerUtil.sendObjectResponse(response, result);
        } catch(Exception x) {
            BatchServerUtil.sendErrorResponse(response, x);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {

        try {
            Server.processGet(request, response);
        } catch(Exception x) {
            // GET failures use sendErrorReport, unlike the POST path.
            BatchServerUtil.sendErrorReport(response, x);
        }
    }
}
