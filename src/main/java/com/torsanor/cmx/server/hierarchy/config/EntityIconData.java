package com.torsanor.cmx.server.hierarchy.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Provides methods for managing Entity icon image files.
 */
public class EntityIconData {
    private final static Logger LOGGER = Logger.getLogger(EntityIconData.class);

    /**
     * These sizes are mutable statics; changing them alters which icons every later size filter
     * accepts.
     */
    public static int ICON_SIZE_SMALL = 16;
    public static int ICON_SIZE_LARGE = 48;

    /**
     * Keyed by the entry name inside the archive; each set orders entries by upper-case archive
     * name and then icon name, so the first entry is the one lookups read from.
     */
    private Map<String, SortedSet<EntityIconEntry>> fileToEntrySet = new HashMap<String, SortedSet<EntityIconEntry>>();
    /**
     * Keyed by the upper-case archive name without path, as produced by EntityIconEntry, not by
     * the full path passed in.
     */
    private Map<String, SortedSet<EntityIconEntry>> zipToEntrySet = new HashMap<String, SortedSet<EntityIconEntry>>();
    /**
     * Cache of decoded icons; an entry is dropped whenever its file name is included again, so a
     * later archive's content is re-read.
     */
    protected Map<String, ImageIcon> fileToIcon = new HashMap<String, ImageIcon>();

    private static final EntityIconData INSTANCE = new EntityIconData();

    /**
     * Get the instance of this class.
     * 
     * @return Instance of this class.
     */
    public static EntityIconData getInstanceData() {
        return INSTANCE;
    }

    /**
     * Clear all file and zip /jar file data stored by this object.
     */
    public void clear() {
        fileToIcon.clear();
        fileToEntrySet.clear();
        zipToEntrySet.clear();
    }

    /**
     * Include the icon files in the given zip / jar files. If a file is in multiple zip / jar files,
     * the file name will be stored for each occurance.
     * 
     * @param zipFileNames -
     *        Name (full path) of zip / jar files containing the entity icon files.
     * @throws IOException
     *         If any of the zip / jar files could not be accessed.
     */
    public void includeFiles(Collection<String> zipFileNames) throws IOException {
        for (String zipFileName : zipFileNames) {
            includeFile(zipFileName);
        }
    }

    /**
     * Include the icon files in the given zip / jar file.
     * 
     * @param zipFilePath -
     *        Name (full path) of zip / jar files containing the entity icon files.
     * @throws IOException
     *         If a error occurs attempting to read the file.
     */
    private void includeFile(String zipFilePath) throws IOException {
        // The archive is not closed if reading its entries throws, and entries already added
        // before the failure stay recorded.
        ZipFile zipFile = new ZipFile(zipFilePath);

        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry zipEntry = entries.nextElement();
            if (zipEntry.isDirectory()) {
                continue;
            }

            String curFile = zipEntry.getName();

            EntityIconEntry entry = new EntityIconEntry(curFile, zipFilePath);
            String zipFileName = entry.getZipFileName();

            // Two archives with the same base name in different directories compare equal, so the
            // second is not added and no duplicate warning is logged for it.
            fileToEntrySet.putIfAbsent(curFile, new TreeSet<EntityIconEntry>());
            (fileToEntrySet.get(curFile)).add(entry);
            // Counted after the add, so the warning appears once per extra archive that holds the
            // file.
            if (fileToEntrySet.get(curFile).size() > 1) {
                LOGGER.warn("File " + curFile + " exists in multiple Zip / Jar files.");
            }
            zipToEntrySet.putIfAbsent(zipFileName, new TreeSet<EntityIconEntry>());
            (zipToEntrySet.get(zipFileName)).add(entry);

            // Clearing the cached icon forces getImageIcon to decode again from whichever archive
            // now sorts first.
            fileToIcon.remove(curFile);
        }

