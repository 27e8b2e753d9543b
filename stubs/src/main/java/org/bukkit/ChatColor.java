// Stand-in for the Bukkit server: colour codes are the section sign and one character.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	YELLOW('e'), GREEN('a'), RED('c'), RESET('r'), BOLD('l');

	private static final String CODES = "[0-9a-fk-orA-FK-OR]";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")", "\u00A7");
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("\u00A7" + CODES, "");
	}
}
