/*
 * Turns a WLAN profile file into a password-encrypted OpenPGP message and back again.
 * encryptWlanConfig loads the file with readFileIntoByteArray and hands the bytes to
 * encryptByteMessage. That method wraps the bytes in a literal-data packet and then encrypts the
 * packet with a key derived from the password. decryptByteMessage removes both layers and returns
 * the text. The reading, encrypting and decrypting methods report failure by tracing and returning
 * null rather than throwing, so callers must check for null.
 */
package cip.cfg;

import cip.logger.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.util.test.UncloseableOutputStream;

public class WlanConfigImportExport {

	/**
	 * Reads a whole file into one array sized from File.length(). It returns null when the file
	 * can't be opened or read, or when the file ends before the array is full. The long length is
	 * cast to int, so the file must be under 2 GiB.
	 */
	public static byte[] readFileIntoByteArray(String arg_filename) {

		File file = new File(arg_filename);
		long fLength = 0;
		byte[] fileBytes = null;

		FileInputStream fileStream = null;

		try {

			fileStream = new FileInputStream(file);

			fileBytes = new byte[(int) file.length()];

			int offset = 0;
			int numRead = 0;

			// read may return fewer bytes than asked, so the loop keeps filling from offset until
			// the array is full or read returns -1 at end of file. For example, a 3000-byte file
			// read as 2048 and then 952 bytes ends with offset 3000.
			while (offset < fileBytes.length
					&& (numRead = fileStream
							.read(fileBytes, offset, fileBytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < fileBytes.length) {
				if (TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.error(WlanConfigImportExport.class.getName(), "?", "Unable to read the complete file");
				return null;
			}

		} catch (Exception excep) {
			if (TraceDefaults.checkLevel(Level.NOTICE))
				TraceDefaults.traceInterface.notice(WlanConfigImportExport.class.getName(), "?", "Exception " + excep.toString());
			return null;

		} // End of try/catch
		finally {
			// This runs on every path, including the early null returns. A failure to close only
			// prints a stack trace, so it never replaces the result.
			try {
				if (fileStream != null) {
					fileStream.close();
					fileStream = null;
				}
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}

		return fileBytes;

	}

	/**
	 * Encrypts the fixed WLAN profile file under the given password, returning null if the file
	 * can't be read or encryption fails.
	 */
	public static byte[] encryptWlanConfig(char[] passwrd) {

		byte[] fBytes;

		fBytes = readFileIntoByteArray("/usr/local/wifi/wlan_profiles.xml");
		if (fBytes == null) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(WlanConfigImportExport.class.getName(), "?", "File reading returned null");
			return null;
		}

		return encryptByteMessage(passwrd, fBytes);
	}

	/**
	 * Builds the message in two passes. The plain bytes first become an OpenPGP literal-data
	 * packet in bArray. That whole packet is then encrypted with CAST5 into eData, using a key
	 * derived from passwrd. The result is the input decryptByteMessage expects, and null means an
	 * exception was traced.
	 */
	public static byte[] encryptByteMessage(char[] passwrd, byte[] message) {

	    java.io.ByteArrayOutputStream bArray = new java.io.ByteArrayOutputStream();

		long millis = System.currentTimeMillis();
		// The literal packet keeps its time in whole seconds, so the milliseconds are dropped
		// first; for example, 12345 ms becomes 12000 ms.
		Date encodeDate = new Date((millis / 1000) * 1000);
		PGPLiteralDataGenerator dataGen = new PGPLiteralDataGenerator();

		java.io.OutputStream eStream;

		try {

			// The message length is given up front, so the packet has a fixed length. The wrapper
			// keeps the generator's close from reaching bArray.
			eStream = dataGen.open(new UncloseableOutputStream(bArray), PGPLiteralDataGenerator.BINARY, "_CONSOLE",
					message.length, encodeDate);

			eStream.write(message);

			// Closing eStream finishes the literal packet, and bArray must be complete before its
			// bytes are encrypted below.
			eStream.close();

			bArray.close();

			java.io.ByteArrayOutputStream eData = new java.io.ByteArrayOutputStream();

			@SuppressWarnings("deprecation")
			PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(
					new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.CAST5).setSecureRandom(new SecureRandom()));

			// A password-based key method means decryption needs only the same password and no key
			// pair.
			encGen.addMethod(new BcPBEKeyEncryptionMethodGenerator(passwrd));

			java.io.OutputStream eOut = encGen.open(new UncloseableOutputStream(eData), bArray.toByteArray().length);

			eOut.write(bArray.toByteArray());

			// Closing eOut finishes the encrypted packet; reading eData before this would give an
			// incomplete message.
			eOut.close();

			return eData.toByteArray();

		} catch (Exception e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(WlanConfigImportExport.class.getName(), "?", "Exception Encrypt message" + e.toString());
			return null;
		}

	}

	/**
	 * Parses the first OpenPGP object as an encrypted-data list and decrypts its first entry with
	 * the password. It then reads the literal packet inside and turns the bytes into a String with
	 * the platform default charset. A wrong password, input that isn't such a message, or a failed
	 * integrity check all give null.
	 */
	public static String decryptByteMessage(char[] passwrd, byte[] message) {

		String data = null;

		try {
			@SuppressWarnings("deprecation")

			PGPPBEEncryptedData pEd = (PGPPBEEncryptedData) ((PGPEncryptedDataList) new BcPGPObjectFactory(
					message).nextObject()).get(0);

			InputStream cStream = pEd.getDataStream(new BcPBEDataDecryptorFactory(passwrd,
					new BcPGPDigestCalculatorProvider()));

			PGPLiteralData pLD = (PGPLiteralData) new BcPGPObjectFactory(cStream).nextObject();

			java.io.ByteArrayOutputStream pOut = new java.io.ByteArrayOutputStream();

			InputStream litinpStream = pLD.getInputStream();

			int ch;

			// The literal data must be read to the end before verify can check the integrity
			// packet, so the copy comes first.
			while ((ch = litinpStream.read()) >= 0) {
				pOut.write(ch);
			}

			if (pEd.isIntegrityProtected()) {
				if (!pEd.verify()) {
					if (TraceDefaults.checkLevel(Level.NOTICE))
						TraceDefaults.traceInterface.notice(WlanConfigImportExport.class.getName(), "?", "Integrity Check failed");
					return null;
				}
			}

			data = pOut.toString();

		} catch (Exception e) {
			if (TraceDefaults.checkLevel(Level.NOTICE))
				TraceDefaults.traceInterface.notice(WlanConfigImportExport.class.getName(), "?", "Exception in Decrypt message" + e.toString());

			return null;
		}

		return data;

	}

	public static void configWlan(String conf) {

		// The decrypted configuration holds WLAN credentials, so its content is not traced
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(WlanConfigImportExport.class.getName(), "?", "DECRYPTED configuration received");

	}



}
