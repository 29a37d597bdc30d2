package cip.callui;
public class CallControlFeatureListUI { }
