/*
 * Keeps a theme zip archive in memory and edits it one entry at a time. Each update rebuilds the
 * whole archive into a new byte array, stores it back in the data field and returns it, so later
 * calls work on the latest version. The schema.properties entry maps variable names to values,
 * including the names of the logo and login background image entries. unpack copies the entries
 * into the work folder. clearWorkFolder later finds the files to remove by reading the unpacked
 * schema.properties, so unpack must have run first.
 */
package com.torsanor.cmx.server.datalayer.repository.ui.theme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;

public class UIThemeProcessor {

    public static final String CSS_TEMPLATE = "colors.tmpl";
    public static final String CSS_LOGIN_TEMPLATE = "login_colors.tmpl";
    public static final String VAR_FILE = "schema.properties";
    /**
     * Buffer size for every stream copy and the starting capacity of the output buffers.
     */
    public static final int BUF_SIZE = 2048;
    /**
     * Key in schema.properties whose value names the logo image entry; it is the same string as
     * the converter's logo key.
     */
    public static final String LOGO_IMAGE_VAR_NAME = "logo_image";
    public static final String LOGIN_BG_IMAGE_VAR_NAME = "login_bg_image";

    /**
     * Folder that unpack and clearWorkFolder use; every name is resolved relative to it through
     * fileInWorkFolder.
     */
    private File workFolder;

    /**
     * Current archive bytes. A null value makes findEntry report every entry as missing and makes
     * updateFile start from an empty archive.
     */
    private byte[] data;

    public UIThemeProcessor(File workFolder, byte[] data) {
        this.workFolder = workFolder;
        this.data = data;
    }

