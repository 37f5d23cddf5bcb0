package com.quanotro.sif.server;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequestException;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * The services API as XML over HTTP: the body of a POST is a request as Castor XML (as
 * CastorUtil writes it), which RequestRouter.processNonEjb(String) processes; the answer is the
 * response as Castor XML, or, with status 500, the request exception the router gives (a failure
 * outside request processing, such as reading the XML or queuing an asynchronous request, as a
 * request exception of its error code and messages).
 */
public class SifXmlServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final String CONTENT_TYPE = "application/xml; charset=UTF-8";

    /**
     * Processes the request XML in the body and writes the answer.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Must run before getReader, which fixes the encoding; a body without a named charset is
        // read as UTF-8.
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding("UTF-8");
        }
        // The whole body is read into memory before processing.
        String requestXml = IOUtils.toString(request.getReader());
        String answer;
        try {
            answer = RequestRouter.getInstance().processNonEjb(requestXml);
        }
        catch (QuanotroRequestException e) {
            // Status is set before the writer is used, as it has no effect once the response is
            // committed.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            answer = CastorUtil.getInstance().beanToXmlString(e);
        }
        catch (SipRuntimeException e) {
            QuanotroRequestException requestException = new QuanotroRequestException();
            requestException.setErrorCode(e.getErrorCode());
            // Every message of the exception chain, one per line.
            requestException.setErrorMessage(SipRuntimeException.getAllMessages(e, "\n"));
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            answer = CastorUtil.getInstance().beanToXmlString(requestException);
        }
        // Set before getWriter, so the writer encodes the answer as UTF-8.
        response.setContentType(CONTENT_TYPE);
        response.getWriter().write(answer);
    }
}
