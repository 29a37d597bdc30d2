package cip.callui;
public class CallDetailFullDisplay extends cip.comp.SLFullDisplay { public CallDetailFullDisplay(String s){super(s);} }
