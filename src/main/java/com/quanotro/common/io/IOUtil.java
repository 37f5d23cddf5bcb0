package com.quanotro.common.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * Stream helpers: reading streams fully, copying them, writing files, finding resources and
 * closing without letting a failure propagate.
 */
public final class IOUtil {

    private static final Logger LOG = Logger.getLogger(IOUtil.class);

    /**
     * Charset used when none is given.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Size of the copy buffer.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Error code reported when a file or resource cannot be read.
     */
    private static final String CANNOT_READ = "SIP-09120";

    /**
     * Static helpers only; no instances.
     */
    private IOUtil() {
    }

    /**
     * Closes a stream, reader or writer, logging any failure as a warning. Null is ignored.
     *
     * @param closeable
     *            the object to close
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Only IOException is caught. A runtime exception from close propagates.
                LOG.warn("Problem closing " + closeable, e);
            }
        }
    }

    /**
     * Reads a stream to its end as UTF-8 text. The stream is not closed.
     *
     * @param in
     *            the stream
     * @return the text
     * @throws IOException
     *             when the stream is null or cannot be read
     */
    public static String readToString(InputStream in) throws IOException {
        return readToString(in, DEFAULT_CHARSET);
    }

    /**
     * Reads a stream to its end as text in the given charset. The stream is not closed.
     *
     * @param in
     *            the stream
     * @param charset
     *            the charset name, e.g. "UTF-8"
     * @return the text
     * @throws IOException
     *             when the stream is null or cannot be read
     */
    public static String readToString(InputStream in, String charset) throws IOException {
        // An unknown charset name fails with UnsupportedEncodingException, which is an
        // IOException.
        return new String(readToBytes(in), charset);
    }

    /**
     * Reads a stream to its end. The stream is not closed.
     *
     * @param in
     *            the stream
     * @return the bytes read
     * @throws IOException
     *             when the stream is null or cannot be read
     */
    public static byte[] readToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        readTo(in, out);
        // The whole stream is held in memory.
        return out.toByteArray();
    }

    /**
     * Copies a stream to its end into another stream. Neither stream is closed.
     *
     * @param in
     *            the stream to read
     * @param out
     *            the stream to write
     * @return the number of bytes copied
     * @throws IOException
     *             when the input stream is null or reading or writing fails
     */
    public static long readTo(InputStream in, OutputStream out) throws IOException {
        if (in == null) {
            // Thrown explicitly so callers get an IOException rather than a NullPointerException
            // for a missing stream.
            throw new IOException("Input stream is null");
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int read;
        // Only -1 ends the loop; a read of zero bytes just continues. The count is a long, so
        // copies over 2 GB do not overflow.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            count += read;
        }
        // Flushed so that a buffered target holds every byte when this returns. The stream itself
        // stays open.
        out.flush();
        return count;
    }

    /**
     * Writes text to a file as UTF-8, replacing its content.
     *
     * @param file
     *            the file
     * @param text
     *            the text
     * @throws IOException
     *             when the file cannot be written
     */
    public static void writeToFile(File file, String text) throws IOException {
        // FileOutputStream truncates an existing file. Closing the writer flushes the encoder;
        // without it the text could be lost.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), DEFAULT_CHARSET);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /**
     * Writes bytes to a new temporary file that is deleted when the JVM exits.
     *
     * @param data
     *            the content
     * @param suffix
     *            the end of the file name, e.g. ".jar"
     * @return the file
     * @throws IOException
     *             when the file cannot be created or written
     */
    public static File createTempFileDeleteOnExit(byte[] data, String suffix) throws IOException {
        // The prefix meets createTempFile's minimum of three characters. A null suffix gives
        // ".tmp".
        File file = File.createTempFile("tmp", suffix);
        // Registered before writing, so a file left by a failed write is still deleted at exit.
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Opens a resource relative to a class (or absolute with a leading '/'); when the class cannot
     * see it, the thread's context class loader is asked.
     *
     * @param type
     *            the class
     * @param name
     *            the resource name
     * @return the open stream
     * @throws IORuntimeException
     *             when the resource is not found
     */
    public static InputStream getResourceAsStream(Class<?> type, String name) {
        // Class resolution handles names relative to the package and strips a leading '/'. The
        // class-loader fallback needs this done by hand: for class com.x.A, "y.xml" becomes
        // "com/x/y.xml" and "/y.xml" becomes "y.xml".
        InputStream in = type.getResourceAsStream(name);
        if (in == null) {
            in = fromContextClassLoader(name.startsWith("/") ? name.substring(1) : resolveName(type, name));
        }
        return found(in, name);
    }

    /**
     * Opens a resource through a class loader; when that loader cannot see it, the thread's
     * context class loader is asked.
     *
     * @param loader
     *            the class loader
     * @param name
     *            the resource path, e.g. "com/x/y.xml"
     * @return the open stream
     * @throws IORuntimeException
     *             when the resource is not found
     */
    public static InputStream getResourceAsStream(ClassLoader loader, String name) {
        // A null loader goes straight to the context class loader.
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null) {
            in = fromContextClassLoader(name);
        }
        return found(in, name);
    }

    /**
     * The resource path of a name relative to a class.
     */
    private static String resolveName(Class<?> type, String name) {
        // Without a package name, the resource name is used as it is.
        String packageName = type.getPackage() == null ? "" : type.getPackage().getName();
        return packageName.length() == 0 ? name : packageName.replace('.', '/') + "/" + name;
    }

    /**
     * Opens a resource through the thread's context class loader, or gives null.
     */
    private static InputStream fromContextClassLoader(String path) {
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        // Without a context class loader the result is null, and found then throws.
        return contextLoader == null ? null : contextLoader.getResourceAsStream(path);
    }

    /**
     * Returns the stream, or throws when the resource was not found.
     */
    private static InputStream found(InputStream in, String name) {
        if (in == null) {
            // The message has the name as given, not the resolved path.
            throw new IORuntimeException(CANNOT_READ, name, "Resource not found", null);
        }
        return in;
    }
}
