/*
 * Keeps one icon set per ORS id, built from the zip files in that ORS's "Icons" blob folder. On a
 * cache miss, getIcons syncs the icon blobs from the database into the folder and then rebuilds
 * the set from the zip files. The rebuilt set is held through a soft reference. The nested
 * Listener drops an ORS's entry when its repository changes or its database is removed, so the
 * next call reloads it. All access to the shared map happens under the map's own lock.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.hierarchy.config.BlobHelper;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobRequestProcessor;
import com.torsanor.cmx.server.hierarchy.config.BlobResponse;
import com.torsanor.cmx.server.hierarchy.config.EntityIconData;
import com.valmeto.mdm.util.RepositoryChangeListener;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/**
 * Caches, per ORS, the icon zip files synced from the database to the local file system.
 */
public class IconLoader {
    private static final Logger LOGGER = Logger.getLogger(IconLoader.class);

    /**
     * Keyed by ORS id. The garbage collector may clear a value at any time, and callers treat a
     * cleared reference as a miss.
     */
    private static final Map<String, SoftReference<EntityIconData>> ORS_ICONS = new HashMap<String, SoftReference<EntityIconData>>();

    /**
     * Evicting the entry is enough here. Rebuilding is left to the next getIcons call.
     */
    public static class Listener implements RepositoryChangeListener {

        @Override
        public void onDatabaseRemoved(String databaseId) {
            synchronized (ORS_ICONS) {
                ORS_ICONS.remove(databaseId);
            }
        }

        @Override
        public void onRepositoryChange(String databaseId,
                Timestamp currentDbDate) {
            synchronized (ORS_ICONS) {
                ORS_ICONS.remove(databaseId);
            }
        }

    }
    /**
     * A missing, unreadable or empty folder yields an empty EntityIconData rather than an error.
     */
    private static EntityIconData reloadIconsFromLocalDir(String orsId)
            throws IOException {
        File iconDir = new File(BlobHelper.getBlobFolder(orsId,
                "Icons"));
        EntityIconData entityIconData = new EntityIconData();
        Set<String> zipFiles = listZipFiles(iconDir);
        if (zipFiles != null) {
            entityIconData.includeFiles(zipFiles);
        }
        return entityIconData;
    }

    public static EntityIconData getIcons(String orsId) throws IOException {
        // This fast path reads the map under the lock, and a cleared or missing
        // reference falls through to a full reload.
        SoftReference<EntityIconData> reference;
        synchronized (ORS_ICONS) {
            reference = ORS_ICONS.get(orsId);
        }
        EntityIconData iconData;
        if (reference != null && ((iconData = reference.get()) != null)) {
            return iconData;
        }
        // Doing the database sync and the folder read under the lock means two reloads never write
        // to the folder at the same time. Callers that hit the cache are not blocked by this lock.
        synchronized (ORS_ICONS) {
            loadIconsFromDbToLocalDir(orsId);
            iconData = reloadIconsFromLocalDir(orsId);
            ORS_ICONS.put(orsId, new SoftReference<EntityIconData>(iconData));
            return iconData;
        }

    }

    /**
     * Database and XML failures are only logged. getIcons then builds from whatever zip files are
     * already in the local folder. Only an IOException reaches the caller.
     */
    private static void loadIconsFromDbToLocalDir(String orsId)
            throws IOException {
        try {
            DataSourceConnectionData connection = DataSourceConnectionData
                    .createFromDatabaseId(orsId);
            BlobRequest blobRequest = BlobRequest.getInstanceForIcons(true);
            BlobRequestProcessor processor = new BlobRequestProcessor(
                    connection, blobRequest);
            BlobResponse blobResponse = processor.process();
            blobResponse.syncFolder(orsId);
        } catch (DataAccessException e) {
            LOGGER.error("Failed to get Zip file from ORS " + orsId, e);
        } catch (TransformerException e) {
            LOGGER.error("Failed to get Zip file from ORS " + orsId, e);
        } catch (ParserConfigurationException e) {
            LOGGER.error("Failed to get Zip file from ORS " + orsId, e);
        }
    }

    private static class ZipFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // The match ignores case, so "a.ZIP" is accepted.
            return name.toLowerCase().endsWith(".zip");
        }
    }

    /**
     * Returns null, not an empty set, when the folder is missing, is not a directory, cannot be
     * read, or cannot be listed. Example: /x/Icons with a.zip, b.ZIP and c.txt gives
     * {"/x/Icons/a.zip", "/x/Icons/b.ZIP"}.
     */
    private static Set<String> listZipFiles(File iconDir) {
        Set<String> zipFiles = null;
        if (iconDir.exists() && iconDir.isDirectory() && iconDir.canRead()) {
            String[] zips = iconDir.list(new ZipFileFilter());
            if (zips != null) {
                zipFiles = new HashSet<String>();
                for (String zip : zips) {
                    zipFiles.add(iconDir.getAbsolutePath() + File.separator
                            + zip);
                }
            }
        }
        
        return zipFiles;
    }


}
