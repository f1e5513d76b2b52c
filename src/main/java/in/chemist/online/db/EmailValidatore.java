package in.chemist.online.db;

import java.util.regex.Pattern;

/**
 * Accepts addresses of the plain form user@domain.tld.
 */
public class EmailValidatore {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public boolean validate(String email) {

		return EMAIL.matcher(email).matches();

	}

}