        zipFile.close();
    }

    /**
     * Get the data for the given file.
     * 
     * @param fileName
     *        Name of an icon file.
     * @return Data in the file as a byte array.
     * @throws IOException
     *         If the file is not found or an error occurs attempting to read the file.
     */
    public byte[] getFileData(String fileName) throws IOException {
        Set<EntityIconEntry> entries = fileToEntrySet.get(fileName);
        if ((entries == null) || entries.isEmpty()) {
            throw new IOException("File " + fileName + " not found in any Zip / Jar files.");
        }
        // The set is sorted, so the archive whose upper-case name sorts first wins when a file is
        // duplicated, not the one included last.
        String zipFileName = entries.iterator().next().getZipFileFullName();

        ZipFile zipFile = new ZipFile(zipFileName);
        // Uses the name recorded when the archive was read; if the archive changed on disk since,
        // the entry may be missing and the stream call fails.
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        InputStream fromZip = zipFile.getInputStream(zipEntry);

        byte[] buffer = new byte[1000];
        int bytesRead = 0;
        ByteArrayOutputStream imageData = new ByteArrayOutputStream();
        // Copies in 1000-byte chunks until read reports end of stream.
        while ((bytesRead = (fromZip.read(buffer))) > 0) {
            imageData.write(buffer, 0, bytesRead);
        }

        // Close the objects used for data IO.
        fromZip.close();
        zipFile.close();

        byte[] result = imageData.toByteArray();
        imageData.close();

        return result;
    }

    /**
     * Get the URL for the given file.
     * 
     * @param fileName
     *        Name of an icon file.
     * @return URL for the given file or null if the file could not be found.
     */
    public URL getFileUrl(String fileName) {
        Set<EntityIconEntry> entries = fileToEntrySet.get(fileName);
        if ((entries == null) || entries.isEmpty()) {
            return null;
        }
        String zipFileName = entries.iterator().next().getZipFileFullName();

        URL retVal = null;
        try {
            // Builds a jar URL of the form jar:file:/path/icons.jar!/name so the resource can be
            // opened in place.
            retVal = new URL("jar:" + new File(zipFileName).toURL().toExternalForm() + "!/" + fileName);
        } catch (MalformedURLException e) {
            LOGGER.error("Unable to create a URL from " + zipFileName, e);
        }

        return retVal;
    }

    /**
     * Get the unique Entity icon file names found in the given zip / jar file name.
     * 
     * @param zipFileName -
     *        Name (upper case, without path) of a zip / jar file.
     * @return Unmodifiable Set of EntityIconEntry objects for the files contained in the given zip
     *         / jar file.
     */
    public Set<EntityIconEntry> getFilesInZip(String zipFileName) {
        // The key is upper case without path, so callers must pass e.g. ICONS.JAR for
        // /opt/icons.jar.
        Set<EntityIconEntry> entries = zipToEntrySet.get(zipFileName);
        if (entries == null) {
            return Collections.<EntityIconEntry> emptySet();
        }
        return Collections.unmodifiableSet(entries);
    }

    /**
     * Indicates if the given file is duplicated in more than one zip / jar file.
     * 
     * @param fileName
     *        Name of an icon file.
     * @return True if the file exits in more than one zip / jar file; otherwise, false.
     */
    public boolean isDuplicated(String fileName) {
        Set<EntityIconEntry> entries = fileToEntrySet.get(fileName);
        if (entries == null) {
            return false;
        }
        return (entries.size() > 1);
    }

    /**
     * Get the names of the zip / jar files containing Entity icon files.
     * 
     * @return Unmodifiable Set of zip / jar file names.
     */
    public Set<String> getZipFiles() {
        // A live view: later includes or clear show through it.
        return Collections.unmodifiableSet(zipToEntrySet.keySet());
    }

    /**
     * Get the Entity icon file names.
     * 
     * @return Unmodifiable Set of icon file names.
     */
    protected Set<String> getIconFileNames() {
        return Collections.unmodifiableSet(fileToEntrySet.keySet());
    }

    /**
     * Get an ImageIcon object for the given file.
     * 
     * @param fileName
     *        Name of an icon file.
     * @return ImageIcon object or null if the file could not be found.
     */
    public ImageIcon getImageIcon(String fileName) {
        ImageIcon icon = fileToIcon.get(fileName);
        if (icon == null) {
            try {
                // A read failure is logged and null is returned; nothing is cached, so the next
                // call tries again.
                icon = new ImageIcon(getFileData(fileName));
                fileToIcon.put(fileName, icon);
            } catch (IOException ioex) {
                LOGGER.error("Error when creating an ImageIcon for file " + fileName, ioex);
            }
        }

        return icon;
    }

    /**
     * Get an ImageIcon object for the files stored by this object.
     * 
     * @param largeIcons
     *        Indicates if the large icon size should be returned.
     * @return Sorted Map of file names to ImageIcons; empty if no ImageIcon of the size could be found.
     */
    public SortedMap<String, ImageIcon> getImageIcons(boolean largeIcons) {
        SortedMap<String, ImageIcon> result = new TreeMap<String, ImageIcon>();

        // Decodes and caches every known icon, not just those of the requested size.
        for (String curName : getIconFileNames()) {
            ImageIcon curIcon = getImageIcon(curName);
            if (largeIcons) {
                if (isLargeIcon(curIcon)) {
                    result.put(curName, curIcon);
                }
            } else {
                if (isSmallIcon(curIcon)) {
                    result.put(curName, curIcon);
                }
            }
        }

        return result;
    }

    /**
     * Indicates if the given ImageIcon is the small size.
     * 
     * @param imageIcon
     *        An ImageIcon object.
     * @return True if the imageIcon is the small size; otherwise, false.
     */
    public static boolean isSmallIcon(ImageIcon imageIcon) {
        return isIconSize(imageIcon, ICON_SIZE_SMALL);
    }

    /**
     * Indicates if the given ImageIcon is the large size.
     * 
     * @param imageIcon
     *        An ImageIcon object.
     * @return True if the imageIcon is the large size; otherwise, false.
     */
    public static boolean isLargeIcon(ImageIcon imageIcon) {
        return isIconSize(imageIcon, ICON_SIZE_LARGE);
    }

    /**
     * Indicates if the given ImageIcon is the given size.
     * 
     * @param imageIcon
     *        An ImageIcon object.
     * @param size
     *        Size to be tested.
     * @return True if the imageIcon is the given size; otherwise, false.
     */
    private static boolean isIconSize(ImageIcon imageIcon, int size) {
        if (imageIcon == null) {
            return false;
        }

        // Both sides must match exactly; a 16 by 48 image is neither small nor large.
        return (imageIcon.getIconHeight() == size) && (imageIcon.getIconWidth() == size);
    }

}
