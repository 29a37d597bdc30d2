/*
 * Reads, writes, copies, moves and checksums files on local paths, and can strip one XML element
 * out of a text file. Text passes through ReadFile and WriteFile as UTF-8, while CopyFile pairs
 * the byte-level read with WriteBinaryFile. MoveFile builds on CopyFile and deletes the source
 * only when the SHA-1 checksums of both files agree. I/O failures come back as null or 0, a trace
 * message or a printed stack trace rather than as thrown exceptions, so callers must check
 * results.
 */
package cip.cfg;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class ConfigFileHandler {
	
	/**
	 * Returns the whole file decoded as UTF-8, or null if it cannot be opened, read or closed; the
	 * caller cannot tell these cases apart.
	 */
	String ReadFile(String fullFileName ) {
	    
	    BufferedReader bufReader = null;
	    StringBuffer sb = new StringBuffer();
	    
	    try {
	    	bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(fullFileName), "UTF-8"));
	    }
	    catch (FileNotFoundException e) {
	    	return null;
	    }
	    catch (UnsupportedEncodingException e) {
	    	return null;
	    }
	   
	    int charsReaded = 0;
		// Chunks of up to 4094 chars are appended in order until read returns -1, so a 10000-char
		// file takes three reads plus the final end-of-stream read.
		char[] buffer = new char[4094];
	    
		try {
			while((charsReaded = bufReader.read(buffer)) != -1) {
				sb.append(String.valueOf(buffer, 0, charsReaded));
			}
		}
		catch(IOException e) {
			try {
				bufReader.close();
			} catch (IOException ioe) {
	    		return null;
			}
	    	return null;
		}
		
		try {
			bufReader.close();
		}
		catch(IOException e) {
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * The buffer is sized from File.length before the file is opened, so a missing file yields a
	 * zero-length array after a trace message rather than null, and bytes added after sizing are
	 * not read.
	 */
	byte[] read(String filename) {
   	    File file = new File(filename);
	    byte[] buffer = new byte[(int) file.length()];
	    try {
	        InputStream ios = null;
	        try {
	            int offset = 0;
	            ios = new BufferedInputStream(new FileInputStream(file));
	            while (offset < buffer.length) {
	                int read = ios.read(buffer, offset, buffer.length-offset);
	                if (read < 0) {
	                    break;
	                }
	                if (read > 0) {
	                    offset += read;
	                }
	            }
	        }
	        finally {
	            if (ios!=null) {
	                ios.close();
	            }
	        }
	      } 
	      catch (FileNotFoundException e) {
	    	  TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "File not found.");
	      }
	      catch (IOException e) {
	    	  TraceDefaults.traceInterface.info(this.getClass().getName(), "?", e.getMessage());
	      }
	    return buffer;
	  }
	
	/**
	 * Creates or overwrites the target with exactly the given bytes; failures are only traced, so
	 * the caller gets no signal when nothing was written.
	 */
	void WriteBinaryFile(String FullFileName, byte[] fileByteArray) {		    
	    	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "WritingBinaryFile...");
		    OutputStream ous = null;
		   	try {
		   		try {
		   			ous = new BufferedOutputStream(new FileOutputStream(FullFileName));
		   			ous.write(fileByteArray);
		   		}
		   		finally {
		   			if (ous!=null) {
		   				ous.close();
		   			}
		   		}
		    }
		    catch (FileNotFoundException e) {
		    	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "File not found.");
		    }
		    catch (IOException e) {
		    	TraceDefaults.traceInterface.info(this.getClass().getName(), "?", e.getMessage());
		    }
	}

	/**
	 * Returns data.length(), a char count rather than the number of UTF-8 bytes, once the writer
	 * closes; it returns 0 when the file cannot be opened or closed, or when data is null.
	 */
	int WriteFile(String FullFileName, String data) { 
	    BufferedWriter bufWriter = null;
	    
	    try {
	    	bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FullFileName), "UTF-8"));
	    } 
	    catch (UnsupportedEncodingException e) {
	    	return 0;
	    }
	    catch (IOException e) {
	    	return 0;
	    }
	    
	    try {
	        if (data != null) {
	            bufWriter.write(data);
	        }
	    }
	    catch(IOException e) {
	    }
	    
        try {
            bufWriter.close();
        }
        catch(IOException e) {
        	return 0;
        }        

        if(data != null)
		    return data.length();
        else return 0;
	}
	
	/**
	 * Returns sourceData with the first begin-to-end tag block removed, tags included:
	 * "a<x>b</x>c" with tag x gives "ac". A missing begin tag returns null, and a missing end tag
	 * returns the text unchanged. Tags carrying attributes do not match.
	 */
	String ExtractXMLBlock(String sourceData, String tagName) {
	    String beginTag = ("<" + tagName + ">");
	    String endTag = ("</" + tagName + ">");
	    
	    StringBuffer sb = new StringBuffer();
	    
		sb.append(sourceData);
		
		int beginIndex = sb.indexOf(beginTag);
	    if (beginIndex < 0){
	        return null;
		}
	    
	    int endIndex = sb.indexOf(endTag, beginIndex);
	    if (endIndex == -1) {
	        return sb.toString(); 
	    } 
	  	sb.delete(beginIndex, endIndex + endTag.length());
	    
	    return sb.toString();

	}
	
	public void DeleteFile(String file_name) {
		File f;
		
		try {
			f = new File(file_name);

			if (f.delete()) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/* check if file has valid XML tag and, if so, remove it */
	public void RemoveXmlTagFromFile(String dst_file, String removeTag) {
		String oldFile, newFile;

		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Enter RemoveXmlTagFromFile() to remove " + removeTag);

		oldFile= ReadFile(dst_file);
		if (oldFile == null) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Could not read source file: " + dst_file);
			return;
		}
		newFile = ExtractXMLBlock(oldFile, removeTag);
		if (newFile == null) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "No tag " + removeTag + "in " + dst_file);
			return;
		}
		
		DeleteFile(dst_file);
		WriteFile(dst_file, newFile);
	}
	
	public void CopyFile(String src_file, String dst_file) {
		
		byte[] fileBuff = read(src_file);
		WriteBinaryFile(dst_file, fileBuff);
		}
	
	public void MoveFile(String src_file, String dst_file) {
    	
        if(src_file == null || "".equals(src_file) || dst_file == null || "".equals(dst_file)) {
        	return;
        }

        File sourceFile;
        
        CopyFile(src_file, dst_file);
        sourceFile = new File(src_file);
        String srcSum = checksum(src_file);
        // The source is deleted only when both checksums exist and match, so a failed or partial
        // copy leaves the source in place.
        if(srcSum != null && srcSum.equals(checksum(dst_file))) sourceFile.delete();
    }
	
	/**
	 * Returns "0x" followed by two uppercase hex digits per SHA-1 byte, or null if the file is
	 * absent or any exception occurs. Adding 0x100 forces a leading digit: byte 0x0A becomes 266,
	 * which formats as "10a" and then as "0A" once the first character is dropped.
	 */
	public String checksum(String fname) {
		String checksumString = "0x";
		try {
			File file = new File(fname);
			if(!file.exists()) return null;
			MessageDigest md = MessageDigest.getInstance("SHA1");
			InputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int read=0;
			
			// feed the whole file into the digest
			try {
			do {
			read = fis.read(buffer);
			if (read > 0) { md.update(buffer, 0, read); }
			} while (read != -1);
			} finally {
			fis.close();
			}
			
			byte[] mdbytes = md.digest();
			if (mdbytes == null) return null;
			
		    for (int i = 0; i < mdbytes.length; i++) {
		    	checksumString += Integer.toString( ( mdbytes[i] & 0xff ) + 0x100, 16).substring( 1 ).toUpperCase();
		    }
		    return checksumString;
		} catch(Exception ex) { }
		return null;
	}
}
