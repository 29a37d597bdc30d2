package cip.callui;
public class ConferenceCompleteModel extends ActiveCallListModel { public ConferenceCompleteModel(){super(null,0);} }
