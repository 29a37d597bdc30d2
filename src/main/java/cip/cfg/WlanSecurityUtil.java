/*
 * Decrypts a file of hex text with an RSA private key read from a PEM file and writes the
 * recovered text to another file. decrypt loads the key, then uses readFileContent and
 * hexStringToByteArray to turn the input into bytes. It decodes those bytes block by block with
 * PKCS#1 v1.5 padding.
 */
package cip.cfg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Security;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;

public class WlanSecurityUtil {

	// Variables
	private final String privKeyFileName = "/etc/wifi/privkey.pem";

	/**
	 *
	 * @param encrFileName String
	 * @param decryptFileName String
	 *
	 */
	public void decrypt(String encrFileName, String decryptFileName) {

		// Exceptions from loading the key, reading, converting or decrypting are caught at the end
		// and traced at info level. The output file is written only after every block decrypts.
		String result = "";
		TraceDefaults.traceInterface.info(this.getClass().getName(), " ", "Enter decrypt() with file: " +
				encrFileName);

		try {
			Security.addProvider(new BouncyCastleProvider());

			PEMParser pemParser = null;
			PrivateKeyInfo privKeyInfo = null;
			AsymmetricKeyParameter privateKey = null;

			FileReader fr = new FileReader(new File(privKeyFileName));

			pemParser = new PEMParser(fr);

			Object pemContent;
			try {
				pemContent = pemParser.readObject();
			} finally {
				pemParser.close();
			}

			// The PEM file must hold a key pair, since any other PEM object makes this cast throw.
			privKeyInfo = ((PEMKeyPair) pemContent).getPrivateKeyInfo();
			privateKey = PrivateKeyFactory.createKey(privKeyInfo);

			AsymmetricBlockCipher eng2 = new RSAEngine();
			eng2 = new PKCS1Encoding(eng2);

			eng2.init(false, privateKey);

			String encryptStr = "";
			byte[] encData = null;

			encryptStr = readFileContent(encrFileName);

			encData = hexStringToByteArray(encryptStr);

			// Each ciphertext block is as long as the RSA modulus in bytes, for example 256 bytes
			// (512 hex characters) for a 2048-bit key. The last block is cut to whatever remains,
			// and i always advances by the full block size.
			int length = eng2.getInputBlockSize();
			int i = 0;
			while (i < encData.length) {
				if (i + length > encData.length) {
					length = encData.length - i;
				}

				byte[] decoded = eng2.processBlock(encData, i, length);

				// Decoded char to string
				String decodedStr = new String(decoded);
				// Each block's plaintext is decoded separately with the platform default charset
				// and appended in order.
				result += decodedStr;
				i += eng2.getInputBlockSize();
			}

			// write data
			BufferedWriter writer = new BufferedWriter(new FileWriter(decryptFileName));
			writer.write(result);
			writer.close();

		} catch (Exception e) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", e.getMessage());
		}
	}



	/**
	 * Packs each pair of hex digits into one byte, high digit first; for example, "4f" gives 0x4F.
	 * An odd-length string throws StringIndexOutOfBoundsException when the last pair has no second
	 * digit.
	 */
	private byte[] hexStringToByteArray(String hexString) {
		int length = hexString.length();
		byte[] buffer = new byte[length / 2];

		for (int i = 0; i < length; i += 2) {
			buffer[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));

		}

		return buffer;
	}

	/**
	 * Reads the whole file as characters in 1024-char chunks, tracing each chunk's text at info
	 * level, and closes the reader even if a read fails.
	 */
	private String readFileContent(String fileName) throws IOException {

		int charRead = 0;
		char[] buffer = new char[1024]; // read in chunks of 1K

		StringBuffer fileData = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			while ((charRead = reader.read(buffer)) != -1) {
				fileData.append(buffer, 0, charRead);
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "readData: " + new String(buffer, 0, charRead));
			}
		} finally {
			reader.close();
		}
		return fileData.toString();
	}

}
