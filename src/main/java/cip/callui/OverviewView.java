package cip.callui;
public class OverviewView extends cip.comp.SLTaskView { public OverviewView(OverviewModel m, cip.comp.SLFullDisplay d){super(m,d);} }
