/*
 * Supplies HTTP data to a player: one read-only connection with timeouts is opened lazily and
 * shared, the input stream is opened only after a 200 response, and the content length comes from
 * the same connection.
 */
package cip.midp.media;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * An HttpDataSource provides HTTP stream data to the player.
 */
public class HttpDataSource extends DataSource
{
	private HttpConnection conn;

	/**
	 * Construct an HttpDataSource.
	 */
	public HttpDataSource(String locator)
	{
		super(locator);
	}

	public void openInputStream() throws IOException
	{
		int rc = getHttpConnection().getResponseCode();
		// Any other code, redirects included, closes the connection and fails.
		if (rc != HttpConnection.HTTP_OK)
		{
			close();
			throw new IOException("Error opening HTTP connection. HTTP response code = " + rc);
		}

		this.is = getHttpConnection().openInputStream();
	}

	public int getContentLength() throws IOException
	{
		// An unknown length comes back as -1, matching LENGTH_UNKNOWN.
		return (int)getHttpConnection().getLength();
	}

	private HttpConnection getHttpConnection() throws IOException
	{
		// Cached, so the response code, stream and length all come from one request.
		if (conn == null)
		{
			conn = (HttpConnection)Connector.open(locator, Connector.READ, true);
		}

		return conn;
	}

	public void close()
	{
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (IOException ioe)
			{
			}
		}

		if (conn != null)
		{
			try
			{
				conn.close();
			}
			catch (IOException ioe)
			{
			}
		}
	}
}
