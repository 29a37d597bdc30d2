package cip.callui;
public class SessionListFullDisplay extends cip.comp.SLSessionListFullDisplay { public SessionListFullDisplay(String s){super(s);} }
