/*
 * Formats change counts as short signed labels: 42 becomes "+42" or "-42", while 100 or more
 * becomes ">99" or "<99".
 */
package talvatra;

public class ChangeCountFormatter {
	
	public static String formatPositive(int changeCount) {
		return changeCount > 99 ? ">99" : "+" +  changeCount;
	}

	public static String formatNegative(int changeCount) {
		return changeCount > 99 ? "<99" : "-" +  changeCount;
	}
}
