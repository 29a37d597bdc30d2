package cip.callui;
public class CallDetailItemModel extends cip.comp.ListItemModel { public CallDetailItemModel(){super(null,0,null,null,null,false,false);} }
