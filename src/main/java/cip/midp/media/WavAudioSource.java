/*
 * Converts a RIFF/WAVE stream from the data source into 8 kHz single-channel mu-law bytes written
 * to the given file, and returns the length of that output in microseconds. writeMediaData parses
 * the RIFF and WAVE tags and skips chunks until it reaches the format chunk. It checks that
 * chunk's fields, then skips chunks until the data chunk and converts its body. Every header read
 * goes through readHeaderByte, so a short file raises EOFException instead of yielding bogus
 * values. Mono 8 kHz 8-bit input is copied or converted one byte per sample; any other layout is
 * down-mixed and resampled by averaging, and signed 16-bit values are mapped to mu-law by a binary
 * search over two sorted threshold tables.
 */
package cip.midp.media;

import cip.logger.Level;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WavAudioSource extends SampledAudioSource
{
    private final DataSource dataSource;

    public WavAudioSource (final DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public String getContentType()
    {
        return "audio/wav";
    }

    /**
     * Reads the stream once, front to back, so the format chunk must come before the data chunk.
     * The result comes from the count of output bytes written, not from the input length.
     */
    protected long writeMediaData (final FileOutputStream out) throws IOException
    {
        // The buffered stream is closed in the finally block on every exit path, including the
        // IOExceptions thrown for unsupported input.
        final InputStream in = new BufferedInputStream(dataSource.getInputStream());
        try
        {

        // "RIFF"
        String riffHeader = readString(in, 4);

        // RIFF and WAVE tags are compared exactly, while the chunk tags below are lowercased
        // first, so "FMT " or "DATA" are accepted but "riff" is not.
        if(!riffHeader.equals(RIFF_HDR))
        {
            throw new IOException("Invalid WAV file: Missing RIFF header");
        }

        final long riffChunkLen = readLsbDoubleWord(in);

        final String riffWaveHeader = readString(in, 4);

        if(!riffWaveHeader.equals(WAVE_HDR))
        {
            throw new IOException("Invalid WAV file: RIFF content '"+riffWaveHeader+"' not supported - only '"+WAVE_HDR+"'.");
        }

        String hdrTag = null;
        long hdrLength = 0;

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Parsing WAV file ...");
        }

        // Walks chunk headers, each a 4-byte tag plus a 4-byte little-endian length, skipping each
        // body until the format chunk. A data chunk seen first is rejected because the sample
        // layout would still be unknown.
        do {
            String hdrTagCaseSensitive = readString(in, 4);
            hdrTag = hdrTagCaseSensitive.toLowerCase();

            // readLsbDoubleWord returns a signed int, so lengths of 2^31 or more come back
            // negative; the mask turns them back into unsigned longs, e.g. bytes FF FF FF FF give
            // 4294967295 instead of -1.
            hdrLength = readLsbDoubleWord(in) & 0xFFFFFFFFL;

            if(hdrTag.equals(DATA_CHUNK))
            {
                throw new IOException("Invalid WAV file: '"+hdrTag+"' chunk preceeded '"+FORMAT_CHUNK+"' chunk");
            }

            if(!hdrTag.equals(FORMAT_CHUNK))
            {
                skipFully(in, hdrLength);
            }


        } while(!hdrTag.equals(FORMAT_CHUNK));


        // The format chunk body is read as fixed fields: format code, channels, sample rate, byte
        // rate, block alignment and bits per sample, 16 bytes in all, which the extra-byte skip
        // below relies on.
        long waveFormat = readLsbWord(in);
        if( waveFormat != WAVE_FORMAT_PCM && waveFormat != WAVE_FORMAT_MULAW )
        {
            throw new IOException("WAVE file format '"+waveFormat+"' not supported");
        }

        long channelCount = readLsbWord(in);

        // Not masked, so a rate with the top bit set reads as negative and is rejected by the
        // check below.
        long sampleRate = readLsbDoubleWord(in);

        long byteRate = readLsbDoubleWord(in);

        long blockAlign = readLsbWord(in);

        long sampleSize = readLsbWord(in);

        if(channelCount <= 0 || sampleRate <= 0 || sampleSize <= 0)
        {
            throw new IOException("Invalid WAV file: channels, sample rate and sample size must be non-zero");
        }

        // These limits make any accepted mu-law file match the direct-copy condition further down.
        if(waveFormat == WAVE_FORMAT_MULAW && (channelCount != 1 || sampleRate != 8000 || sampleSize != 8))
        {
            throw new IOException("For WAVE_FORMAT_MULAW, only single-channel, 8Khz, 8-bit files are supported");
        }


        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "WAV Format:    "+(waveFormat == WAVE_FORMAT_PCM ? "WAVE_FORMAT_PCM" : "WAVE_FORMAT_MULAW"));
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Channels:      "+channelCount);
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Sample Rate:   "+sampleRate+" samples/sec");
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Byte Rate:     "+byteRate+" bytes/sec");
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Block Align:   "+blockAlign+" bytes");
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Sample Size:   "+sampleSize+" bits");
        }


        // skip extra format bytes
        if(hdrLength > 16)
        {
            // Format bytes beyond the 16 already read, such as an extension block, are skipped so
            // the next read lands on a chunk header; e.g. a format length of 18 skips 2 bytes.
            skipFully(in, hdrLength - 16);
        }

        // Rounds bits up to whole bytes: 16 bits gives 2, 12 bits gives 1 + 1 = 2, 8 bits gives 1.
        long bytesPerSample = sampleSize / 8 + (sampleSize % 8 != 0? 1 : 0);

        // The check ignores the channel count: 4000 Hz 8-bit stereo gives 4000 and is rejected,
        // while 8000 Hz 8-bit gives exactly 8000 and passes.
        if(sampleRate * bytesPerSample < 8000)
        {
            throw new IOException("WAVE data rate of "+(sampleRate * bytesPerSample)+" bytes/sec not supported");
        }


        // Scans on from the end of the format chunk, skipping each non-data chunk by its length;
        // the data chunk's length then bounds the conversion.
        do {
            hdrTag = readString(in, 4).toLowerCase();
            hdrLength = readLsbDoubleWord(in) & 0xFFFFFFFFL;

            if(!hdrTag.equals(DATA_CHUNK))
            {
                skipFully(in, hdrLength);

                System.out.println("Skipping '"+ hdrTag +"' chunk ...");
            }
        } while(!hdrTag.equals(DATA_CHUNK));

        // Frames per channel, e.g. a 32000-byte data chunk of 16-bit stereo gives 32000 / 2 / 2 =
        // 8000.
        final long sampleCount = hdrLength / bytesPerSample / channelCount;
        final long ulawSampleCount = sampleCount * 8000;

        // Input bytes per second across all channels, e.g. 16000 Hz 16-bit mono gives 32000; the
        // resampling loop weighs this against 8000 output samples per second.
        long intervalPerSecond = sampleRate * bytesPerSample * channelCount;


        System.out.println( "Data length:   "+hdrLength );
        System.out.println( "Sample count:  "+sampleCount );

        // number of u-law samples written while resampling
        long ulawOffset = 0;
        long pcmOffset = 0;


        // This layout already matches the output rate and width, so each input byte yields exactly
        // one output byte with no averaging.
        if( channelCount == 1 && sampleRate == 8000 & sampleSize == 8)
        {
            if(waveFormat == WAVE_FORMAT_MULAW)
            {
                long i = 0;

                // A stream shorter than the data chunk ends the copy quietly at the first -1
                // instead of failing.
                while (i < sampleCount)
                {
                    final int b = in.read();
                    if (b < 0)
                    {
                        break;
                    }
                    out.write(b);
                    ulawOffset++;

                    // True after every 16384th byte (i = 16383, 32767, ...), about every two
                    // seconds of 8 kHz audio, when writing pauses for one second; an interruption
                    // just resumes.
                    if ((i & (16384 - 1)) == (16384 - 1))
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {}
                    }

                    i++;
                }
            }
            else
            {
                long i = 0;

                while( i < sampleCount )
                {
                    final int b = in.read();
                    if (b < 0)
                    {
                        break;
                    }
                    final long x = (long) b;

                    final long y = x << 8;

                    // 8-bit WAV PCM is unsigned; shifting left by 8 and subtracting 32768 makes it
                    // signed 16-bit, e.g. 128 gives 0, 0 gives -32768, 255 gives 32512.
                    final long pcmSample = y + -32768;

                    out.write(getUlawFromPcm((int) pcmSample));
                    ulawOffset++;

                    if ((i & (16384 - 1)) == (16384 - 1))
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {}
                    }

                    i++;
                }
            }
        }
        else
        {
            // A data chunk that ends before its length ends the conversion; the output sample being
            // averaged is dropped.
            try
            {
            // Each pass produces one output sample from the input frames that fall into its
            // 1/8000-second slot, until the data chunk's bytes are used up.
            while (pcmOffset < hdrLength)
            {
                // average all channels over the input samples that fall into one 8 kHz output sample
                long sampleSum = 0;
                long sampleSamples = 0;
                // Keeps reading frames while (ulawOffset+1) * intervalPerSecond / (pcmOffset+1) is
                // at least 8000. For 16 kHz 16-bit mono (32000) and ulawOffset 0: 32000/1 reads on
                // to pcmOffset 2; 32000/3 = 10666 reads on to 4; 32000/5 = 6400 stops, so two
                // frames are averaged.
                while (((ulawOffset+1) * intervalPerSecond / (pcmOffset+1)) / 8000 > 0)
                {
                    for (int chan = 0; chan < channelCount; chan++)
                    {
                        long stripeSample = 0;
                        if (bytesPerSample > 1)
                        {
                            for (int byteLen = 0; byteLen < bytesPerSample; byteLen++)
                            {
                                // Bytes arrive least significant first, each OR-ed into place,
                                // e.g. 0x34 then 0x12 gives 0x1234; pcmOffset counts raw bytes,
                                // not frames.
                                stripeSample |= ((long) readHeaderByte(in)) << (8 * byteLen);
                                pcmOffset++;
                            }

                            // sign-extend the little-endian sample to 32 bits
                            stripeSample = ((int) stripeSample << (4 - bytesPerSample)*8) >> (4 - bytesPerSample)*8;
                        }
                        else
                        {
                            // Single-byte samples stay unsigned, 0 to 255, here and are re-centred
                            // after averaging.
                            stripeSample = readHeaderByte(in);
                            pcmOffset++;
                        }

                        sampleSum += stripeSample;

                        sampleSamples++;
                    }

                    // Stops mid-slot once the data chunk is exhausted, so the last output sample
                    // averages only the frames that remained.
                    if(pcmOffset >= hdrLength)
                        break;
                }


                // sampleSamples counts channel values, so this averages over both time and
                // channels, e.g. two stereo frames add four values.
                long sample = sampleSum / sampleSamples;


                if(waveFormat == WAVE_FORMAT_MULAW)
                {
                    out.write( (int) sample );
                }
                else
                {
                    if(bytesPerSample == 1)
                    {
                        // Same unsigned-to-signed mapping as the direct path: an average of 128
                        // becomes 0.
                        sample = (sample << 8) + -32768;
                    }
                    else
                    {
                        // Keeps the top 16 bits of wider samples: 24-bit values shift right by 8,
                        // 16-bit ones by 0.
                        sample >>= ((bytesPerSample-2)*8);
                    }

                    out.write( getUlawFromPcm((int)sample) );
                }

                ulawOffset++;

                // Tested after the increment, so the pause falls when ulawOffset reaches 16383,
                // 32767 and so on.
                if ((ulawOffset & (16384 - 1)) == (16384 - 1))
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {}
                }
            }
            }
            catch (EOFException e)
            {
            }
        }

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Conversion complete.");
        }
        System.out.println( "Conversion complete." );

        // One more second of pause after the last sample, before the duration is returned.
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {}

        // 125 microseconds per 8 kHz sample
        return ulawOffset * 125;
        }
        finally
        {
            // Runs on success and on every exception, releasing the data source's stream.
            in.close();
        }
    }

    /**
     * Assembles four bytes least significant first; the last shift lands in bit 31, so a top byte
     * of 0x80 or more gives a negative int.
     */
    private int readLsbDoubleWord(InputStream in) throws IOException
    {
        int word =  readHeaderByte(in) +
                    (readHeaderByte(in) << 8) +
                    (readHeaderByte(in) << 16) +
                    (readHeaderByte(in) << 24);
        return word;
    }

    /**
     * Two bytes, least significant first, so the result is always 0 to 65535, e.g. 01 00 gives 1.
     */
    private int readLsbWord(InputStream in) throws IOException
    {
        int word =  readHeaderByte(in) +
                    (readHeaderByte(in) << 8);
        return word;
    }

    /**
     * Each byte becomes one char of the same value, 0 to 255, so tags compare byte for byte with
     * the constants.
     */
    private String readString(InputStream in, int len) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<len;i++)
        {
            sb.append((char)readHeaderByte(in));
        }
        return sb.toString();
    }

    /**
     * End of stream throws instead of returning -1, so a truncated header fails rather than being
     * read as 0xFF bytes, and truncated resampled data ends the conversion.
     */
    private int readHeaderByte(InputStream in) throws IOException
    {
        int b = in.read();
        if (b < 0)
        {
            throw new EOFException("Invalid WAV file: unexpected end of file");
        }
        return b & 0xff;
    }

    /**
     * InputStream.skip may skip fewer bytes or none; when it returns 0 or less, a single read
     * tells a stall from end of stream, advancing one byte or throwing EOFException.
     */
    private void skipFully(InputStream in, long len) throws IOException
    {
        while (len > 0)
        {
            long skipped = in.skip(len);
            if (skipped <= 0)
            {
                if (in.read() < 0)
                {
                    throw new EOFException("Invalid WAV file: unexpected end of file");
                }
                skipped = 1;
            }
            len -= skipped;
        }
    }

    /**
     * Both tables hold ascending thresholds searched by findSample; the index found, not the
     * entry, becomes the output code.
     */
    private static final int[] pcmToUlawNeg = {
            -31609, -30585, -29561, -28537, -27513, -26489, -25465, -24441,
            -23417, -22393, -21369, -20345, -19321, -18297, -17273, -16249,
            -15737, -15225, -14713, -14201, -13689, -13177, -12665, -12153,
            -11641, -11129, -10617, -10105, -9593, -9081, -8569, -8057,
            -7801, -7545, -7289, -7033, -6777, -6521, -6265, -6009,
            -5753, -5497, -5241, -4985, -4729, -4473, -4217, -3961,
            -3833, -3705, -3577, -3449, -3321, -3193, -3065, -2937,
            -2809, -2681, -2553, -2425, -2297, -2169, -2041, -1913,
            -1849, -1785, -1721, -1657, -1593, -1529, -1465, -1401,
            -1337, -1273, -1209, -1145, -1081, -1017, -953, -889,
            -857, -825, -793, -761, -729, -697, -665, -633,
            -601, -569, -537, -505, -473, -441, -409, -377,
            -361, -345, -329, -313, -297, -281, -265, -249,
            -233, -217, -201, -185, -169, -153, -137, -121,
            -113, -105, -97, -89, -81, -73, -65, -57,
            -49, -41, -33, -25, -17, -9, -1 };

    private static final int[] pcmToUlawPos = {
            3, 11, 19, 27, 35, 43, 51, 59,
            67, 75, 83, 91, 99, 107, 115, 123,
            139, 155, 171, 187, 203, 219, 235, 251,
            267, 283, 299, 315, 331, 347, 363, 379,
            411, 443, 475, 507, 539, 571, 603, 635,
            667, 699, 731, 763, 795, 827, 859, 891,
            955, 1019, 1083, 1147, 1211, 1275, 1339, 1403,
            1467, 1531, 1595, 1659, 1723, 1787, 1851, 1915,
            2043, 2171, 2299, 2427, 2555, 2683, 2811, 2939,
            3067, 3195, 3323, 3451, 3579, 3707, 3835, 3963,
            4219, 4475, 4731, 4987, 5243, 5499, 5755, 6011,
            6267, 6523, 6779, 7035, 7291, 7547, 7803, 8059,
            8571, 9083, 9595, 10107, 10619, 11131, 11643, 12155,
            12667, 13179, 13691, 14203, 14715, 15227, 15739, 16251,
            17275, 18299, 19323, 20347, 21371, 22395, 23419, 24443,
            25467, 26491, 27515, 28539, 29563, 30587, 31611, 32767 };

    /**
     * Negative input gives its index in the negative table, 0 for -32768 and rising from there;
     * non-negative input gives 255 minus its index in the positive table, e.g. 0 maps to 255 since
     * 0 <= 3 hits index 0.
     */
    private int getUlawFromPcm(int pcm_l16)
    {
        if (pcm_l16 < 0)
        {
            return findSample( pcmToUlawNeg, pcm_l16);
        }
        else
        {
            return 0xFF - findSample( pcmToUlawPos, pcm_l16);
        }
    }

    /**
     * Returns the lowest index whose entry is >= sample, clamped: samples at or below the first
     * entry give 0 and those above the last give the last index. The loop keeps table[low] <
     * sample <= table[high] and probes midway, at least one step past low. E.g. sample 20 in the
     * positive table narrows high to 63, 31, 15, 7, then probes 3, where 19 < 20 <= 27, and
     * returns 3.
     */
    private int findSample(int[] table, int sample)
    {
        int low = 0;
        int high = table.length - 1;
        if (sample <= table[0])
        {
            return 0;
        }
        if (sample > table[high])
        {
            return high;
        }
        while (true)
        {
            int diff = (high - low) >> 1;
            int result = low + (diff == 0 ? 1 : diff);
            if (sample > table[result])
            {
                if (result != high)
                {
                    low = result;
                    continue;
                }
            }
            else if (result != 0 && sample <= table[result - 1])
            {
                high = result;
                continue;
            }
            return result;
        }
    }


    private static final String RIFF_HDR = "RIFF";
    private static final String WAVE_HDR = "WAVE";
    /**
     * Chunk tags are lowercased before comparison, so these two constants must stay lowercase.
     */
    private static final String FORMAT_CHUNK = "fmt ";
    private static final String DATA_CHUNK = "data";

    // WAV FORMATS
    private static final int WAVE_FORMAT_PCM = 1;       // Microsoft Pulse Code Modulation (PCM) format
    private static final int WAVE_FORMAT_MULAW = 7;     // Microsoft mu-law format
}
