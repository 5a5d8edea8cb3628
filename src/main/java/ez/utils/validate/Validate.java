/*
 * Static checks that report whether a string parses as a number in a given range or fits one of
 * several character sets. The numeric checks parse with Integer, Long, BigInteger, Float or
 * Double, and any exception, null input included, becomes false. The pattern checks run find() on
 * regexes anchored with ^ and $, so the whole string must match. Several of these patterns use *,
 * so they accept the empty string.
 */
package ez.utils.validate;

import java.math.BigInteger;
import java.util.regex.Pattern;

public final class Validate {
	
	private static final Pattern emailPatern = Pattern.compile("^[a-zA-Z]+[0-9]*(\\.[a-z0-9_]+)*@[a-z0-9]+(\\.[a-z0-9]+)*\\.([a-z]{2,4})$");
	/**
	 * An optional leading plus followed by 1 to 15 digits: "+84123" passes, while "" and "12-34"
	 * fail.
	 */
	private static final Pattern phonePatern = Pattern.compile("^[+]{0,1}[0-9]{1,15}$");
	/**
	 * Accepts only ASCII letters and digits, zero or more of them, so a string containing a space
	 * fails.
	 */
	private static final Pattern whiteSpaceCharacterPattern = Pattern.compile("^[a-zA-Z0-9]{0,}$");
	private static final Pattern alphanumber = Pattern.compile("^[a-zA-Z0-9]*$");
        /**
         * Adds hyphen, space, underscore and dot to the letters and digits.
         */
        private static final Pattern accountNumber = Pattern.compile("^[a-zA-Z0-9- _.]*$");
	private static final Pattern number = Pattern.compile("^[0-9]*$");
	private static final Pattern userName = Pattern.compile("^[a-zA-Z0-9._-]*$");
	private static final Pattern passwordInternet = Pattern.compile("^[a-zA-Z0-9._]*$");
        
        public static boolean isNumber(String input){
            return number.matcher(input).find();
        }

	public static boolean isInt(String input) {
		try {
			Integer.parseInt(input);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isPositiveInt(String input) {
		try {
			int positiveInt = Integer.parseInt(input);
			// Zero and negatives give false; a value beyond the int range, such as "2147483648",
			// throws and also gives false.
			if(positiveInt <= 0) return false;			
			return true;			
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isUnNegativeInt(String input) {
		try {
			int positiveInt = Integer.parseInt(input);
			if(positiveInt < 0) return false;			
			return true;			
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isPositiveLong(String input) {
		try {
			long positiveLong = Long.parseLong(input);
			if(positiveLong <= 0) return false;			
			return true;			
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isUnNegativeLong(String input) {
		try {
			long positiveLong = Long.parseLong(input);
			if(positiveLong < 0) return false;			
			return true;			
		} catch (Exception e) {
			return false;
		}
	}
        
        // Validate un negative BigInteger
	public static boolean isUnNegativeBigInt(String input) {
		try {
			// BigInteger has no size limit, so "99999999999999999999" passes here but fails
			// isUnNegativeLong.
			BigInteger positiveBigInteger = new BigInteger(input);
			if(positiveBigInteger.compareTo(new BigInteger("0")) < 0) return false;			
			return true;			
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isLong(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (Exception e) {
			return false;
		}		
	}
	
	public static boolean isFloat(String input) {
		try {
			Float.parseFloat(input);
			return true;
		} catch (Exception e) {
			return false;
		}	
	}
	
	public static boolean isPositiveDouble(String input) {
		try {
			double positiveDouble = Double.parseDouble(input);
			// Written as !(x > 0) so that "NaN", which parses, is rejected; "Infinity" passes.
			if(!(positiveDouble > 0))return false;			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isUnNegativeDouble(String input) {
		try {
			double positiveDouble = Double.parseDouble(input);
			if(!(positiveDouble >= 0))return false;			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isEmail(String email){
	       return emailPatern.matcher(email).find();
	}
	
	public static boolean isPhone(String phone){
		return phonePatern.matcher(phone).find();
	}

	public static boolean isWhiteSpaceCharacter(String input){
		return whiteSpaceCharacterPattern.matcher(input).find();
	}

	public static boolean isAlphaNumber(String input){
        return alphanumber.matcher(input).find();
    }

	public static boolean isAccountNumber(String input){
        return accountNumber.matcher(input).find();
    }

	
	public static boolean isUserName(String input){
        return userName.matcher(input).find();
    }
	
	public static boolean isPasswordCharacter(String input) {
		char[] passArr = new char[input.length()];
		passArr = input.toCharArray();
		for (char c : passArr) {
			// Rejects control characters, space (32), and every char from 126 up, including '~'
			// and all non-ASCII; an empty string passes.
			int value = (int)c;
			if (value <= 32 || value >= 126 )
					return false;
		}
		return true;
	}
      
	public static boolean isPasswordInternet(String input){
        return passwordInternet.matcher(input).find();
    }
}
