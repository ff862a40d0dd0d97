/*
 * Copies bytes from a URL or a stream into a file one byte at a time, or opens a URL's input
 * stream. Any IOException is printed and the method returns null. The overloads without a target
 * file all write to "templist" in the working directory, so each call overwrites the previous
 * result.
 */
package es.zalmetro.eggwars.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FilesUtils {

	public static File loadFile(String s) {

		try {
			URL url = new URL(s);
			URLConnection conn = url.openConnection();
			conn.connect();

			File f = new File("templist");

			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(f)) {

				int b = 0;

				while (b != -1) {
					b = in.read();
					if (b != -1) {
						out.write(b);
					}
				}
			}

			return f;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Closes the output file but not the given stream, so the caller keeps ownership of that
	 * stream.
	 */
	public static File loadFile(InputStream in) {

		try {

			File f = new File("templist");

			try (OutputStream out = new FileOutputStream(f)) {

				int b = 0;

				while (b != -1) {
					b = in.read();
					if (b != -1) {
						out.write(b);
					}
				}
			}

			return f;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static File loadFile(String s, File f) {

		try {
			URL url = new URL(s);
			URLConnection conn = url.openConnection();
			conn.connect();

			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(f)) {

				int b = 0;

				while (b != -1) {
					b = in.read();
					if (b != -1) {
						out.write(b);
					}
				}
			}

			return f;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an open stream that the caller must close.
	 */
	public static InputStream loadInStream(String s) {

		try {
			URL url = new URL(s);
			URLConnection conn = url.openConnection();
			conn.connect();
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
