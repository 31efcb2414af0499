package pe.quavevel.actionbox;

import java.util.Arrays;
import java.util.List;

/**
 * Spinner entries; Arrays.asList gives a fixed-size list, so entries cannot be added or removed.
 */
public class SpinnerOptions {
	/**
	 * Result languages of AddressFragment, aligned with ActionFragment.LANGUAGE_CODES.
	 */
	public static final List<String> languageOptions = Arrays.asList(
			"Device language", "Korean", "English", "Japanese", "Chinese");
}
