package cip.callui;
public class LineResource extends cip.sys.Resource { public LineResource(String n, boolean a, ILineResourceManagerDelegate d, int[] h){super(n,a);} }
