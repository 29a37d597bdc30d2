package cip.mmgr;

/**
 * Defines a control block of fields used to hold the
 * open/assigned ingress/egress channel numbers for a logical party.
 */
public class PartyIDControlBlock
{


	/**
	 * -1 marks an unset channel in each of the six slots. The constructor starts every slot at -1.
	 */
	private int partyID;
	private int audioEgressChannel, videoEgressChannel, cameraEgressChannel;
	private int audioIngressChannel, videoIngressChannel,cameraIngressChannel;

	/**
	 * Constructor that just creates a new party control structure with
	 * all channels set to empty (-1).
	 * @param partyID the id of the party
	 */
	public PartyIDControlBlock(int partyID)
	{
		this.partyID = partyID;
		this.audioEgressChannel = -1;
		this.audioIngressChannel = -1;
		this.videoEgressChannel = -1;
		this.videoIngressChannel = -1;
		this.cameraEgressChannel = -1;
		this.cameraIngressChannel = -1;
	}

	/**
	 * Returns the partyID for this control block
	 */
	protected int GetPartyId()
	{
		return this.partyID;
	}

	/**
	 * Returns true if the receiver represents an empty party(one having no
	 * ingress or egress channels).
	 */
	public boolean isEmpty()
	{
		// A party is empty only when all six slots are -1. A channel stored as 0 or any other
		// value counts as in use.
		if ((this.audioEgressChannel == -1) && (this.audioIngressChannel == -1) &&
			(this.videoEgressChannel == -1) && (this.videoIngressChannel == -1) &&
			(this.cameraEgressChannel == -1) && (this.cameraIngressChannel == -1))

			return true;
		else
			return false;
	}

	/**
	 * Returns the egress channel for the given media type.  -1 is returned if
	 * no channel is set or the media type is unknown.
	 */
	public int getEgressChannel(int mediaType)
	{
		// Media type 1 selects audio, 2 video and 3 camera. Any other type returns -1, the same as
		// an unset slot, so callers cannot tell the two apart.
		switch (mediaType)
		{
		case 1: // audio
			return this.audioEgressChannel;

		case 2: // video
			return this. videoEgressChannel;

		case 3: // camera
			return this.cameraEgressChannel;

		default:
			break;
		}

		return -1;
	}

	/**
	 * Returns the ingress channel for the given media type.  -1 is returned if
	 * no channel is set or the media type is unknown.
	 */
	public int getIngressChannel(int mediaType)
	{
		switch (mediaType)
		{
		case 1: // audio
			return this.audioIngressChannel;

		case 2: // video
			return this.videoIngressChannel;

		case 3: // camera
			return this.cameraIngressChannel;

		default:
			break;
		}

		return -1;
	}

	/**
	 * Stores the egress channel for the specified mediaType.
	 * Always returns zero.
	 */
	public int addEgressChannel(int mediaType, int channelNum)
	{
		// An unknown media type stores nothing but still returns 0. Storing -1 has the same effect
		// as removeEgressChannel.
		switch (mediaType)
		{
		case 1: // audio
			this.audioEgressChannel = channelNum;
			break;

		case 2: // video
			this.videoEgressChannel = channelNum;
			break;

		case 3: // camera
			this.cameraEgressChannel = channelNum;
			break;
		}

		return 0;
	}

	/**
	 * Clears the currently stored egress channel for the specified mediaType.
	 * Always returns zero.
	 */
	public int removeEgressChannel(int mediaType)
	{
		// Clearing an unset slot or an unknown type changes nothing and still returns 0.
		switch (mediaType)
		{
		case 1: // audio
			this.audioEgressChannel = -1;
			break;

		case 2: // video
			this.videoEgressChannel = -1;
			break;

		case 3: // camera
			this.cameraEgressChannel = -1;
			break;
		}

		return 0;

	}

	/**
	 * Stores the ingress channel for the specified mediaType.
	 * Always returns zero.
	 */
	public int addIngressChannel(int mediaType, int channelNum)
	{
		// This follows the same rules as addEgressChannel: unknown types are ignored, and -1
		// clears the slot.
		switch (mediaType)
		{
		case 1: // audio
			this.audioIngressChannel = channelNum;
			break;

		case 2: // video
			this.videoIngressChannel = channelNum;
			break;

		case 3: // camera
			this.cameraIngressChannel = channelNum;
			break;
		}

		return 0;
	}

	/**
	 * Clears the currently stored ingress channel for the specified mediaType.
	 * Always returns zero.
	 */
	public int removeIngressChannel(int mediaType)
	{
		switch (mediaType)
		{
		case 1: // audio
			this.audioIngressChannel = -1;
			break;

		case 2: // video
			this.videoIngressChannel = -1;
			break;

		case 3: // camera
			this.cameraIngressChannel = -1;
			break;
		}

		return 0;

	}
}
