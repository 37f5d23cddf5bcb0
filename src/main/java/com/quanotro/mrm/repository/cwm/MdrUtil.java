package com.quanotro.mrm.repository.cwm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.jmi.model.ModelPackage;
import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefPackage;
import javax.jmi.xmi.MalformedXMIException;

import org.apache.log4j.Logger;
import org.netbeans.api.mdr.CreationFailedException;
import org.netbeans.api.mdr.MDRManager;
import org.netbeans.api.mdr.MDRepository;
import org.netbeans.api.xmi.XMIReaderFactory;
import org.netbeans.api.xmi.XMIWriterFactory;

/**
 * Works with CWM models in the default metadata repository: creates, reads, writes and removes
 * named extents of the extended relational CWM package within a write transaction. The CWM
 * metamodel must already be loaded in the repository.
 */
public class MdrUtil {

    private static final Logger LOG = Logger.getLogger(MdrUtil.class);

    /**
     * Name of the metamodel package whose extents hold relational CWM models.
     */
    private static final String CWM_PACKAGE_NAME = "ExtRelational";

    /**
     * XMI version written by {@link #writeXMI(OutputStream, String)}.
     */
    private static final String XMI_VERSION = "1.2";

    private final MDRepository repository;

    /**
     * Connects to the default metadata repository.
     *
     * @throws IllegalStateException if there is no default repository
     */
    public MdrUtil() {
        // Resolved once at construction; every method of this instance then works on this one
        // repository.
        repository = MDRManager.getDefault().getDefaultRepository();
        if (repository == null) {
            throw new IllegalStateException("No default metadata repository");
        }
    }

    /**
     * Starts a write transaction; every call must be matched by {@link #endTransaction()}.
     */
    public void beginTransaction() {
        // The true argument asks for a writable transaction; createCWMExtent, loadXMI and
        // removeExtent change the repository and belong inside one.
        repository.beginTrans(true);
    }

    /**
     * Ends the transaction started by {@link #beginTransaction()}, committing its changes.
     */
    public void endTransaction() {
        // The no-argument form ends without marking failure, so changes made since
        // beginTransaction are kept.
        repository.endTrans();
    }

    /**
     * Creates a new extent of the extended relational CWM package. An extent of the same name is
     * removed first.
     *
     * @param extentName the name of the new extent
     * @throws CreationFailedException if the extent cannot be created
     */
    public void createCWMExtent(String extentName) throws CreationFailedException {
        // Removing first means a duplicate name replaces the existing extent, with all objects it
        // held, rather than being passed to createExtent.
        if (repository.getExtent(extentName) != null) {
            removeExtent(extentName);
        }
        // findCwmPackage throws CreationFailedException when the CWM metamodel is not loaded; an
        // extent of the same name is already removed by then.
        repository.createExtent(extentName, findCwmPackage());
    }

    /**
     * Returns an extent of the repository.
     *
     * @param extentName the extent name
     * @return the extent, or null if there is no extent of that name
     */
    public RefPackage getExtent(String extentName) {
        return repository.getExtent(extentName);
    }

    /**
     * Reads an XMI document into an extent.
     *
     * @param in the XMI document
     * @param extentName the name of the extent receiving the model
     * @throws IOException if the document cannot be read
     * @throws MalformedXMIException if the document is not valid XMI for the extent
     */
    public void loadXMI(InputStream in, String extentName) throws IOException, MalformedXMIException {
        // The extent must exist, so call createCWMExtent first; the null argument is the document
        // URI.
        XMIReaderFactory.getDefault().createXMIReader().read(in, null, getRequiredExtent(extentName));
    }

    /**
     * Writes an extent as an XMI document.
     *
     * @param out the stream receiving the document
     * @param extentName the name of the extent to write
     * @throws IOException if the document cannot be written
     */
    public void writeXMI(OutputStream out, String extentName) throws IOException {
        // An unknown extent name throws IllegalArgumentException before anything is written to the
        // stream.
        XMIWriterFactory.getDefault().createXMIWriter().write(out, getRequiredExtent(extentName), XMI_VERSION);
    }

    /**
     * Deletes an extent and all the objects it holds; an unknown name is ignored.
     *
     * @param extentName the extent name
     */
    public void removeExtent(String extentName) {
        RefPackage extent = repository.getExtent(extentName);
        if (extent != null) {
            // refDelete removes the extent together with every object in it.
            extent.refDelete();
        } else if (LOG.isDebugEnabled()) {
            // Guarded so the message string is built only when debug logging is on.
            LOG.debug("No extent " + extentName + " to remove");
        }
    }

    /**
     * Used by the XMI read and write so an unknown name fails with its name in the message.
     */
    private RefPackage getRequiredExtent(String extentName) {
        RefPackage extent = repository.getExtent(extentName);
        if (extent == null) {
            throw new IllegalArgumentException("No extent " + extentName);
        }
        return extent;
    }

    /**
     * Looks the extended relational package up in the metamodel extents of the repository.
     */
    private MofPackage findCwmPackage() throws CreationFailedException {
        String[] extentNames = repository.getExtentNames();
        for (int i = 0; i < extentNames.length; i++) {
            RefPackage extent = repository.getExtent(extentNames[i]);
            if (extent instanceof ModelPackage) {
                // Only metamodel extents are searched; every MOF package in each is compared by
                // name, and the first match wins.
                for (Iterator it = ((ModelPackage) extent).getMofPackage().refAllOfClass().iterator(); it.hasNext();) {
                    MofPackage mofPackage = (MofPackage) it.next();
                    if (CWM_PACKAGE_NAME.equals(mofPackage.getName())) {
                        return mofPackage;
                    }
                }
            }
        }
        // Reached when no metamodel extent holds a package named ExtRelational, including when the
        // repository has no extents.
        throw new CreationFailedException("The CWM metamodel is not loaded in the metadata repository");
    }
}
