/*
 * On each construction, lists the asset fonts, copies any that the files directory lacks, and
 * fills a FontInfo for each; callers read the results from the public list.
 */
package com.soltador.UberIrisFree.image;

import android.content.Context;

import com.soltador.UberIrisFree.fonts.model.FontInfo;
import com.soltador.common.log.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the fonts the app ships in assets/fonts, sorted by name. Each is copied once into the
 * app's files, so that Typeface.createFromFile can read it from filePath.
 */
public class FontLister {
	public ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();

	public FontLister(Context context) {
		try {
			String[] names = context.getAssets().list("fonts");
			Arrays.sort(names);
			File dir = new File(context.getFilesDir(), "fonts");
			// Has no effect when the folder already exists.
			dir.mkdirs();
			for (String name : names) {
				File file = new File(dir, name);
				// Existing copies are reused, so later constructions skip the copy.
				if (!file.exists())
					copy(context.getAssets().open("fonts/" + name), file);
				FontInfo font = new FontInfo();
				// The name is the file name without its last extension: "Title.ttf" gives "Title".
				font.fontName = name.substring(0, name.lastIndexOf('.'));
				font.filePath = file.getAbsolutePath();
				fonts.add(font);
			}
		} catch (IOException e) {
			// On failure the error is logged, and the list keeps only the fonts added before it.
			ErrorLogger.log(e);
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream; any count above 0 is written.
		for (int read; (read = in.read(buffer)) > 0;)
			out.write(buffer, 0, read);
		out.close();
		in.close();
	}
}
