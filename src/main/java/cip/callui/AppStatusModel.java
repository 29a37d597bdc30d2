package cip.callui;
public class AppStatusModel { }
