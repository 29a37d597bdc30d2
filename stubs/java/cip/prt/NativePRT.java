/*
 * Stand-in for the native upload library of the problem reporting tool (the JNI class
 * cip.prt.NativePRT). It posts the report for real, with the JDK's HTTP client, as a multipart
 * form to the URL it is given (the configured upload URL, device.settings.config.prt.uploadurl).
 * The parameters are the URL, then name/value pairs; the values of "prt_file" and "prtResponse"
 * are files that are sent as file parts.
 */
package cip.prt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NativePRT {

    private NativePRT() {
    }

    /** Uploads off premises (through the Edge). */
    public static PRTHttpResults sendFileWithParams(String[] params) {
        return post(params);
    }

    /** Uploads on premises. */
    public static PRTHttpResults uploadFileWithCucm(String[] params) {
        return post(params);
    }

    private static PRTHttpResults post(String[] params) {
        if (params == null || params.length == 0) {
            return new PRTHttpResults(0, "no URL");
        }
        String boundary = "----prt" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            for (int i = 1; i + 1 < params.length; i += 2) {
                String name = params[i];
                String value = params[i + 1] == null ? "" : params[i + 1];
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (name.equals("prt_file") || name.equals("prtResponse")) {
                    File file = new File(value);
                    out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value)
                            .getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            int rc = connection.getResponseCode();
            InputStream in = rc >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
                in.close();
            }
            return new PRTHttpResults(rc, body.toString("UTF-8"));
        } catch (IOException e) {
            return new PRTHttpResults(0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
