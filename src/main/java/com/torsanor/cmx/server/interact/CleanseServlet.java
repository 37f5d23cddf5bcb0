package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.interact.caller.InteractCleanseClient.BeanRequest;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient.BeanResponse;
import com.valmeto.mdm.batchserver.BatchServlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The request servlet of the process server (context /cleanse, mapped at "/"). A POST of
 * Content-Type application/octet-stream carries a serialized BeanRequest and is answered with a
 * serialized BeanResponse; any other POST carries a QUANOTRO_CLEANSE_REQUEST document (the PING,
 * identifyNode and worker calls post it without naming a type) and is answered with UTF-8 text.
 */
public class CleanseServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private static final Logger log = Logger.getLogger(CleanseServlet.class);

  /** Content type of a serialized BeanRequest. */
  public static final String BEAN_CONTENT_TYPE = "application/octet-stream";

  private final transient CleanseRequestHandler handler = new CleanseRequestHandler();

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    if (StringUtils.startsWith(request.getContentType(), BEAN_CONTENT_TYPE)) {
      BeanResponse<Serializable> reply;
      try (ObjectInputStream in = new ObjectInputStream(request.getInputStream())) {
        in.setObjectInputFilter(BatchServlet.REQUEST_FILTER);
        reply = handler.process((BeanRequest<?>) in.readObject());
      } catch (ClassNotFoundException | ClassCastException e) {
        log.error("Unreadable cleanse bean request", e);
        reply = new BeanResponse<Serializable>();
        reply.setErrorCode(CleanseRequestHandler.DEFAULT_ERROR_CODE);
        reply.setErrorMessage(e.toString());
      }
      // No content type: the client reads the reply as a BeanResponse only when the reply names
      // none (with one, URLConnection.getContent() hands it a stream and it reads text instead).
      try (ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream())) {
        out.writeObject(reply);
      }
    } else {
      String reply = handler.process(IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8.name()));
      response.setContentType((reply.startsWith("<") ? "text/xml" : "text/plain") + ";charset=UTF-8");
      try (OutputStream out = response.getOutputStream()) {
        out.write(reply.getBytes(StandardCharsets.UTF_8));
      }
    }
  }
}
