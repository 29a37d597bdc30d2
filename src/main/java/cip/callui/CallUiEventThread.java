package cip.callui;
public class CallUiEventThread extends Thread { public CallUiEventThread(CallUi u){} }
