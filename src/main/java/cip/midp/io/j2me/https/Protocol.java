package cip.midp.io.j2me.https;

import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.midp.io.DateParser;
import cip.midp.io.j2me.MidpConnectionBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpsConnection;
import javax.microedition.io.SecurityInfo;
import javax.microedition.io.StreamConnection;

public class Protocol extends MidpConnectionBase
  implements HttpsConnection {
  
  private static final int DEFAULT_PORT = 443;

  /**
   * Cursor into url shared by the parse methods. Each one reads from here, consumes its own part
   * and advances the cursor, so they must run in the order parseURL uses.
   */
  private int index;
  /**
   * The url with protocol, host, port and file.
   */
  private String url;

  private String protocol;

  private String host;

  private String file;

  private String ref;

  private String query;

  /**
   * The port number at the given host.
   */
  private int port = DEFAULT_PORT;

  private int responseCode;

  private String responseMsg;

  private Hashtable reqProperties;

  private Hashtable headerFields;

  private String[] headerFieldNames;

  private String[] headerFieldValues;

  private String method;

  /**
   * Count of holders: one for the connection itself, plus one for each open stream. The server
   * link is torn down only when the count drops back to zero.
   */
  private int opens;

  private int mode;

  private boolean connected;
  
  private boolean closed = false;
  
  private boolean requestSent = false;
  
  private PrivateInputStream in;
  
  private PrivateOutputStream out;
  
  private DataInputStream appDataIn;
  
  private DataOutputStream appDataOut;

  private cip.midp.io.j2me.ssl.Protocol secureConnection;
  
  private StreamConnection streamConnnection;
  
  private DataOutputStream streamOutput;
  
  private DataInputStream streamInput;

  /**
   * Scratch buffer shared by readLine and toLowerCase. Each resets it and returns a String before
   * the other can run on the same thread, so their results never overlap.
   */
  private StringBuffer stringbuffer;
  private String http_proxy;

  private String http_version = "HTTP/1.1";
  
  /**
   * Create an instance of the protocol; the HTTP proxy is taken from the
   * system property "microedition.http_proxy".
   */
  public Protocol() {
    reqProperties = new Hashtable();
    headerFields = new Hashtable();
    stringbuffer = new StringBuffer(32);
    opens = 0;
    connected = false;
    // initialize the HTTP method to the default 'GET'
    method = HttpsConnection.GET;
    // set the response code to intial value of 'no response received'
    responseCode = -1;
    protocol = "https";
    // When this property is set, the TLS transport opens to "//" + http_proxy, in the same shape
    // as host:port in the direct case. The request line then carries an absolute https URI.
    http_proxy= System.getProperty("microedition.http_proxy");
  }

  /**
   * Opens the high level connection.
   *
   * @param url      URL for connection.
   * @param mode     One of <code>READ</code>, <code>WRITE</code>, or
   *		     <code>READ_WRITE</code>.
   * @param timeouts A flag to indicate that the caller
   *		     wants timeout exceptions (ignored).
   *
   * @exception IOException If an I/O error occurs.
   */
  public void open(String url, int mode, boolean timeouts)
    throws IOException {
    // Only one open per instance. The counter is raised here before the mode is checked.
    if (opens > 0) {
      throw new IOException("already connected");
    }
    opens++;

    if ((mode != Connector.READ) && (mode != Connector.WRITE) && (mode != Connector.READ_WRITE)) {
      throw new IOException("illegal mode: " + mode);
    }
    
    this.url = url;
    this.mode = mode;
    // The url given here carries no scheme: parsing starts at the host. getURL adds "https:" back
    // in front.
    parseURL();
    checkPermission();
  }

  /**
   * Closes the connection.  Once a connection is
   * closed, any access to its methods, or to streams
   * derived from it's stream accessor methods, throws
   * an <code>IOException</code>.
   *
   * @exception IOException If an I/O error occurs.
   */
  public void close() throws IOException {
    if (TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
          "Https close invoked...[opens=" + opens + ", connected=" + connected + "]");
    if (opens > 0) {
      opens--;
    }

    // Closing the connection releases only its own count. If a stream is still open, the link
    // stays up until that stream is closed.
    if (opens == 0 && connected) {
      disconnect();
    }

    closed = true;
  }

  /**
   * Open and return an input stream for a connection. 
   *
   * @return                      An input stream.
   * @exception ConnectionNotFoundException If the connection cannot be found
   * @exception IOException If an I/O error occurs.
   * @see                         #openDataInputStream
   */
  public InputStream openInputStream() throws IOException {
    checkClosed();
    if (in != null) {
      throw new IOException("already open");
    }

    if (opens == 0) {
      throw new IOException("connection is closed");
    }
    
    if ((mode != Connector.READ) && (mode != Connector.READ_WRITE)) {
      throw new IOException("write-only connection");
    }

    // The request must be sent and the headers read before the stream is built, because its
    // constructor inspects transfer-encoding and reads the first chunk size. If connect throws,
    // opens is left unchanged.
    connect();
    opens++;
    in = new PrivateInputStream();
    
    return in;
  }

  /**
   * Open and return a data input stream for a connection. 
   *
   * @return                      An input stream.
   * @exception ConnectionNotFoundException If the connection cannot be found
   * @exception IOException If an I/O error occurs.
   * @see                         #openInputStream
   */
  public DataInputStream openDataInputStream() throws IOException {
    checkClosed();
    if (appDataIn != null) {
      throw new IOException("already open");
    }

    if (in == null) {
      // open the input stream
      openInputStream();
    } 

    // The data stream wraps the private input stream, which accounts for opens.
    appDataIn = new DataInputStream(in);
    return appDataIn;
  }

  /**
   * Open and return an output stream for a connection.
   *
   * @return                      An output stream.
   * @exception ConnectionNotFoundException If the connection cannot be found
   * @exception IOException If an I/O error occurs.
   * @see                         #openDataOutputStream
   */
  public OutputStream openOutputStream() throws IOException {
    checkClosed();
    if ((mode != Connector.WRITE) && (mode != Connector.READ_WRITE)) {
      throw new IOException("read-only connection"); 
    }
 
    if (opens == 0) {
      throw new IOException("connection is closed");
    }

    if (out != null) {
      throw new IOException("already open");
    }

    // Opening the output stream does not connect. Written bytes are held in memory until a flush,
    // a close, or any call that connects.
    opens++;
    out = new PrivateOutputStream();
  
    return out;
  }

  /**
   * Open and return a data output stream for a connection.
   * <p>
   * Delegates to the <code>openOutputStream</code> method if no output
   * stream is open yet.
   *
   * @return                      An output stream.
   * @exception ConnectionNotFoundException If the connection cannot be found
   * @exception IOException If an I/O error occurs.
   * @see                         #openOutputStream 
   */
  public DataOutputStream openDataOutputStream() throws IOException {
    checkClosed();
    if (appDataOut != null) {
	throw new IOException("already open");
    }
    if (out == null) {
	// open the output stream
	openOutputStream();
    } 

    // The data stream wraps the private output stream, which accounts for opens.
    appDataOut = new DataOutputStream(out);
    return appDataOut;
  }

  /**
   * Gets the URL string of the connection.
   *
   * @return The protocol dependent URL string used to open the connections. 
   */
  public String getURL() {
    return protocol + ":" + url;
  }

  /**
   * Gets the protocol part of the connection URL.
   *
   * @return The protocol name without colon.
   */
  public String getProtocol() {
    return protocol;
  }

  /**
   * Gets the host part of this HTTP URL.
   *
   * @return The host name. Null if there is no host.
   */
  public String getHost() {
    // An empty parsed part is reported as null. The same rule applies to file, ref and query.
    return (host.length() == 0) ? null : host;
  }

  /**
   * Gets the filename part of this HTTP URL.
   *
   * @return The filename. Null if there is no file.
   */
  public String getFile() {
    return (file.length() == 0) ? null : file;
  }

  /**
   * Gets the 'ref' part (also known as the 'anchor') of this HTTP URL.
   *
   * @return The part after the hask ('#') character. Null if there is no ref
   * 	     part.
   */
  public String getRef() {
    return (ref.length() == 0) ? null : ref;
  }

  /**
   * Gets the 'query' part of this HTTP URL.
   *
   * @return The part after the question mark ('?') character. Null if there is
   *	     no query part.
   */
  public String getQuery() {
    return (query.length() == 0) ? null : query;
  }

  /**
   * Gets the port number.
   *
   * @return The port number to connect to for the application.
   */
  public int getPort() {
    return port;
  }

  /**
   * Sets the request method. The method shall be either: HEAD, GET, or POST.
   *
   * @param requestMethod HEAD, GET or POST
   *
   * @exception IOException if the method is none of the allowed tokens, or
   * 			    the connection is already open.
   */
  public void setRequestMethod(String requestMethod) throws IOException {
    if (connected) {
      throw new IOException("connection already open");
    }
 
    // Once an output stream exists, the call is silently ignored. connect switches the method to
    // POST in any case.
    if (out != null) {
      return;
    }
 
    if (!requestMethod.equals(HEAD) && !requestMethod.equals(GET) && 
				       !requestMethod.equals(POST)) {
      throw new IOException("unsupported method: " + requestMethod);
    }

    method = new String(requestMethod);
  }

  /**
   * Gets the request method.
   */
  public String getRequestMethod() {
    return method;
  }

  /**
   * Gets the request property as a string, as set by previous calls to
   * setRequestProperty or implicitly when connecting.
   *
   * @param key Name of header value.
   *
   * @return The header value, null if unspecified.
   */
  public String getRequestProperty(String key) {
    return (String)reqProperties.get(key);
  }

  /**
   * Sets the general request property. If a property with the key already
   * exists, overwrite its value with the new value.
   *
   * @param key   Name of header value.
   * @param value Value of header.
   *
   * @exception IOException if the connection is already open.
   */
  public void setRequestProperty(String key, String value)
    throws IOException {

    if (connected) {
      throw new IOException("connection already open");
    }
 
    // After an output stream is opened, later properties are silently dropped rather than
    // rejected.
    if (out != null) {
      return;
    }
 
    reqProperties.put(key, value);
  }

  /**
   * Gets the response code. Connects to the server if not yet connected.
   *
   * @return The response code.
   *
   * @exception IOException if getting the response code caused an IO exception
   *			    to occur.
   */
  public int getResponseCode() throws IOException {
    checkClosed();
    connect();
    return responseCode;
  }

  /**
   * Gets the response message. The message immediately follows the response
   * code in the status line.
   *
   * @return The response message without trailing CR and LF characters.
   *
   * @exception IOException If this method is called after close().
   */
  public String getResponseMessage() throws IOException {
    checkClosed();
    connect();
    return responseMsg;
  }
  
  /**
   * Gets the length of the content as returned in the response headers.
   * Returns <code>-1</code> if that information is not returned in headers.
   *
   * @return The length of the content, if available.
   * 	     <code>-1</code> if not available.
   *
   */  
  public long getLength() {
    long valueLong = -1;
    try {
      connect();
      // Connect or parse failures are swallowed, so -1 also covers an unreachable server.
      valueLong = getHeaderFieldInt("content-length", -1);
    } catch (IOException e) {
    }

    return valueLong;
  }

  /**
   * Gets the media type as returned in the headers.
   * Returns <code>null</code> if that information is not provided.
   *
   * @return The content-type field value,
   *	     <code>null</code> if not available.
   */  
  public String getType() {
    String valueString = null;
    try {
      connect();
      valueString = getHeaderField("content-type");
    } catch (IOException e) {
    }

    return valueString;
  }

  /**
   * Gets the content encoding.
   * Returns null if not available
   * 
   * @return The content-encoding field value,
   * 	     <code>null</code> if not available.
   */  
  public String getEncoding() {
    String valueString = null;
    try {
      connect();
      valueString = getHeaderField("content-encoding");
    } catch (IOException e) {
    }

    return valueString;
  }

  /**
   * Gets the date and time at which the content will expire,
   * as returned in the response header.
   * Returns <code>0</code> if that information is not returned in headers.
   * 
   * @return The expiration field as a long,
   *         <code>0</code> if not available.
   */
  public long getExpiration() throws IOException {
    return getHeaderFieldDate("expires", 0);

  }

  /**
   * Gets the date and and time at which the content was sent by the server,
   * as provided in the headers. 
   * Returns <code>0</code> if that information is not returned
   * in headers.
   * 
   * @return The date field as a long,
   *         <code>0</code> if not available.
   */  
  public long getDate() throws IOException {
    return getHeaderFieldDate("date", 0);
  }

  /**
   * Return the date and time at which the referenced content was
   * last modified.
   * 
   * Returns <code>0</code> if that
   * time is not provided in headers.
   *
   * @return  The time, represented in milliseconds since January 1, 1970
   *	      00:00:00 GMT.
   */
  public long getLastModified() throws IOException {
    return getHeaderFieldDate("last-modified", 0);
  }

  /**
   * Return the value of a header field.
   *
   * @param  name Name of a request header field.
   *
   * @return The value of the named header field, <code>null</code> if there is
   *         no such field in the header.
   */
  public String getHeaderField(String name)
    throws IOException {
    checkClosed();
    connect();
   
    // Keys are stored in lower case, so lookups by name are case-insensitive.
    return (String)headerFields.get(toLowerCase(name));
  }

  /**
   * Return the value of a header field.
   *
   * @param  index Index of header field.
   *
   * @return The value of the the header field, <code>null</code> if there is
   *         no such field in the header.
   */
  public String getHeaderField(int index) throws IOException {
    checkClosed();
    connect();
    
    // The arrays are built once on first use and then reused. They do not follow later changes to
    // headerFields.
    if (headerFieldValues == null) 
	makeHeaderFieldValues();
    
    if (index >= headerFieldValues.length) 
	return null;

    return headerFieldValues[index];
  }

  /**
   * Return the key for a numbered header field.
   *
   * @param  index Index of header field.
   *
   * @return The key for the the header field, <code>null</code> if there is
   *         no such field in the header.
   */
  public String getHeaderFieldKey(int index) throws IOException {
    checkClosed();
    connect();

    if (headerFieldNames== null) 
       makeHeaderFields();
    
    if (index >= headerFieldNames.length) 
	return null;

    return headerFieldNames[index];
  }

  private void makeHeaderFields() {
    int i = 0;	
    // Keys and values come from two separate enumerations of the same table. Index i matches
    // between the arrays only while headerFields stays unchanged between the two builds.
    headerFieldNames = new String[headerFields.size()];
    Enumeration hFieldsKeys = headerFields.keys();
    while(hFieldsKeys.hasMoreElements()) {
      headerFieldNames[i++] = (String) hFieldsKeys.nextElement();
    }
  }

  private void makeHeaderFieldValues() {
    int i = 0;	
    headerFieldValues = new String[headerFields.size()];
    Enumeration hFieldsKeys = headerFields.keys();
    while(hFieldsKeys.hasMoreElements()) {
      headerFieldValues[i++] = (String)headerFields.get(
		hFieldsKeys.nextElement());
    }
  }

  /**
   * Return the value of the named field parsed as a number.
   * <p>
   * Note that if the numeric field value would overflow an integer, or if the
   * specified field was missing or can't be parsed as a number, then the
   * <br/>
   * provide default value is returned.
   *
   * @param  name Name of a header field.
   *
   * @param  def Default value. Returned if field missing or invalid.
   *
   * @return The value of the named field, parsed as a number.
   *         Returns the default value if the field is
   *         missing or if it cannot be parsed as a number.
   */
  public int getHeaderFieldInt(String name, int def) throws IOException {
    checkClosed();
    connect();
    try {
      // A missing field gives parseInt a null, which throws and yields def. Catching Throwable
      // also turns IOExceptions from getHeaderField into def.
      return Integer.parseInt(getHeaderField(name));
    } catch (Throwable t) {
      // parsing error
      return def;
    }
  }

  /**
   * Return the value of the named field parsed as date. 
   * The result is the number of milliseconds since January 1, 1970 
   * GMT represented by the named field. 
   * <p>
   * Note that if the specified field was missing or can't be parsed as a date,
   * then the provide default value is returned.
   * 
   * @param  name Name of a header field.
   *
   * @param  def Default value. Returned if field missing or invalid.
   *
   * @return The value of the named field, parsed as a date. The default
   *         value is returned if the field is missing
   *         or if it cannot be parsed as a date.
   */
  public long getHeaderFieldDate(String name, long def) throws IOException {
    checkClosed();
    connect();
    try {
      return DateParser.parse(getHeaderField(name));
    } catch (Throwable t) {
      // parsing Error
      return def;
    }
  }

  /**
   * Makes a real connection to the http server. Connects to the server, sends
   * the request(s), and waits for the reply (status line and headers).
   * 
   * @throws IOException if an I/O error occurs.
   */
  protected void connect() throws IOException {
    // The request goes out at most once per connected period. Properties, method and body are all
    // captured here.
    if (connected) {
       return;
    }
    
    // Create the SSL connection object
    secureConnection = new cip.midp.io.j2me.ssl.Protocol();

    // Connect either directly to the host or to the proxy
    if (http_proxy == null){
    	streamConnnection = (StreamConnection)secureConnection.
        openPrimInternal("//"+ host + ":" + port, Connector.READ_WRITE, false);
    } else {
    	streamConnnection = (StreamConnection)secureConnection.
            openPrimInternal("//"+ http_proxy, Connector.READ_WRITE, false);
    }
    
    // close may have run while the transport was opening. In that case the fresh link is dropped
    // and the caller gets an error instead of a live connection.
    if (closed) {
      disconnect();
      throw new IOException("The connection has already closed by client");
    }
    
    connected = true;
    
    // create output stream
    streamOutput = streamConnnection.openDataOutputStream(); 

    // Write the default headers
    if (getRequestProperty("Content-Length") == null) {
      // The caller's value wins. Otherwise the length is the buffered body size: 12 bytes written
      // gives "12", and no output stream gives "0".
      reqProperties.put("Content-Length", ""+(out == null ? 0 : out.size()));
    }

    //Check if Content-Type Query String is present
    String strquery = getQuery();
    // A Content-Type can be passed in the query. For "a=1&Content-Type=text/xml+b" the value is
    // "text/xml". It ends at the next '+', or at the end of the query if there is none.
    if (strquery != null) {
	int cont = strquery.indexOf("Content-Type"+"=");
	if (cont >= 0) {
   		String temp= strquery.substring(cont + ("Content-Type"+"=").length());
 		int cont2 = strquery.indexOf("+", cont + ("Content-Type"+"=").length());
  		if (cont2 >= 0) {
			temp = strquery.substring(cont + ("Content-Type"+"=").length(), cont2);
  		}
		reqProperties.put("Content-Type", temp);
		// readHeaders never stores a server content-type. This entry is the only one getType can
		// return.
		headerFields.put(toLowerCase("Content-Type"), temp);
	}
    }

    if (out != null) {
      // Any use of the output stream forces POST, overriding setRequestMethod.
      method = POST;
    }

    String tmp_uri;
    if (http_proxy == null){
    	tmp_uri = method + " " + getFile() 
          + ((getRef() == null) ? "" : ("#" + getRef())) 
          + ((getQuery() == null) ? "" : ("?" + getQuery())) 
          + " " + http_version + "\r\n";
    }else{
        tmp_uri = method + " " 
    	  + "https://"
    	  + host + ":" + port
          + getFile() 
          + ((getRef() == null) ? "" : ("#" + getRef())) 
          + ((getQuery() == null) ? "" : ("?" + getQuery())) 
          + " " + http_version + "\r\n";
    }
    
    streamOutput.write(tmp_uri.getBytes());
    // Host is always rewritten from the parsed URL, replacing any value the caller set.
    reqProperties.put("Host", host + ":" + port);

    // Headers go out in Hashtable enumeration order, which is not the order they were set.
    Enumeration en = reqProperties.keys();
    while (en.hasMoreElements()) {
      String key = (String)en.nextElement();
      String reqProp = key + ": " + reqProperties.get(key) + "\r\n";
      streamOutput.write(reqProp.getBytes());
    }
    streamOutput.write("\r\n".getBytes());

    if (out != null)
    {
      // The whole buffered body follows the blank line in one write. The flush then pushes it out
      // before the response is read.
      streamOutput.write(out.toByteArray());
    }

    streamOutput.flush();

    //create input stream
    streamInput = streamConnnection.openDataInputStream();

    // Interim 100 responses are skipped until a final status line arrives.
    while (true) {
      int x = readResponseMessage(streamInput);
      // Headers from every interim response are read into the same table. Repeated keys are
      // therefore joined with those of the final response.
      readHeaders(streamInput);
      
      if (x == 100) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
    	  TraceDefaults.traceInterface.debug("HTTPSProtocol",
    	    "connect()-2", "Received 100 continue...");
      } else {
        if (TraceDefaults.checkLevel(Level.DEBUG))
    	  TraceDefaults.traceInterface.debug("HTTPSProtocol", "connect()-1", 
                    "Did not received 100 continue...");
        connected = true;
        requestSent = true;
        break;
      }
    }
  }

  /**
   * Reads the response status line and returns the response code.
   */
  private int readResponseMessage(InputStream in) throws IOException {
    // Status-Line =
    // HTTP-Version SP Status-Code SP Reason-Phrase CRLF

    String line;
    int i;

    // For "HTTP/1.1 200 OK" the code is 200 and the message is "OK".
    line = readLine(in);
    responseCode = -1;
    responseMsg = null;

    if (line != null) {
      i = line.indexOf(' ');

      if (i >= 0) {
        String temp = line.substring(0, i);
    	if (TraceDefaults.checkLevel(Level.DEBUG))
    	  TraceDefaults.traceInterface.debug("HTTPSProtocol", "readResponseMessage()",
    		"HTTPS Version = " + temp);
    	if (temp.startsWith("HTTP")) {
    	  if (line.length() > i) {
    	    line = line.substring(i + 1);
    	    i = line.indexOf(' ');
    	    
    	    if (i >= 0) {
    		  if (line.length() > i) {
    			  try {
    				  responseCode = Integer.parseInt(line.substring(0, i));
    				  if (TraceDefaults.checkLevel(Level.DEBUG))
    					  TraceDefaults.traceInterface.debug("HTTPSProtocol", "readResponseMessage()",
    					  "HTTPS Response Code = " + responseCode);
    				} catch (NumberFormatException e) {
    					responseCode = -1;
    	    	        responseMsg = null;
    					throw new IOException("malformed response message");
    				}
    	            responseMsg = line.substring(i + 1);
    	            if (TraceDefaults.checkLevel(Level.DEBUG))
    	              TraceDefaults.traceInterface.debug("HTTPSProtocol", "readResponseMessage()",
    		        	  "HTTPS Message = " + responseMsg); 
    	            return responseCode;
     			  }
     		  }
    		}
       	}
      }    
    }
        
    // End of stream, a first token not starting with "HTTP", or a status line with no space after
    // the code all end up here.
    throw new IOException("malformed response message");
  }

  /**
   * Reads the HTTP headers from the specified input stream and fills the 
   * HashTable headerFields. Values of a repeated key are joined with ';'.
   * The content-type header is not stored.
   *
   * @throws IOException if I/O error occurs.
   */
  private void readHeaders(InputStream in) throws IOException {
    String line;
    int pos;

    for (;;) {
      line = readLine(in);
      // A blank line, or end of stream, ends the header block.
      if (line == null || line.equals("")) {
        break;
      }
      
      pos = line.indexOf(':');
      if (pos < 0) {
    	throw new IOException("malformed header field");
      }

      String key = line.substring(0, pos);
      if (key.length() == 0) {
        throw new IOException("malformed header field");
      }


      String value;
      // The value starts two characters past the colon, which assumes one space after it. "Server:
      // x" gives "x", and "Server:" gives "".
      if (line.length() <= pos + 2) {
        value = "";
      } else {
        value = line.substring(pos + 2);
      }

      // Server content-type is not stored. A repeated key accumulates, so "a" then "b" gives
      // "a;b".
      if (!key.equalsIgnoreCase("content-type")) {
	// String compare is case-sensitive
	if (headerFields.containsKey(toLowerCase(key))) {
	  String val = (String)headerFields.get(toLowerCase(key));
	  if (val != null) {
            value = new StringBuffer(val).append(";").append(value).toString();
	  }
	}

	headerFields.put(toLowerCase(key), value);

        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug("HTTPSProtocol", "readHeaders()",
                  "key=" + toLowerCase(key) + ",value=" + value);
      }
    }
  }

  /**
   * Reads a single line from the given input stream.
   * Return the string without carriage return and line feed characters.
   *
   * @return If the stream ends or fails, <code>null</code> is returned.
   */
  private String readLine(InputStream in) {
    int ch;

    stringbuffer.setLength(0);

    for (;;) {
      try {
        // A '\r' is dropped wherever it appears, and '\n' ends the line. End of stream or an I/O
        // error gives null, discarding any partial line.
        ch = in.read();
        if (ch < 0) {
	  return null;
        } else if (ch == '\r') {
	  continue;
        } else if (ch == '\n') {
	  break;
        }
      } catch (IOException e) {
         return null;
      }

      stringbuffer.append((char)ch);
    }

    return stringbuffer.toString();
  }

  /**
   * Disconnects from the server. Called when the connection or its last
   * open stream is closed.
   *
   * @exception IOException If an I/O error occurred.
   */
  protected void disconnect() throws IOException {
    if (TraceDefaults.checkLevel(Level.DEBUG))
     TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
        "Https disconnect invoked");
    // All three closes are attempted even if earlier ones fail. The last failure is rethrown after
    // the state is reset.
    IOException ioe = null;

    if (streamConnnection != null) {
      try {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
              "Closing DataInputStream...");
        if (streamInput!=null)
          streamInput.close();
      } catch (IOException e) {
          TraceDefaults.traceInterface.printStackTrace(e);
          ioe = e;
      }

      try {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
              "Closing DataOutputStream...");
        if (streamOutput!=null)
          streamOutput.close();
      } catch (IOException e) {
          TraceDefaults.traceInterface.printStackTrace(e);
          ioe = e;
      }

      try {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
              "Closing StreamConnection...");
        streamConnnection.close();
      } catch (IOException e) {
          TraceDefaults.traceInterface.printStackTrace(e);
          ioe = e;
      }
      streamConnnection = null;
    } else {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
            "StreamConnection NULL");
    }

    // Cleared so a later connect can read a fresh status line.
    responseCode = -1;
    responseMsg = null;
    connected = false;
    if (ioe != null)
      throw ioe;
  }

  /**
   * Parses the protocol part of the URL.
   */
  private String parseProtocol() throws IOException {
    // The scheme must be non-empty and exactly "https". The cursor is left just past the colon.
    int i = url.indexOf(':');
    if (i <= 0) {
      throw new IOException("malformed URL");
    }

    String prot = url.substring(0, i);

    if (!prot.equals("https")) {
      throw new IOException("protocol must be 'https'");
    }

    index = i+1;
    return prot;
  }

  /**
   * Parses the host name part of the URL.
   */
  private String parseHostname() throws IOException {
    int i;
    
    String temp = url.substring(index);

    if (temp.startsWith("//")) {
      temp = temp.substring(2);
      index += 2;
    }

    // The host ends at the first ':', else at the first '/', else at the end of the string.
    i = temp.indexOf(':');
    if (i < 0) {
      i = temp.indexOf('/');
    }
    if (i < 0) {
      i = temp.length();
    }
    
    String h = temp.substring(0, i);
    index += i;
    
    return h;       
  }

  /**
   * Parses the port part of the URL.
   */
  private int parsePort() throws IOException {
    // Used when the URL names no port.
    int portNo = DEFAULT_PORT;

    String temp = url.substring(index);

    // With no ':' the cursor stays put and 443 is used.
    if (!temp.startsWith(":")) {
      return portNo;
    }

    temp = temp.substring(1);
    
    index++;

    int i = temp.indexOf('/');

    if (i < 0) {
      i = temp.length();
    }

    try {
      portNo = Integer.parseInt(temp.substring(0, i));
      // Zero, negative and non-numeric ports are all reported as "invalid port".
      if (portNo <= 0) {
        throw new NumberFormatException();
      }
    } catch (NumberFormatException e) {
      throw new IOException("invalid port");
    }

    index += i;
    return portNo;
  }

  /**
   * Parses the file part of the URL.
   */
  private String parseFile() throws IOException {
    String temp = url.substring(index);

    if (temp.length() == 0) {
      return "";
    }

    // Whatever follows host and port must be empty or start with '/'.
    if (!temp.startsWith("/")) {
      throw new IOException("invalid path");
    }
    
    int fragment = temp.indexOf('#');
    int question = temp.indexOf('?');

    // The file ends at whichever of '#' or '?' comes first, or at the end. Since temp starts with
    // '/', question is never 0 here.
    if ((fragment < 0) && (question < 0)) {
      fragment = temp.length();
    } else if ((fragment < 0) || 
              ((question > 0) && (question < fragment))) {
      fragment = question;
    }

    String f = temp.substring(0, fragment);
    index += fragment;
    
    return f;
  }

  /**
   * Parses the ref part of the URL.
   */
  private String parseRef() throws IOException {
    String temp = url.substring(index);

    if (temp.length() == 0) {
      return "";
    }

    // parseQuery moves the cursor only when a '#' follows the query. Otherwise the cursor still
    // sits on '?', and this means there is no ref.
    if (temp.charAt(0) == '?') {
      return "";
    }

    if (!temp.startsWith("#")) {
      throw new IOException("invalid ref");
    }
    
    int i = temp.indexOf('?');

    if (i < 0) {
      i = temp.length();
    }

    String ref = temp.substring(1, i);
    index += i;
    
    return ref;
  }

  /** 
   * Parses the query part of the URL. 
   */
  private String parseQuery() throws IOException {
    String temp = url.substring(index);

    if (temp.length() == 0) {
      return "";
    }

    if (!temp.startsWith("?")) {
      return "";
    }

    String q = temp.substring(1);

    // For "?x=1#r" the query is "x=1" and the cursor moves to "#r" for parseRef. Without a '#',
    // the rest of the string is the query.
    int i = temp.indexOf('#');
    if (i > 0) {
      q  = temp.substring(1, i);
      index += i;
    }

    return q;
  }

  /**
   * Parses the URL and sets the variables, file, host, port, query and ref.
   * One file in the form: /myName.jar. One host in the form: 
   * //www.host.example. One port in the form: :8080. One query part
   * in the form: ?foo. One reference in the form #foo.
   */
  protected synchronized void parseURL() throws IOException {
    // "//h.example:8443/a/b?x=1#r" gives host "h.example", port 8443, file "/a/b", query "x=1" and
    // ref "r".
    index = 0;

    host = parseHostname();
    port = parsePort();
    file = parseFile();
    query = parseQuery();
    ref = parseRef();
  }

  /**
   * Returns a string where all characters of a string is converted to lower
   * case.
   *
   * @param original the original string that shall be converted.
   * @return String All lower case letters.
   */
  private String toLowerCase(String original) {
    // Converted one char at a time, so header keys compare case-insensitively.
    stringbuffer.setLength(0);
    for (int i = 0; i < original.length(); i++) {
      stringbuffer.append(Character.toLowerCase(original.charAt(i)));
    }
    return stringbuffer.toString();
  }

  private void checkClosed() throws IOException {
  	if (closed) {
  		throw new IOException("Action not allowed on closed connections");
  	}
  }

  protected String getPermissionName() {
    return "javax.microedition.io.Connector.https";
  }

  /**
   * Tells whether the protocol is supported for push.
   *
   * @param url the connection URL used in Connector.open.
   *
   * @return always false
   */
  public boolean isSupportedPushConnection(String url) {
  	return false;
  }

  public SecurityInfo getSecurityInfo() throws IOException {
    checkClosed();
    connect();
    // The TLS session exists only once the transport is open, so a connect is needed first.
    return this.secureConnection.getSecurityInfo();
  }

  class PrivateOutputStream extends OutputStream {    
    private ByteArrayOutputStream output;
        
    public PrivateOutputStream() {
      output = new ByteArrayOutputStream();
    }

    public void write(int b) throws IOException {
      output.write(b);
    }

    /**
     * The first flush sends the whole request. Later flushes do nothing, and none connects once
     * the connection is closed.
     */
    public void flush() throws IOException {      
      if (!requestSent && !closed) {
      	connect();
      }
    }
    
    public byte[] toByteArray() {
      return output.toByteArray();
    }

    public int size() {
      return output.size();
    }

    public void close() throws IOException {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
                "PrivateOutputStream close invoked...[opens=" + opens + ", connected=" + connected + "]");   
      }
      // Closing the output stream sends the request if it has not gone out yet.
      flush();
      if (opens > 0) {
        opens--;
      }

      if (opens == 0 && connected) {
        disconnect();
      }
    }

  }
  
  
  class PrivateInputStream extends InputStream {
    /**
     * Number of bytes remaining in the current chunk.
     */
    int bytesleft = 0;
    
    /**
     * Indicates whether response is chunked or not.
     */
    boolean chunked;
     
    boolean eof;
     
    PrivateInputStream() throws IOException {
      chunked = false;
      eof = false;

      // The value must be exactly "chunked". Any other transfer-encoding is read as a plain byte
      // stream.
      String temp = (String) headerFields.get("transfer-encoding");
      if (temp != null && temp.equals("chunked")) {
        chunked = true;
        bytesleft = readChunkSize();
        eof = (bytesleft == 0);
      }
    }  
    
    /**
     * Reports bytes left in the current chunk, not bytes buffered by the transport.
     */
    public int available() throws IOException {
      if (connected) {
        return bytesleft;
      }

      throw new IOException("connection is not open");
    }

    public int read() throws IOException {
      
      if (eof) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug("HTTPSProtocol", "PrivateInputStream.read()-1",
            "EOF, returning -1");
        return -1;
      }

      // For "5\r\nhello\r\n0\r\n\r\n" the constructor reads size 5 and five bytes are returned.
      // Here the "\r\n" is consumed and size 0 is read, which means end of body. Trailers are not
      // read.
      if ((bytesleft <= 0) && chunked) {
        readCRLF();
        bytesleft = readChunkSize();
        if (bytesleft == 0) {
          eof = true;
          if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("HTTPSProtocol", "PrivateInputStream.read()-2", 
              "EOF, returning -1");
          return -1;
        }
      }

      int i = streamInput.read();
      if (i == -1) {
    	if (TraceDefaults.checkLevel(Level.DEBUG))
    	  TraceDefaults.traceInterface.debug("HTTPSProtocol", "PrivateInputStream.read()-3", "EOF, returning -1");
      }
      // Once the transport hits end of stream, every later call returns -1.
      eof = (i == -1);

      bytesleft--;
      return i;
    }
  
    public int read(byte b[], int off, int len) throws IOException {
        int totalRead = 0;
        
        if (chunked) {
          // super.read calls read() one byte at a time, so chunk boundaries are honoured.
          // Non-chunked reads go straight to the transport.
          totalRead = super.read(b, off, len);
        } else {
          totalRead = streamInput.read(b, off, len);
        }
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug("HTTPSProtocol", "PrivateInputStream.read("+b.length+","+off+","+len+")", 
                          "BytesRead="+totalRead);
        return totalRead;
    }
    
    private int readChunkSize() throws IOException { 
      String str;
      int chunkSize = -1;

      try {
        str = readLine(streamInput);
        if (str == null) {
          throw new IOException("No Chunk Size");
        }
        int len = 0;
        // Only leading hex digits count, so "1a;x=y" gives 26. A line with no hex digit gives
        // "Bogus chunk size".
        while (len < str.length()) {
          if (Character.digit(str.charAt(len), 16) == -1)
            break;
          len++;
        }
        chunkSize = Integer.parseInt(str.substring(0, len), 16);
      } catch (NumberFormatException e) {
        throw new IOException("Bogus chunk size");
      }
      
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("HTTPSProtocol", "readChunkSize()-1", "Chunk Size = "+chunkSize);
      return chunkSize;
    }
    
    private void readCRLF() throws IOException {
      int ch;
      
      // Each chunk's data must be followed by exactly "\r\n" before the next size line.
      ch = streamInput.read();
      if (ch != '\r') {
        throw new IOException("missing CRLF");
      }
        
      ch = streamInput.read();
      if (ch != '\n') {
        throw new IOException("missing CRLF");
      }
    }

    public void close() throws IOException {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), Thread.currentThread().getName(),
                "PrivateInputStream close invoked...[opens=" + opens + ", connected=" + connected + "]");
      }
      // The stream shares the connection's counter, so closing the last holder disconnects.
      if (opens > 0) {
        opens--;
      }

      if (opens == 0 && connected) {
        disconnect();
      }
    }
  }
  
}
