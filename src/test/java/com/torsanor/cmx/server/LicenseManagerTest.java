/*
 * Checks that verifyAndLoadLicense leaves the licence invalid, enables no feature and exposes no
 * properties, both for a home with no licence file and for one whose licence file holds plain
 * property lines with no signature.
 */
package com.torsanor.cmx.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the licence of a server home the way the server does at start-up and checks that a home
 * without a signed licence turns no feature on.
 */
class LicenseManagerTest {

    /**
     * JUnit gives each test a new empty directory, so the first test's home has no license folder
     * at all.
     */
    @TempDir
    Path home;

    @Test
    void homeWithoutLicenceFileLeavesLicenceInvalid() {
        LicenseManager manager = LicenseManager.getInstance();

        manager.verifyAndLoadLicense(home.toString());

        assertFalse(manager.isLicenseValid());
        assertFalse(manager.isFeatureEnabled("quanotro.smart_search"));
        assertTrue(manager.getLicenseProperies().isEmpty());
    }

    @Test
    void unsignedLicenceFileEnablesNoFeature() throws Exception {
        Files.createDirectory(home.resolve("license"));
        // Only property lines, with no signature, so the file's claim of smart search and a far
        // expiry must be ignored.
        Files.writeString(home.resolve("license/quanotro.license"),
                "quanotro.smart_search=YES\nquanotro.license.expires_on=2999-12-31\n");
        LicenseManager manager = LicenseManager.getInstance();

        manager.verifyAndLoadLicense(home.toString());

        assertFalse(manager.isLicenseValid());
        assertFalse(manager.isFeatureEnabled("quanotro.smart_search"));
        assertNull(manager.getLicenseProperty("quanotro.license.expires_on"));
    }
}
