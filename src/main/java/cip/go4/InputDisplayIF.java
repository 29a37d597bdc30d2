/*
 * Contract for displays that report an in-progress value and a committed value as strings.
 */
package cip.go4;

public interface InputDisplayIF
{
	public String getValue();
	public String getCommittedValue();
}
