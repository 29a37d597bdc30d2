package cip.util;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.srvc.TraceDefaults;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for XSI pages.
 *
 */
public class XsiUtils {
 
   /**
    * Text responses of this many characters or more are cut to this length before wrapping, so a
    * 5000-character body keeps only its first 4000.
    */
   public static final int MAX_DATA_SIZE = 4000;

	/**
	 * Log contents of the file.
	 * 
	 * @param fileName file name
	 * @param message label written with the file content
	 */
	public static void logFileContent(String fileName, String message) {
	    try {
			// A null or empty name returns without logging anything.
			if (fileName == null || fileName.length() == 0) return;
			
			String fullName = FileSystem.getActualPath(fileName);
			
			// a bare file name that is not found may live in the cache directory
			if ((fileName.indexOf(FileSystem.getDirectorySeparator()) == -1) &&
					(new File(fullName).exists() == false)) { 
				String cacheFile = "/tmp/cache/" + fileName;		
				if (new File(cacheFile).exists()) {
					fullName = cacheFile;
				}
			}
			
			StringBuffer buffer = new StringBuffer();
			FileUtil.fileCopy(fullName, buffer);
			
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "logFileContent",
					"\"" + message + "\" => file-content:\n\"" + buffer.toString() + "\"");
		} catch (Exception ex) {
			// Any failure, including a missing file, is swallowed; the stack trace is printed only
			// at DEBUG level.
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.printStackTrace(ex);
		}
	}

	/**
	 * Dump response from http server.
	 * 
	 * @param httpResponse respone from http server
	 * @param message label written with the response content
	 */
	public static void logResponse(HttpClientResponse httpResponse, String message) {
		try {
			// Returns silently when there is no response or no response file.
			if (httpResponse == null || httpResponse.getResponseFileName() == null)
				return;

			String responseFileName = httpResponse.getResponseFileName();

			StringBuffer buffer = new StringBuffer();
			// The file is decoded with the response's own encoding.
			FileUtil.fileCopy(responseFileName, buffer, httpResponse.getEncoding());

			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "logResponse",
					"\"" + message + "\" => http-response:\n\"" + buffer.toString() + "\"");
		} catch (Exception ex) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.printStackTrace(ex);
		}
	}

	/**
	 * Parse the XML response file
	 * 
	 * @param httpResponse received http response.
	 * @return parsed document, or null on failure
	 */
	public static XmlDocument processXmlResponse(HttpClientResponse httpResponse) {
		FileInputStream xmlFileStream = null;
		XmlDocument retVal = null;

		try {
			XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

			// httpResponse must not be null; a null here is not caught by this method.
			String fileName = httpResponse.getResponseFileName();
			xmlFileStream = new FileInputStream(FileSystem.getActualPath(fileName));

         // This runs after the stream is opened, so a missing file skips the logging as well as
         // the parse.
         logResponse(httpResponse, "XsiUtis.processXmlResponse");
         
         if (xmlFileStream != null) {
	         // parse to get the right document
	         retVal = xmlParser.parse(xmlFileStream, true);

	         closestream(xmlFileStream);
         }

		} catch (XmlParserException xmlp) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", xmlp.getMessage());
			// The stream is closed after a successful parse and after a parse failure.
			closestream(xmlFileStream);
		} catch (FileNotFoundException fnf) {
			// The stream was never opened on this path, so there is nothing to close.
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", fnf.getMessage());
		}

		// Null when the file is missing or cannot be parsed.
		return retVal;
	}


	/**
	 * Wrap the text response into a text document and parse it
	 * 
	 * @param httpResponse received http response.
	 * @return parsed text document, or null on failure
	 */
	public static XmlDocument processTextResponse(HttpClientResponse httpResponse) {
		XmlDocument retVal = null;
		
		try {
			final StringBuffer data = new StringBuffer(0);
			FileUtil.fileCopy(httpResponse.getResponseFileName(), data, httpResponse.getEncoding());

			String httpResponseData = null;

			// A 404 replaces the body with a localized error phrase. The file is still read first,
			// so a missing file returns null even for a 404.
			if (httpResponse.getResultType() == 404) {
				httpResponseData = PhraseTags.HTTPErrord.toString(404);
			} else {
				if (data.length() < XsiUtils.MAX_DATA_SIZE)
					httpResponseData = data.toString();
				else
					httpResponseData = data.substring(0, XsiUtils.MAX_DATA_SIZE);
			}

			// find invalid data in XML document and replace it
			// with a proper symbol
			String xmlSafeText = XmlUtil.encode(httpResponseData);
			// wrap data
			final StringBuffer responseBuffer = new StringBuffer();
			
			// The cap applies before XML encoding, so the escaped text inside Text can be longer
			// than MAX_DATA_SIZE.
			responseBuffer.append("<CiscoIPPhoneText>\r\n");
			responseBuffer.append("<Title></Title>");
			responseBuffer.append("<Prompt></Prompt>");
			responseBuffer.append("<Text>" + xmlSafeText);
			responseBuffer.append("</Text>\r\n");
			responseBuffer.append("</CiscoIPPhoneText>\r\n");
			
			// The whole wrapped document is logged at INFO level.
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(XsiUtils.class.getName(), "?",
					"string=" + responseBuffer.toString());
			
			XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
			try {
				XmlDocument xmlResult = 
					xmlParser.parseString(responseBuffer.toString(), true, httpResponse.getEncoding());
				
				// Only an exact XmlTextObject is accepted; null, any other document type or a
				// subclass gives null.
				if ((xmlResult == null) || (xmlResult.getClass() != XmlTextObject.class)) {
					retVal = null;
				} else
					retVal = (XmlTextObject) xmlResult;
			} catch (XmlParserException xmlParEx) {
				// Parse errors are logged at error level whatever the trace level, and the method
				// returns null.
				TraceDefaults.traceInterface.error(XsiUtils.class.getName(),
					"XsiUtils::processResponse", "Error Parsing Received Data file");
			}
		}
		catch (FileNotFoundException fnf) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(XsiUtils.class.getName(), "?", fnf.getMessage());
		}
		
		return retVal;
	}

   /**
    * close XML doc input file stream
    * 
    * @param fis
    *            file stream to close
    */
   public static void closestream(InputStream fis) {
      // close the file
      try {
         // close the stream
         fis.close();
      } catch (IOException ioexcept) {
         // write debug msg
         if (TraceDefaults.checkLevel(Level.CRIT))
            TraceDefaults.traceInterface.crit(
            		XsiUtils.class.getName(),
               "XsiUtils::closeStream",
               "Xml Response File Close exception!");
      }
   }
}
