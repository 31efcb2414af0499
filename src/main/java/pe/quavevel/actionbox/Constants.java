package pe.quavevel.actionbox;

/**
 * Fixed tables shared across screens; order matters wherever a spinner position maps to a stored
 * code.
 */
public class Constants {
	/**
	 * Languages of GoogleTtsFragment's spinner; the fragment maps each position to its stored code.
	 */
	public static final String[] languageNames = {
		"Chinese", "English", "Japanese", "Korean", "Spanish", "French"
	};
}
