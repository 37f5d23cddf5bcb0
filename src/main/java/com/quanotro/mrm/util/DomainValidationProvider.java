package com.quanotro.mrm.util;

import com.torsanor.cmx.server.UpdateableUrlClassLoader;
import com.torsanor.util.AppProperties;
import com.quanotro.mrm.repository.beans.validation.DomainValidation;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Provides an accessor to the {@link DomainValidation} instance deployed into the <i>domain-validation.jar</i> file
 * to validate an action on a domain before executing the action.
 * Usage:<br>
 * <pre>     {@code
 *          Optional<DomainValidation> validation = DomainValidationProvider.getInstance().domainValidation();
 *          if (validation.isPresent()) {
 *              final ValidationResult validationResult = validation.get().validate(context, userId);
 *          }
 *     }
 * </pre>
 */
public class DomainValidationProvider {

    /**
     * <i>domain-validation.jar</i> file name with validation implementation logic
     */
    public static final String DOMAIN_VALIDATION_JAR = AppProperties.getInstance().getProperty(
        "domain.validation.jar", "domain-validation.jar"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Path to the 'lib' folder inside the HUB installation
     *
     * `cmx.home` application property is pointing to the HUB installation
     */
    public static final String LIB_FOLDER =
        AppProperties.getInstance().getProperty("cmx.home") + File.separator + "lib" //$NON-NLS-1$ //$NON-NLS-2$
        + File.separator;

    /**
     * Max wait time in seconds of acquiring the Lock
     */
    public static final int MAX_LOCK_WAIT = 20;

    private static final Logger LOGGER = Logger.getLogger(DomainValidationProvider.class);
    /**
     * A fair lock: waiting threads get it in arrival order.
     */
    private static final ReentrantLock LOCK = new ReentrantLock(true);

    private static final DomainValidationProvider instance = new DomainValidationProvider();

    /**
     * classLoader being non-null is the initialized marker; both fields are static and shared by
     * all callers.
     */
    private static URLClassLoader classLoader = null;
    private static ServiceLoader<DomainValidation> serviceLoader = null;

    /**
     * Returns an accessor to domain validation provider
     */
    public static DomainValidationProvider getInstance() {
        return instance;
    }

    private DomainValidationProvider() {
        init();
    }

    private static void init() {
        if (isInitialized()) {
            return;
        }

        Optional<File> jarFile = resolveJarFile();
        if (jarFile.isPresent() && jarFile.get().exists()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("The [%s] file is found", jarFile.get().getAbsolutePath())); //$NON-NLS-1$
            }
            // Rechecked before and again inside the lock so threads that waited do not build a
            // second class loader.
            if (isInitialized()) {
                return;
            }

            // acquire lock
            try {
                // If the lock is not acquired within MAX_LOCK_WAIT seconds, initialization is
                // skipped for this call and retried on the next domainValidation call.
                if (!isInitialized() && LOCK.tryLock(MAX_LOCK_WAIT, TimeUnit.SECONDS)) {
                    classLoader = new UpdateableUrlClassLoader(
                        new URL[]{jarFile.get().toURI().toURL()}, DomainValidationProvider.class.getClassLoader());
                    // The service loader is lazy; implementations are only found when it is
                    // iterated.
                    serviceLoader = ServiceLoader.load(DomainValidation.class, classLoader);
                }
            } catch (MalformedURLException | InterruptedException e) {
                LOGGER.error(e.getLocalizedMessage(), e);
            } finally {
                // tryLock may have failed or never run, so unlock only when this thread holds the
                // lock.
                if (LOCK.isHeldByCurrentThread()) {
                    LOCK.unlock();
                }
            }
        } else {
            // validation is not configured
            LOGGER.warn(String.format("The [%s] file is not found, verify the [%s] HUB lib folder", //$NON-NLS-1$
                DOMAIN_VALIDATION_JAR, LIB_FOLDER));
        }
    }

    private static boolean isInitialized() {
        return classLoader != null;
    }

    private static Optional<File> resolveJarFile() {
        // A relative name is resolved against the working directory first, before the HUB lib
        // folder.
        File jarFile = new File(DOMAIN_VALIDATION_JAR);
        if (jarFile.exists()) {
            return Optional.of(jarFile);
        } else {
            File libFolder = new File(LIB_FOLDER);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(
                    "The [%s] file is not found, checking the [%s] HUB lib folder", //$NON-NLS-1$
                    DOMAIN_VALIDATION_JAR, LIB_FOLDER));
            }
            if (libFolder.exists() && libFolder.isDirectory()) {
                // The returned file may not exist; init checks that before loading.
                return Optional.of(new File(libFolder, DOMAIN_VALIDATION_JAR));
            } else {
                LOGGER.fatal(String.format("The [%s] HUB lib folder path is invalid", LIB_FOLDER)); //$NON-NLS-1$
                return Optional.empty();
            }
        }
    }

    /**
     * Returns an instance of the domain validation implementation or {@link Optional#empty()} if it fails to load
     * implementation
     */
    public Optional<DomainValidation> domainValidation() {
        // Retries loading on every call, so a jar added after startup is picked up while not yet
        // initialized.
        init();

        if (isInitialized()
            && serviceLoader != null
            && serviceLoader.iterator().hasNext()) {

            // Each call starts a new iterator and returns the first implementation found; any
            // others are ignored.
            return Optional.of(serviceLoader.iterator().next());
        }

        return Optional.empty();
    }
}
