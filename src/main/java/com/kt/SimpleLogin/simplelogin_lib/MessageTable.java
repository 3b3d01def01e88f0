/*
 * Maps numeric result codes, numeric label ids, and string level, type and mode codes to texts
 * decoded from SimpleLoginClient tables. Every lookup decodes its string with the default key at
 * each call and falls back to a default text for unknown codes. getPrefixedCode builds on
 * getCodeText, and no state is kept between calls.
 */
package com.kt.SimpleLogin.simplelogin_lib;

/**
 * Looks up decoded texts for result codes, labels and types.
 */
class MessageTable {

	/** Text for a numeric result code. */
	static String getCodeText(int code) {
		// Covers 0 to 11, 26, 27, 100 to 103, 105, 106, 108 and 1021 to 1023. Any other code, 12
		// and 104 included, returns the default text. The order of the cases does not affect the
		// result.
		String s;
		switch (code) {
			case 0:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText0);
				break;
			case 1:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText1);
				break;
			case 2:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText2);
				break;
			case 3:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText3);
				break;
			case 4:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText4);
				break;
			case 5:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText5);
				break;
			case 6:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText6);
				break;
			case 7:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText7);
				break;
			case 8:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText8);
				break;
			case 9:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText9);
				break;
			case 10:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText10);
				break;
			case 11:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText11);
				break;
			case 105:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText105);
				break;
			case 106:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText106);
				break;
			case 108:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText108);
				break;
			case 26:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText26);
				break;
			case 27:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText27);
				break;
			case 100:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText100);
				break;
			case 101:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText101);
				break;
			case 102:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText102);
				break;
			case 103:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText103);
				break;
			case 1021:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText1021);
				break;
			case 1022:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText1022);
				break;
			case 1023:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeText1023);
				break;
			default:
				s = StringDecoder.decodeDefault(SimpleLoginClient.codeTextDefault);
		}
		return s;
	}

	/** Code text 103 followed by the given value. */
	static String getPrefixedCode(String value) {
		// Example: getPrefixedCode("42") returns code text 103 with "42" appended directly; no
		// separator is added.
		StringBuilder builder = new StringBuilder();
		return builder.append(getCodeText(103))
				.append(value).toString();
	}

	/** Text for a numeric label id. */
	static String getLabelText(int label) {
		// Ids 0 to 5, 20, 21, 99 and 104 have their own text. Any other id falls back to
		// labelText99, so it reads the same as id 99.
		String text;
		switch (label) {
			case 0:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText0);
				break;
			case 1:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText1);
				break;
			case 2:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText2);
				break;
			case 3:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText3);
				break;
			case 4:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText4);
				break;
			case 5:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText5);
				break;
			case 20:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText20);
				break;
			case 21:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText21);
				break;
			case 99:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText99);
				break;
			case 104:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText104);
				break;
			default:
				text = StringDecoder.decodeDefault(SimpleLoginClient.labelText99);
		}
		return text;
	}

	/** Text for a level code given as a string. */
	static String getLevelLabel(String code) {
		// Matching is exact string equality, so "01" or " 1" fall to the default, and a null code
		// throws NullPointerException. Codes "26" and "27" reuse the code texts, and "104" reuses
		// the label text, so they read the same as getCodeText(26), getCodeText(27) and
		// getLabelText(104). "99" and unknown codes share levelLabelDefault.
		String text;
		if (code.equals("0")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel0);
		} else if (code.equals("1")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel1);
		} else if (code.equals("2")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel2);
		} else if (code.equals("3")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel3);
		} else if (code.equals("4")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel4);
		} else if (code.equals("5")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel5);
		} else if (code.equals("6")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel6);
		} else if (code.equals("7")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel7);
		} else if (code.equals("8")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel8);
		} else if (code.equals("9")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel9);
		} else if (code.equals("10")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel10);
		} else if (code.equals("11")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel11);
		} else if (code.equals("26")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.codeText26);
		} else if (code.equals("27")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.codeText27);
		} else if (code.equals("20")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel20);
		} else if (code.equals("21")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabel21);
		} else if (code.equals("104")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.labelText104);
		} else {
			code.equals("99");
			text = StringDecoder.decodeDefault(SimpleLoginClient.levelLabelDefault);
		}

		return text;
	}

	/** Text for a type code given as a string. */
	static String getTypeLabel(String code) {
		// Known codes are "0", "1", "2", "20" and "21"; everything else, "99" included, gets
		// typeLabelDefault. A null code throws NullPointerException.
		String text;
		if (code.equals("0")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.typeLabel0);
		} else if (code.equals("1")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.typeLabel1);
		} else if (code.equals("2")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.typeLabel2);
		} else if (code.equals("20")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.typeLabel20);
		} else if (code.equals("21")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.typeLabel21);
		} else {
			code.equals("99");
			text = StringDecoder.decodeDefault(SimpleLoginClient.typeLabelDefault);
		}

		return text;
	}

	/** Text for a mode code given as a string. */
	static String getModeLabel(String code) {
		// Known codes are "0" to "3" and "21"; everything else, "99" included, gets
		// modeLabelDefault. A null code throws NullPointerException.
		String text;
		if (code.equals("0")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.modeLabel0);
		} else if (code.equals("1")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.modeLabel1);
		} else if (code.equals("2")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.modeLabel2);
		} else if (code.equals("3")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.modeLabel3);
		} else if (code.equals("21")) {
			text = StringDecoder.decodeDefault(SimpleLoginClient.modeLabel21);
		} else {
			code.equals("99");
			text = StringDecoder.decodeDefault(SimpleLoginClient.modeLabelDefault);
		}

		return text;
	}
}
