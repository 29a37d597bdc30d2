package cip.callui;
public class SpeedDialModel { public SpeedDialModel(cip.app.Feature f, cip.callagent.ICall c, int n){} }
