package cip.callui;
public class ConferenceDialModel extends DialModel { public ConferenceDialModel(){super(true);} }
