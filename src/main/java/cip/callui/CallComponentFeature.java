package cip.callui;
public class CallComponentFeature extends cip.comp.ComponentFeature { public CallComponentFeature(String n, cip.callagent.ICall.Proxy p, cip.callagent.ICallListener.Proxy l, String a, int b, cip.callagent.CallNumberHandle h){super(n);} }
