package cip.callui;
public class CallItemAuthorizationModel { }
