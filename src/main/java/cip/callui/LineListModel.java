package cip.callui;
public class LineListModel { public LineListModel(cip.callagent.ICallAgent a, CallUiModel m){} }
