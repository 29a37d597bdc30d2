package cip.mmgr;

/**************************************************************
   The MediaType class provides a set of media type constants.
 **************************************************************/
public final class MediaType
{
   /**
    * These are plain int codes, and 0 marks an invalid type. The private constructor prevents
    * instances.
    */
   public final static int MediaType_Invalid  = 0;
   public final static int MediaType_Audio    = 1;
   public final static int MediaType_Video    = 2;
   public final static int MediaType_DataApp  = 3;

   private MediaType() {}
}
