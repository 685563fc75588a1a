/*
 * Prints the fixed version string 2.0.1 to standard output when run.
 */
package air.com.dinglu.daxiazhuan;

public class GetVersionCode {

	public static void main(String[] argv) {
		System.out.println("2.0.1");
	}

}
