package cip.callui;
public class CallDetailModel { }
