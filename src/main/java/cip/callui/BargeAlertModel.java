package cip.callui;
public class BargeAlertModel { }
