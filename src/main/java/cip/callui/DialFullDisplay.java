package cip.callui;
public class DialFullDisplay extends cip.comp.SLFullDisplay { public DialFullDisplay(DialModel m){super("");} }
