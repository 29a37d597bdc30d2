package cip.callui;
public class WiredModeListener { }
