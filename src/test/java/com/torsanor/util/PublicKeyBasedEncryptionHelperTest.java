/*
 * Builds a throwaway hub home in a temporary directory and runs the tool's main with a password
 * and that home. It captures what main prints and decrypts the printed value with the private key
 * from the same key store. keytool makes the key pair, and the properties file points the tool at
 * that store, so the tool and the check share one key.
 */
package com.torsanor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quanotro.sif.client.CertificateHelper;
import com.torsanor.util.base64.Base64;

/**
 * Runs the password encryption tool through its command-line entry against a hub home whose key
 * store holds a "hub" key pair made for the test.
 */
class PublicKeyBasedEncryptionHelperTest {

    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards; here it serves as the
     * hub home.
     */
    @TempDir
    Path home;

    @Test
    void mainPrintsPasswordEncryptedForTheHubKey() throws Exception {
        Path store = home.resolve("hub.p12");
        // Uses the keytool of the running JDK, so nothing needs to be on the path. The getKey call
        // below reads the same alias, hub, and the same store password.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "hub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=hub",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "changeit")
                .inheritIO().start();
        // Exit code 0 means the store was written; every later step reads that file.
        assertEquals(0, keytool.waitFor());
        Files.createDirectory(home.resolve("resources"));
        // The key store path hub.p12 is relative and matches the file made in the home directory.
        // The three property names come from CertificateHelper, the class the check below also
        // uses.
        Files.writeString(home.resolve("resources/cmxserver.properties"),
                CertificateHelper.KEYSTORE_PROPERTY + "=hub.p12\n"
                + CertificateHelper.KEYSTORE_TYPE_PROPERTY + "=PKCS12\n"
                + CertificateHelper.KEYSTORE_PASSWORD_PROPERTY + "=changeit\n");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // main prints its result instead of returning it, so System.out is swapped for a UTF-8
        // stream over a buffer. The finally block puts the original stream back even when main
        // throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            PublicKeyBasedEncryptionHelper.main(new String[] {"s3cret-pw", home.toString()});
        } finally {
            System.setOut(stdout);
        }

        // Takes the first run of non-space characters after the label; if there is no match, the
        // assertion message shows everything that was printed.
        Matcher m = Pattern.compile("Encrypted Password: (\\S+)").matcher(out.toString(StandardCharsets.UTF_8));
        assertTrue(m.find(), out.toString(StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        PrivateKey hubKey = (PrivateKey) keyStore.getKey("hub", "changeit".toCharArray());
        // Decodes the Base64 text to bytes and decrypts them with the hub private key; getting the
        // original password back shows the tool encrypted it for that key.
        byte[] plain = new CertificateHelper(home.toString()).decrypt(Base64.decode(m.group(1)), hubKey);
        assertEquals("s3cret-pw", new String(plain, StandardCharsets.UTF_8));
    }
}
