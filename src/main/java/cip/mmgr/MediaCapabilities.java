package cip.mmgr;

/**
 * The audio capabilities of the media service: one element per codec, with its payload type and
 * the most frames it puts in a packet.
 */
public final class MediaCapabilities {

    private MediaCapabilities() {
    }

    /** One codec of the list. */
    public static final class CapabilityElement {

        public final int payloadType;
        public final int maxFramesPerPacket;

        public CapabilityElement(int payloadType, int maxFramesPerPacket) {
            this.payloadType = payloadType;
            this.maxFramesPerPacket = maxFramesPerPacket;
        }
    }

    /** The codecs of the media service. */
    public static final class CapabilityList {

        public final CapabilityElement[] elements;

        public CapabilityList(CapabilityElement[] elements) {
            this.elements = elements;
        }
    }
}
