package com.quanotro.testsupport;

import com.quanotro.sif.client.CertificateHelper;
import com.torsanor.util.AppProperties;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The hub's key store for tests: a key pair under the alias "hub", made by the JDK's keytool in a
 * temporary folder (removed when the JVM ends) with a password made up per JVM, and handed to the
 * server's settings in memory ({@link CertificateHelper#KEYSTORE_PROPERTY} and the type and password
 * beside it), so that the hub encrypts and decrypts the secrets it keeps as a configured server does.
 * <p>
 * CertificateHelper reads its key store once per JVM, so this is installed before the first test
 * class runs (an extension found by JUnit's automatic detection, see junit-platform.properties) and
 * again, as a no-op, by {@link TestDatabases#start()}.
 */
public final class HubKeyStore implements BeforeAllCallback {

    /**
     * Read and set only inside the synchronized install().
     */
    private static boolean installed;

    /**
     * Installs the key store before a test class, once per JVM.
     */
    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        install();
    }

    /**
     * Makes the key store and sets the server's settings to it, once per JVM.
     *
     * @throws Exception if keytool fails, or the hub has read its key store settings already
     */
    public static synchronized void install() throws Exception {
        if (installed) {
            return;
        }
        Path dir = Files.createTempDirectory("hub-keystore");
        Path store = dir.resolve("hub.p12");
        // The file is deleted before its folder, since a folder that still holds a file is not
        // deleted.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            store.toFile().delete();
            dir.toFile().delete();
        }));
        String password = UUID.randomUUID().toString();
        // The validity is in days, enough for one test run.
        ProcessBuilder keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "hub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=hub", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass:env", "HUB_KEYSTORE_PASSWORD");
        // The password goes through the environment (-storepass:env) so that it is not on
        // keytool's command line.
        keytool.environment().put("HUB_KEYSTORE_PASSWORD", password);
        Process process = keytool.redirectErrorStream(true).start();
        // All output is read before waitFor so that keytool cannot block on a full pipe; errors
        // are merged in for the message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the hub key store: " + output);
        }
        Map<String, String> settings = new HashMap<String, String>();
        settings.put(CertificateHelper.KEYSTORE_PROPERTY, store.toString());
        settings.put(CertificateHelper.KEYSTORE_TYPE_PROPERTY, "PKCS12");
        settings.put(CertificateHelper.KEYSTORE_PASSWORD_PROPERTY, password);
        AppProperties.getInstance().addProperties(settings);
        // No "hub" key means CertificateHelper loaded other settings before these; installed stays
        // false, so a later call makes a new store.
        if (CertificateHelper.getInstance().getPublicKey("hub") == null) {
            throw new IllegalStateException("The hub read its key store settings before this key store was installed: "
                    + "src/test/resources (junit-platform.properties) must be on the test class path");
        }
        installed = true;
    }
}
