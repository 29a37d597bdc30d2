/*
 * Holds one set of video level preferences (transmit preference, format, bit-rate bounds, MPI and
 * service number), fixed at construction and read back only through getters.
 */
package cip.mmgr;

/**
 * This class is immutable
 *
 */
public class VideoLevelPreferences {
	
	public static final int CLASS_SIZE = 24;
	
	private int transmitPreference;
	private int format;
	private int maxBitRate;
	private int minBitRate;
	private int MPI;
	private int serviceNumber;
	
	/**
	 * Each argument is stored exactly as given, so any rule relating the values, such as the
	 * minimum and maximum bit rates, rests with the caller.
	 */
	public VideoLevelPreferences(final int transmitPreference,
								 final int format,
								 final int maxBitRate,
								 final int minBitRate,
								 final int mpi,
								 final int serviceNumber) {
		this.transmitPreference = transmitPreference;
		this.format = format;
		this.maxBitRate = maxBitRate;
		this.minBitRate = minBitRate;
		// Needs no "this." because the field name MPI differs from the parameter mpi.
		MPI = mpi;
		this.serviceNumber = serviceNumber;
	}

	public int getTransmitPreference() {
		return transmitPreference;
	}

	public int getFormat() {
		return format;
	}

	public int getMaxBitRate() {
		return maxBitRate;
	}

	public int getMinBitRate() {
		return minBitRate;
	}

	public int getMPI() {
		return MPI;
	}

	public int getServiceNumber() {
		return serviceNumber;
	}
	
}
