package cip.callui;
public class TransferDialModel extends DialModel { public TransferDialModel(){super(true);} }