    /**
     * Writes each entry, in archive order, to a file of the same name under the work folder; a
     * name that resolves outside the folder raises IOException.
     */
    public void unpack() throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));) {

            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                unzipFile(entry.getName(), zis);
                zis.closeEntry();
                entry = zis.getNextEntry();
            }
        }
    }

    /**
     * Reads the image names from the unpacked schema.properties before deleting that file last,
     * since the names can't be found once it is gone. If schema.properties is missing, the call
     * fails with FileNotFoundException before anything is deleted.
     */
    public void clearWorkFolder() throws IOException {

        Properties vars = varsFromWorkFolder();

        // An image key that is not set gives null, which deleteFile ignores.
        deleteFile(vars.getProperty(LOGO_IMAGE_VAR_NAME));
        deleteFile(vars.getProperty(LOGIN_BG_IMAGE_VAR_NAME));
        deleteFile(CSS_LOGIN_TEMPLATE);
        deleteFile(CSS_TEMPLATE);
        deleteFile(VAR_FILE);
    }

    private Properties varsFromWorkFolder() throws IOException {
        Properties vars = new Properties();

        try (FileInputStream fis = new FileInputStream(new File(workFolder, VAR_FILE));) {
            vars.load(fis);
        }
        return vars;
    }


    /**
     * A null name or a file that does not exist is skipped.
     */
    private void deleteFile(String fileName) throws IOException {
        if (null != fileName) {
            File aFile = fileInWorkFolder(fileName);
            if (aFile.exists()) {
                aFile.delete();
            }
        }
    }

    /**
     * Serializes the properties and swaps them in as the schema.properties entry; the other
     * entries keep their content.
     */
    public byte[] replaceVariables(Properties newVar) throws IOException {
        byte[] varData = propsToData(newVar);
        data = updateFile(VAR_FILE, new ByteArrayInputStream(varData));
        return data;
    }

    /**
     * Removes the entry currently named by varName, adds newImage under logoName, and records
     * logoName in the variables, or removes the key when logoName is null. For example, with
     * logo_image=a.png, replaceImage("logo_image", "b.png", bytes) drops a.png, appends b.png and
     * rewrites logo_image=b.png.
     */
    public byte[] replaceImage(String varName, String logoName, byte[] newImage) throws IOException {
        Properties vars;
        try {
            vars = varsFromZip();
        } catch (FileNotFoundException e) {
            // Without schema.properties the variables start empty and oldName is null, so no old
            // entry or cached file is removed.
            vars = new Properties();
        }

        String oldName = vars.getProperty(varName);

        // Replace in zip archive
        replaceInZip(data, oldName, logoName, newImage);

        // delete from work folder
        if (!StringUtils.isBlank(oldName)) {
            // Removes the unpacked copy of the old image so the work folder does not keep it; a
            // read-only file is made writable first.
            File cachedFile = fileInWorkFolder(oldName);
            if (cachedFile.exists() && cachedFile.isFile()) {
                if (!cachedFile.canWrite()) {
                    cachedFile.setWritable(true);
                }
                cachedFile.delete();
            }

        }

        if (null != logoName) {
            vars.setProperty(varName, logoName);
        } else {
            vars.remove(varName);
        }

        // Stored in data before replaceVariables, which rebuilds the archive from the data field.
        data = replaceInZip(data, oldName, logoName, newImage);

        data = replaceVariables(vars);

        return data;
    }

    /**
     * Entries named oldName, or newName when newContent is given, are dropped and newContent is
     * appended under newName; a null oldName matches nothing. A null zipFile is read as empty.
     */
    private byte[] replaceInZip(byte[] zipFile, String oldName, String newName, byte[] newContent) throws IOException {
        if (zipFile == null) {
            zipFile = new byte[0];
        }
        // The input length only sets the starting buffer capacity.
        ByteArrayOutputStream out = new ByteArrayOutputStream(zipFile.length);

        try (ZipOutputStream zos = new ZipOutputStream(out);
             ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipFile))) {

            ZipEntry oldEntry = zis.getNextEntry();
            while (oldEntry != null) {
                // Example: oldName a.png and newName b.png with content skips both a.png and
                // b.png, then writes b.png once at the end, so no name is duplicated.
                if (!oldEntry.getName().equals(oldName)
                        && (null == newContent || !oldEntry.getName().equals(newName))) {
                    copyEntry(zos, oldEntry.getName(), zis);
                }
                zis.closeEntry();
                oldEntry = zis.getNextEntry();
            }

            if (null != newContent) {
                writeEntry(zos, newName, newContent);
            }

        }

        return out.toByteArray();
    }

    /**
     * Throws FileNotFoundException when the archive is null or has no schema.properties;
     * replaceImage and hasTemplates catch that exception type.
     */
    public Properties varsFromZip() throws IOException {
        Properties props = new Properties();

        byte[] bytes = findEntry(VAR_FILE);

        props.load(new ByteArrayInputStream(bytes));

        return props;
    }

    /**
     * Scans entries in order and returns the bytes of the first exact name match; it never returns
     * null and reports a missing entry with FileNotFoundException.
     */
    protected byte[] findEntry(String entryName) throws IOException {
        if (null != data) {
            try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data))) {

                ZipEntry entry = zis.getNextEntry();
                while (entry != null) {
                    try {
                        if (entry.getName().equals(entryName)) {
                            return extractCurrentEntry(zis);
                        }
                    } finally {
                        zis.closeEntry();
                    }
                    entry = zis.getNextEntry();
                }
            }
        }
        throw new FileNotFoundException(entryName);
    }

    /**
     * ZipInputStream signals the end of the current entry with -1, so only that entry's bytes are
     * collected.
     */
    private byte[] extractCurrentEntry(ZipInputStream zis) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(BUF_SIZE);
        byte[] buf = new byte[BUF_SIZE];

        int count = zis.read(buf);

        while (count > 0) {
            bos.write(buf, 0, count);
            count = zis.read(buf);
        }
        return bos.toByteArray();
    }

    private byte[] propsToData(Properties vars) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(BUF_SIZE);
        // Even an empty comment makes store write a comment line and a timestamp line before the
        // keys.
        vars.store(bos, "");
        return bos.toByteArray();
    }

    /**
     * Unlike updateFile, this keeps the replaced entry at its original position and appends it
     * only when no entry matched.
     */
    private byte[] updateZip(byte[] zipFile, String entryName, byte[] newData) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(zipFile.length);

        try (ZipOutputStream zos = new ZipOutputStream(out);
             ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipFile))) {

            ZipEntry oldEntry = zis.getNextEntry();
            // Copy all entries, writing the new data in place of the named one
            boolean updated = false;
            while (oldEntry != null) {
                if (oldEntry.getName().equals(entryName)) {
                    writeEntry(zos, entryName, newData);
                    updated = true;
                } else {
                    copyEntry(zos, oldEntry.getName(), zis);
                }
                zis.closeEntry();
                oldEntry = zis.getNextEntry();
            }
            if (!updated) {
                writeEntry(zos, entryName, newData);
            }
        }

        return out.toByteArray();
    }

    /**
     * The entry is closed in finally so it is ended even when the write fails.
     */
    private void writeEntry(ZipOutputStream zos, String entryName, byte[] newData) throws IOException {
        try {
            zos.putNextEntry(new ZipEntry(entryName));
            zos.write(newData);
        } finally {
            zos.closeEntry();
        }
    }

    /**
     * A null stream writes no entry at all. Otherwise the stream is copied until read returns zero
     * or less, which for a ZipInputStream is the end of the current entry.
     */
    private void copyEntry(ZipOutputStream zos, String entryName, InputStream inStream) throws IOException {
        if (inStream != null) {
            try {
                zos.putNextEntry(new ZipEntry(entryName));

                byte[] buf = new byte[BUF_SIZE];

                int readCount = inStream.read(buf);

                while (readCount > 0) {
                    zos.write(buf, 0, readCount);
                    readCount = inStream.read(buf);
                }
            } finally {
                zos.closeEntry();
            }
        }
    }

    private byte[] cloneData() {
        byte[] newData = new byte[data.length];
        System.arraycopy(data, 0, newData, 0, data.length);
        return newData;
    }


    /**
     * Both paths are made canonical, which resolves ".." and links, before the prefix test. For
     * example, with work folder /w, the name a/../b.png gives /w/b.png and is accepted, while ../x
     * is rejected.
     */
    private File fileInWorkFolder(String name) throws IOException {
        File base = workFolder.getCanonicalFile();
        File target = new File(workFolder, name).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Entry is outside of the work folder: " + name);
        }
        return target;
    }

    private void unzipFile(String name, ZipInputStream zis) throws IOException {
        byte[] buf = new byte[BUF_SIZE];
        // Creates the file or truncates an existing one.
        try (FileOutputStream fos = new FileOutputStream(fileInWorkFolder(name))) {

            int readCount = zis.read(buf);
            while (readCount > 0) {
                fos.write(buf, 0, readCount);
                readCount = zis.read(buf);
            }
        }
    }

    /**
     * Command-line entry: the first argument is the work folder and the second is the archive file
     * to unpack there; I/O errors are printed, not rethrown.
     */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("Not enought parameters");
            System.out.println("Specify Work dir followed by a zip archive with schema files");
        } else {
            String dir = args[0];
            String archive = args[1];
            try {
                byte[] data = readFile(archive);
                UIThemeProcessor proc = new UIThemeProcessor(new File(dir), data);
                proc.unpack();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] readFile(String archive) throws IOException {
        File arch = new File(archive);
        if (!arch.exists()) {
            throw new FileNotFoundException(archive);
        }
        long fileSize = arch.length();
        // A byte array can't hold more than Integer.MAX_VALUE bytes, so longer files are rejected
        // before allocating.
        if (Integer.MAX_VALUE < fileSize) {
            throw new IOException("File is too big: " + fileSize);
        }

        byte[] res = new byte[(int) fileSize];
        try (FileInputStream fis = new FileInputStream(arch);) {

            fis.read(res);
        }
        return res;
    }

    private void copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[BUF_SIZE];

        int count = from.read(buf);
        while (count > 0) {
            to.write(buf, 0, count);
            count = from.read(buf);
        }
    }

    /**
     * Looks up the image entry name in schema.properties and copies that entry's bytes to the
     * stream, which stays open. Nothing is written when the variable is not set, but a named entry
     * that is missing from the archive raises FileNotFoundException.
     */
    public void writeImageToStream(String varName, OutputStream outputStream) throws IOException {
        Properties properties = varsFromZip();
        String name = properties.getProperty(varName);
        if (name != null) {
            byte[] data = findEntry(name);
            copyStream(new ByteArrayInputStream(data), outputStream);
        }
    }

    public byte[] updateLoginTemplate(InputStream inputStream) throws IOException {
        return updateFile(CSS_LOGIN_TEMPLATE, inputStream);
    }

    public byte[] updateMainTemplate(InputStream inputStream) throws IOException {
        return updateFile(CSS_TEMPLATE, inputStream);
    }


    /**
     * Copies every entry except entryName, then appends entryName from the stream, so the replaced
     * entry moves to the end. A null data field gives an archive with only the new entry, and a
     * null stream removes the entry. The result becomes the new data field.
     */
    private byte[] updateFile(String entryName, InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(BUF_SIZE);

        try (ZipOutputStream zos = new ZipOutputStream(bos); ){
            if (data != null) {
                try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data)); ) {

                    ZipEntry oldEntry = zis.getNextEntry();
                    // Copy all entries except the one being replaced
                    while (oldEntry != null) {
                        if (!oldEntry.getName().equals(entryName)) {
                            copyEntry(zos, oldEntry.getName(), zis);
                        }
                        zis.closeEntry();
                        oldEntry = zis.getNextEntry();
                    }
                }
            }
            copyEntry(zos, entryName, inputStream);
        }
        data = bos.toByteArray();
        return data;
    }

    /**
     * Returns true only when both CSS templates are present; the first missing one, or a null
     * archive, gives false through FileNotFoundException.
     */
    public boolean hasTemplates() throws IOException {
        try {
            boolean res = findEntry(CSS_LOGIN_TEMPLATE) != null;
            res &= findEntry(CSS_TEMPLATE) != null;
            return res;
        } catch (FileNotFoundException e) {
            return false;
        }
    }
}
