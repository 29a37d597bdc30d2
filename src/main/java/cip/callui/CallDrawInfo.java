package cip.callui;
public class CallDrawInfo { }
