package cip.callui;
public interface ILineResourceManagerDelegate { }
