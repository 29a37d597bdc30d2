package cip.callui;
public class TransferCompleteModel extends ActiveCallListModel { public TransferCompleteModel(){super(null,0);} }
