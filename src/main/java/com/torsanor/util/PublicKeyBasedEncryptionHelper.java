/*
 * Command-line tool that encrypts a plaintext password with the public key CertificateHelper
 * returns for "hub", built from the given home directory. It then Base64-encodes the ciphertext
 * and prints both the plaintext and the encrypted value.
 */
package com.torsanor.util;

import com.torsanor.util.base64.Base64;
import com.quanotro.sif.client.CertificateHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PublicKeyBasedEncryptionHelper {

	public static void main(String[] args) {
		// Exactly two arguments are expected: the password first and the home directory second.
		// Any other count prints usage and stops.
		if (args.length != 2) {
			System.out.println("\nUsage:");
			System.out.println("java -classpath quanotro-api.jar;quanotro-common.jar;quanotro-server.jar com.torsanor.util.PublicKeyBasedEncryptionHelper <password in plain text> <hub server home directory>");
			return;
		}
		
		CertificateHelper certHelper = new CertificateHelper(args[1]);
		String encryptedValue = "";
		PublicKey publicKey = certHelper.getPublicKey("hub");
		if (publicKey == null) {
			System.out.println("Please use hub server home as value mentioned in cmxserver.properties for property named cmx.home");
		}
		// If one of the listed crypto exceptions is thrown, only its stack trace is printed.
		// encryptedValue then stays the empty string, so the final line shows an empty encrypted
		// password.
		try {
			encryptedValue = Base64.encodeBytes(certHelper.encrypt(args[0].getBytes(StandardCharsets.UTF_8), publicKey), 8);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
				| IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}
		
		System.out.println("\nPlaintext Password: " + args[0]);
		System.out.println("Encrypted Password: " + encryptedValue);
	}

}
