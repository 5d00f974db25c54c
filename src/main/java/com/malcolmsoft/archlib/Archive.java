/*
 * A ZIP (or JAR) or TAR archive. Opening reads the entry list and keeps the source URL, so the
 * file need not stay open; extract reads the source again. Files added with add are read from
 * their own URLs. save writes every entry to the output URL, which starts as the source URL.
 */
package com.malcolmsoft.archlib;

import com.malcolmsoft.deflib.CompressedDataException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.FileNames;
import unnamed.OutputBuffer;

public final class Archive {
	private static final int BLOCK = 512;

	private final boolean tar;
	private final String sourceUrl;
	private String outputUrl;
	/**
	 * Entry names in archive order.
	 */
	public final Vector names = new Vector();
	/**
	 * The source file URL of each added entry, by name.
	 */
	private final Hashtable added = new Hashtable();
	/**
	 * The size of the TAR entry whose header was read last.
	 */
	private long entrySize;

	/**
	 * Reads the entry list of the archive at sourceUrl, or starts an empty one when it is null.
	 */
	public Archive(String sourceUrl, boolean tar) throws IOException, ParseException {
		this.sourceUrl = sourceUrl;
		this.outputUrl = sourceUrl;
		this.tar = tar;
		if (sourceUrl != null) {
			try {
				find(null, null);
			} catch (CompressedDataException e) {
				throw new ParseException(e.getMessage());
			}
			if (names.isEmpty()) {
				throw new ParseException("Kh\u00f4ng pha\u0309i t\u00e2\u0323p tin ne\u0301n: " + FileNames.baseName(sourceUrl));
			}
		}
	}

	public void add(String url) {
		String name = FileNames.baseName(url);
		names.addElement(name);
		added.put(name, url);
	}

	public void extract(String name, OutputBuffer out) throws IOException, ParseException, CompressedDataException {
		String url = (String) added.get(name);
		if (url != null) {
			FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
			InputStream in = file.openInputStream();
			try {
				copy(in, out, -1);
			} finally {
				in.close();
				file.close();
			}
		} else if (!find(name, out)) {
			throw new IOException("Kh\u00f4ng ti\u0300m th\u00e2\u0301y " + name);
		}
	}

	/**
	 * Walks the source's entries. With a null name it lists them into names; otherwise it copies
	 * the named entry into out and tells whether it was found.
	 */
	private boolean find(String name, OutputStream out) throws IOException, ParseException, CompressedDataException {
		FileConnection file = (FileConnection) Connector.open(sourceUrl, Connector.READ);
		InputStream in = file.openInputStream();
		try {
			if (tar) {
				byte[] header = new byte[BLOCK];
				for (String entry; (entry = nextTarEntry(in, header)) != null;) {
					boolean wanted = entry.equals(name);
					if (name == null && header[156] != '5')
						names.addElement(entry);
					copy(in, wanted ? out : null, entrySize);
					copy(in, null, (BLOCK - entrySize % BLOCK) % BLOCK);
					if (wanted)
						return true;
				}
			} else {
				ZipInputStream zip = new ZipInputStream(in);
				for (ZipEntry entry; (entry = nextZipEntry(zip)) != null;) {
					if (name == null && !entry.isDirectory())
						names.addElement(entry.getName());
					if (entry.getName().equals(name)) {
						copy(zip, out, -1);
						return true;
					}
				}
			}
			return false;
		} finally {
			in.close();
			file.close();
		}
	}

	private static ZipEntry nextZipEntry(ZipInputStream zip) throws ParseException {
		try {
			return zip.getNextEntry();
		} catch (IOException e) {
			throw new ParseException(e.getMessage());
		}
	}

