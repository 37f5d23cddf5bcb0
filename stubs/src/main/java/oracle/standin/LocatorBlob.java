/*
 * Stand-in for the Oracle database server: the BLOB locator that Oracle hands out for a row
 * selected FOR UPDATE. Writing through it (setBytes, setBinaryStream, truncate) writes the new
 * value into that row at once, as Oracle does; H2's own result-set BLOBs are read-only.
 */
package oracle.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * A BLOB of a row selected FOR UPDATE, written back on each change.
 */
final class LocatorBlob implements Blob {

    /** Writes a new value into the row. */
    interface Writer {
        void write(byte[] value) throws SQLException;
    }

    private byte[] bytes;
    private final Writer writer;

    LocatorBlob(byte[] bytes, Writer writer) {
        this.bytes = bytes == null ? new byte[0] : bytes;
        this.writer = writer;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public byte[] getBytes(long pos, int length) {
        // A position below 1 or a negative length is clamped here. The JDBC Blob contract has
        // getBytes throw an SQLException for these.
        int from = (int) Math.min(bytes.length, Math.max(0, pos - 1));
        return Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + Math.max(0, length)));
    }

    @Override
    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public InputStream getBinaryStream(long pos, long length) {
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }

    @Override
    public long position(byte[] pattern, long start) {
        for (int i = (int) Math.max(0, start - 1); i + pattern.length <= bytes.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + pattern.length), pattern)) {
                return i + 1L;
            }
        }
        return -1;
    }

    @Override
    public long position(Blob pattern, long start) throws SQLException {
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    /** An absent array writes nothing, e.g. for a blob added before its content. */
    @Override
    public int setBytes(long pos, byte[] value) throws SQLException {
        return value == null ? 0 : setBytes(pos, value, 0, value.length);
    }

    @Override
    public int setBytes(long pos, byte[] value, int offset, int len) throws SQLException {
        int at = (int) pos - 1;
        byte[] changed = Arrays.copyOf(bytes, Math.max(bytes.length, at + len));
        System.arraycopy(value, offset, changed, at, len);
        store(changed);
        return len;
    }

    @Override
    public OutputStream setBinaryStream(final long pos) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                try {
                    setBytes(pos, toByteArray());
                } catch (SQLException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Override
    public void truncate(long len) throws SQLException {
        store(Arrays.copyOf(bytes, (int) Math.min(bytes.length, len)));
    }

    @Override
    public void free() {
        // After free the blob reads as empty. The JDBC contract has every later call except free
        // throw an SQLException.
        bytes = new byte[0];
    }

    private void store(byte[] value) throws SQLException {
        writer.write(value);
        bytes = value;
    }
}
