/*
 * Plain public fields with no checks; FontLister fills fontName and filePath and leaves textSize
 * at 0.
 */
package com.soltador.UberIrisFree.fonts.model;

/**
 * A font the texts tool offers: its name, the file it is read from and its text size (the texts tool
 * keeps the text size last chosen there).
 */
public class FontInfo {
	public String fontName;
	public String filePath;
	public int textSize;
}
