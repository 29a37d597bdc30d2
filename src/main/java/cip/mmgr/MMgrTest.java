/*
 * Command-line entry point that starts the media termination and logs progress.
 */
package cip.mmgr;

public class MMgrTest {

	public MMgrTest() {
	}

	public static void main(String[] args) {
		System.out.println("start up media termination...");
		MediaTermination.start();
		System.out.println("media termination started!");
	}
}
