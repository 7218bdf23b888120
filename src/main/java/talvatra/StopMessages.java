/*
 * Fixed English texts for stopping commands. exitPrompt(true) reads "Do you really want to exit
 * now?", and false puts "close" in place of "exit".
 */
package talvatra;

public final class StopMessages {
	
	public static String stopLabel() {
		return "Stop";
	}
	
	public static String stopTooltip() {
		return "Stop the current command.";
	}
	
	public static String exitPrompt(boolean exiting) {
		return "Do you really want to " + (exiting ? "exit" : "close") + " now?";
	}
	
	public static String backgroundWarning() {
		return "Currently running background processes will be stopped!";
	}
	
}
