package com.valmeto.mdm.web.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request whose body is read once when the wrapper is created and kept, so that it can be read
 * as text ({@link #getBody()}) and still be read again as stream or reader by later handlers.
 */
public class CustomHttpRequestWrapper extends HttpServletRequestWrapper {

    private final byte[] body;
    private final Charset charset;

    /**
     * Reads the body of a request.
     *
     * @param request the request
     * @throws IOException if the body cannot be read
     */
    public CustomHttpRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        charset = getCharset(request.getCharacterEncoding());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = request.getInputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        body = out.toByteArray();
    }

    private static Charset getCharset(String encoding) throws UnsupportedEncodingException {
        if (encoding == null) {
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName(encoding);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /**
     * @return the body of the request as text, in the request's character encoding (UTF-8 when it
     *         names none)
     */
    public String getBody() {
        return new String(body, charset);
    }

    /**
     * @return a new stream over the kept body
     */
    @Override
    public ServletInputStream getInputStream() {
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }

            public boolean isFinished() {
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
                try {
                    listener.onDataAvailable();
                    listener.onAllDataRead();
                } catch (IOException e) {
                    listener.onError(e);
                }
            }
        };
    }

    /**
     * @return a new reader over the kept body
     */
    @Override
    public BufferedReader getReader() {
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), charset));
    }
}
