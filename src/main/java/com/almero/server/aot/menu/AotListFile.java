/*
 * Stores and reads a name-to-order map as a small XML file in the system shared-preferences
 * directory, written through an AtomicFile so a failed write rolls back. Saving writes each entry
 * as an int element with name and value attributes inside a map element. The three load methods
 * open the same file and parse those elements back into an array indexed by order, an
 * order-to-name map, or a name-to-order map. A null stream from openRead counts as nothing to
 * load.
 */
package com.almero.server.aot.menu;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import android.util.AtomicFile;
import com.android.internal.util.FastXmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AotListFile {
	static final String TAG = "AlwaysOnTopMenu";
	static final boolean DEBUG = true;

	static final String AOT_LIST_FILE = "AotMenu";
	static final String AOT_LIST_DIR = Environment.getDataDirectory() + "/system/shared_prefs/";

	private Context mContext;
	private String mFileName;

	public AotListFile(Context context) {
		mContext = context;
		mFileName = new String(AOT_LIST_FILE);
	}
	
	public AotListFile(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
	}

	/**
	 * Fills list so that list[order] holds the name stored with that order. It returns true once
	 * the file is opened and closed, even if parsing stopped early, because the parser's result is
	 * not checked. It returns false when the file is not found or closing fails.
	 */
	public boolean loadListIndex(String[] list, int maxLimitString, HashMap<String, Integer> hashMap) {

		AtomicFile file = getListFile();
		FileInputStream finputStream;

		try {
			finputStream = file.openRead();

			if (finputStream == null) {
				return true;
			}

			getListIndexFromFile(finputStream, list, maxLimitString, hashMap);

			try {
				finputStream.close();
				return true;
			} catch (IOException e) {
				Log.w(TAG, "Failed to close input stream : " + e);
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not Found : " + e);
		}

		return false;
	}

	public void saveListIndex(HashMap<String, Integer> hashMap) {
		FileOutputStream foutputStream = null;
		AtomicFile file = getListFile();
		try {
			// AtomicFile writes to a separate file and replaces the old one only in finishWrite.
			// failWrite discards the partial output, so the previous contents stay.
			foutputStream = file.startWrite();
			if (foutputStream != null) {
				if (putListIndexToFile(foutputStream, hashMap)) {
					file.finishWrite(foutputStream);
				} else {
					file.failWrite(foutputStream);
					Log.e(TAG, "Failed to save state, restoring backup.");
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "Failed in file writing : " + e);
		}
	}

	AtomicFile getListFile() {
		return new AtomicFile(new File(AOT_LIST_DIR, mFileName + ".xml"));
	}

	/**
	 * Reads each int element and stores its name at list[value]. The map is only a guard: it must
	 * be non-empty, and a null map throws NullPointerException to the caller before parsing. A
	 * slot already filled, or an order at or above maxLimitString, ends the read with false. A
	 * negative order or one past the array length throws an out-of-bounds exception, which is
	 * caught below and also gives false. Entries read earlier stay in list. Example: name="a"
	 * value="2" sets list[2] = "a".
	 */
	boolean getListIndexFromFile(FileInputStream finputStream, String[] list, int maxLimitString, HashMap<String, Integer> hashMap) {

		if (list == null) {
			Log.e(TAG, "getListIndexFromFile : order is " + (list == null ? "null" : "ok") + " , hashMap is " + (hashMap == null ? "null" : "ok"));
			return false;
		}

		int hashMapSize = hashMap.size();

		if (hashMapSize == 0) {
			Log.e(TAG, "getListIndexFromFile : hash size is 0 !!!");
			return false;
		}

		XmlPullParser parser;
		String tag;

		try {
			parser = Xml.newPullParser();
			parser.setInput(finputStream, null);

			int event = 0;
			do {
				event = parser.next();

				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("int".equals(tag)) {
						String str = parser.getAttributeValue(null, "name");
						// A missing or non-numeric value attribute makes Integer.valueOf throw
						// NumberFormatException, which is caught below.
						int value = Integer.valueOf(parser.getAttributeValue(null, "value"));

						if (list[value] != null) {
							Log.w(TAG, "getListIndexFromFile : already existed : " + str);
							return false;
						} else if (value >= 0 && value < maxLimitString) {
							list[value] = str;
							if (DEBUG)
								Log.i(TAG, "getList : str = " + str + ", value = " + value);
						} else {
							Log.e(TAG, "getListIndexFromFile : illegal order number");
							return false;
						}
					}
				}

			} while (event != XmlPullParser.END_DOCUMENT);

			return true;

		} catch (NullPointerException e) {
			Log.e(TAG, "Error. Null pointer exception : " + e);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Error. Number format exception : " + e);
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Error in XML parsing : " + e);
		} catch (IOException e) {
			Log.e(TAG, "Error in reading the xml file : " + e);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "Error. Out of bound : " + e);
		}

		return false;
	}

	/**
	 * Serialises the map as UTF-8 XML: a map root holding one int element per entry, with the key
	 * as the name attribute and its order as the value attribute. For example, {"a"=2} becomes an
	 * int element with name "a" and value "2". Elements follow HashMap iteration order, not the
	 * stored orders. An empty map writes nothing and returns false, which makes saveListIndex call
	 * failWrite.
	 */
	boolean putListIndexToFile(FileOutputStream foutputStream, HashMap<String, Integer> hashMap) {

		int hashMapSize = hashMap.size();

		if (DEBUG)
			Log.v(TAG, "putListIndexToFile : hashMap = " + hashMapSize);

		if (hashMapSize == 0) {
			Log.e(TAG, "putListIndexToFile : hashMap Size is 0 !!!");
			return false;
		}

		try {
			XmlSerializer xmlSerializer = new FastXmlSerializer();
			xmlSerializer.setOutput(foutputStream, "utf-8");
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.startTag(null, "map");

			Set<String> keys = hashMap.keySet();
			Iterator<String> iter = keys.iterator();

			for (int i = 0; i < hashMapSize; i++) {
				String str = iter.next();
				int index = hashMap.get(str).intValue();

				xmlSerializer.startTag(null, "int");
				xmlSerializer.attribute(null, "name", str);
				xmlSerializer.attribute(null, "value", String.valueOf(index));
				xmlSerializer.endTag(null, "int");

				if (DEBUG)
					Log.i(TAG, "putListIndexToFile : tag = " + str + " , index = " + index);
			}
			xmlSerializer.endTag(null, "map");
			xmlSerializer.endDocument();
		} catch (IOException e) {
			Log.e(TAG, "Error in writing the xml file : " + e);
			return false;
		}

		return true;
	}
	
	/**
	 * Follows the same load flow as the array version, but fills an order-to-name map.
	 */
	public boolean loadListIndex(HashMap<Integer, String> hashMap) {

		AtomicFile file = getListFile();
		FileInputStream finputStream;

		try {
			finputStream = file.openRead();

			if (finputStream == null) {
				return true;
			}

			getListIndexFromFile(finputStream, hashMap);

			try {
				finputStream.close();
				return true;
			} catch (IOException e) {
				Log.w(TAG, "Failed to close input stream : " + e);
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not Found : " + e);
		}

		return false;
	}
	
	/**
	 * Puts each element in as order to name, so a later element with an order already present
	 * replaces the earlier name. A negative order or a missing name stops with false and keeps the
	 * entries added so far.
	 */
	boolean getListIndexFromFile(FileInputStream finputStream,
			HashMap<Integer, String> hashMap) {
		if (hashMap == null) {
			Log.e(TAG, "hash map is null !!!");
			return false;
		}

		XmlPullParser parser;
		String tag;

		try {
			parser = Xml.newPullParser();
			parser.setInput(finputStream, null);

			int event = 0;
			do {
				event = parser.next();

				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("int".equals(tag)) {
						String str = parser.getAttributeValue(null, "name");
						int value = Integer.valueOf(parser.getAttributeValue(
								null, "value"));

						if (value < 0 || str == null) {
							Log.e(TAG,
									"getListIndexFromFile : illegal order number, value:"
											+ value + ",str:" + str);
							return false;
						} else {
							hashMap.put(value, str);
							if (DEBUG)
								Log.i(TAG, "getList : str = " + str
										+ ", value = " + value);
						}
					}
				}

			} while (event != XmlPullParser.END_DOCUMENT);

			return true;

		} catch (NullPointerException e) {
			Log.e(TAG, "Error. Null pointer exception : " + e);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Error. Number format exception : " + e);
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Error in XML parsing : " + e);
		} catch (IOException e) {
			Log.e(TAG, "Error in reading the xml file : " + e);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "Error. Out of bound : " + e);
		}

		return false;
	}
	
	/**
	 * Follows the same load flow, filling a name-to-order map through the three-argument parser
	 * below.
	 */
	public boolean loadListIndex(HashMap<String, Integer> hashMap, boolean restoreOrder) {

		AtomicFile file = getListFile();
		FileInputStream finputStream;

		try {
			finputStream = file.openRead();

			if (finputStream == null) {
				return true;
			}

			getListIndexFromFile(finputStream, hashMap, restoreOrder);

			try {
				finputStream.close();
				return true;
			} catch (IOException e) {
				Log.w(TAG, "Failed to close input stream : " + e);
			}

		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not Found : " + e);
		}

		return false;
	}

	/**
	 * Puts each element in as name to order, the same shape putListIndexToFile takes, so saving a
	 * map and loading it here gives back the same entries. A repeated name keeps its last order. A
	 * negative order or a missing name ends with false.
	 */
	boolean getListIndexFromFile(FileInputStream finputStream, HashMap<String, Integer> hashMap, boolean restoreOrder) {
		
		if (hashMap == null) {
			Log.e(TAG, "hash map is null !!!");
			return false;
		}

		XmlPullParser parser;
		String tag;

		try {
			parser = Xml.newPullParser();
			parser.setInput(finputStream, null);

			int event = 0;
			do {
				event = parser.next();

				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("int".equals(tag)) {
						String str = parser.getAttributeValue(null, "name");
						int value = Integer.valueOf(parser.getAttributeValue(null, "value"));

						if (value < 0 || str == null) {
							Log.e(TAG, "getListIndexFromFile : illegal order number, value:" + value + ",str:" + str);
							return false;
						} else {
							hashMap.put(str, value);
							if (DEBUG)
								Log.i(TAG, "getList : str = " + str + ", value = " + value);
						}
					}
				}

			} while (event != XmlPullParser.END_DOCUMENT);

			return true;

		} catch (NullPointerException e) {
			Log.e(TAG, "Error. Null pointer exception : " + e);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Error. Number format exception : " + e);
		} catch (XmlPullParserException e) {
			Log.e(TAG, "Error in XML parsing : " + e);
		} catch (IOException e) {
			Log.e(TAG, "Error in reading the xml file : " + e);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "Error. Out of bound : " + e);
		}

		return false;
	}
}