	/**
	 * Reads one header block and returns the entry's name, or null at the end of the archive.
	 */
	private String nextTarEntry(InputStream in, byte[] header) throws IOException, ParseException {
		int read = 0;
		for (int n; read < BLOCK && (n = in.read(header, read, BLOCK - read)) > 0;) {
			read += n;
		}
		if (read == 0 || header[0] == 0)
			return null;
		if (read < BLOCK)
			throw new ParseException("TAR bi\u0323 c\u0103\u0301t");
		long sum = 0;
		for (int i = 0; i < BLOCK; i++) {
			sum += i >= 148 && i < 156 ? ' ' : header[i] & 0xFF;
		}
		if (sum != octal(header, 148, 8))
			throw new ParseException("TAR sai t\u00f4\u0309ng ki\u00ea\u0309m");
		entrySize = octal(header, 124, 12);
		int end = 0;
		while (end < 100 && header[end] != 0)
			end++;
		return new String(header, 0, end, "UTF-8");
	}

	private static long octal(byte[] b, int offset, int length) throws ParseException {
		long value = 0;
		for (int i = offset; i < offset + length && b[i] != 0; i++) {
			if (b[i] == ' ')
				continue;
			if (b[i] < '0' || b[i] > '7')
				throw new ParseException("TAR sai s\u00f4\u0301");
			value = value * 8 + b[i] - '0';
		}
		return value;
	}

	/**
	 * Copies count bytes, or everything when count is -1; a null out skips them. A broken deflate
	 * stream is a CompressedDataException.
	 */
	private static void copy(InputStream in, OutputStream out, long count) throws IOException, CompressedDataException {
		byte[] buffer = new byte[4096];
		try {
			while (count != 0) {
				int n = in.read(buffer, 0, count < 0 || count > buffer.length ? buffer.length : (int) count);
				if (n <= 0) {
					if (count > 0)
						throw new IOException("EOF");
					return;
				}
				if (out != null)
					out.write(buffer, 0, n);
				if (count > 0)
					count -= n;
			}
		} catch (ZipException e) {
			throw new CompressedDataException(e.getMessage());
		}
	}

	public void setOutputUrl(String url) {
		outputUrl = url;
	}

	public String getOutputUrl() {
		return outputUrl;
	}

	/**
	 * Writes every entry to the output URL, replacing the file there.
	 */
	public void save() throws IOException, ParseException, CompressedDataException {
		FileConnection file = (FileConnection) Connector.open(outputUrl);
		if (file.exists()) {
			file.delete();
		}
		file.create();
		OutputStream out = file.openOutputStream();
		ZipOutputStream zip = tar ? null : new ZipOutputStream(out);
		try {
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.elementAt(i);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				extract(name, new OutputBuffer(data));
				if (tar) {
					out.write(tarHeader(name, data.size()));
					data.writeTo(out);
					out.write(new byte[(BLOCK - data.size() % BLOCK) % BLOCK]);
				} else {
					zip.putNextEntry(new ZipEntry(name));
					data.writeTo(zip);
					zip.closeEntry();
				}
			}
			if (tar) {
				out.write(new byte[2 * BLOCK]);
			} else {
				zip.finish();
			}
		} finally {
			out.close();
			file.close();
		}
	}

	private static byte[] tarHeader(String name, long size) throws IOException {
		byte[] header = new byte[BLOCK];
		put(header, 0, name, 100);
		put(header, 100, "0000644", 8);
		put(header, 108, "0000000", 8);
		put(header, 116, "0000000", 8);
		put(header, 124, toOctal(size, 11), 12);
		put(header, 136, toOctal(System.currentTimeMillis() / 1000, 11), 12);
		put(header, 148, "        ", 8);
		header[156] = '0';
		put(header, 257, "ustar", 6);
		put(header, 263, "00", 2);
		long sum = 0;
		for (int i = 0; i < BLOCK; i++) {
			sum += header[i] & 0xFF;
		}
		put(header, 148, toOctal(sum, 6), 7);
		return header;
	}

	private static void put(byte[] header, int offset, String value, int max) throws IOException {
		byte[] bytes = value.getBytes("UTF-8");
		System.arraycopy(bytes, 0, header, offset, Math.min(bytes.length, max));
	}

	private static String toOctal(long value, int digits) {
		String s = Long.toString(value, 8);
		while (s.length() < digits)
			s = "0" + s;
		return s;
	}

	/**
	 * Forgets the entries; a closed archive extracts nothing.
	 */
	public void close() throws IOException {
		names.removeAllElements();
		added.clear();
	}
}
