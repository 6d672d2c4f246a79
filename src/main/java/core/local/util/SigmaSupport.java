/*
 * Persists one string value redundantly in four stores: SharedPreferences, an app-private file, a
 * file at the external storage root, and an SQLite table. Each copy is DES-encrypted with a key
 * derived from the caller's name and carries an MD5 prefix, so edited or corrupt copies decode to
 * "". getData is the entry point: on its first call it loads every store, picks a value, falls
 * back to the default, and writes the result back to all four stores. The value is then cached in
 * the static data field, so later calls ignore their arguments. Every store reaches Android
 * through CoreActivity.instance.
 */
package core.local.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SigmaSupport {
	/**
	 * The same name serves as the SQLite database name, table name and column name.
	 */
	private static String name;
	private static SecretKey privateKey;
	/**
	 * Four channels are appended on each loadConfig call. If getData receives an empty default,
	 * data stays empty, so the next getData loads again and adds another four.
	 */
	private static ArrayList<DataInterface> channels = new ArrayList<DataInterface>();
	private static String data = "";

	private static void loadConfig(String bname){
		name = bname;
		// baseKey is the dot plus the name's hash, and it names the preferences file, the
		// preferences key, and both files.
		final String baseKey = "."+MD5Hash.hashString(name);

		try {
			 // DESKeySpec keeps only the first 8 bytes, which are the dot and the first seven
			 // characters of the hash.
			 DESKeySpec keySpec = new DESKeySpec(baseKey.getBytes());
			 SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			 // If key creation fails, privateKey is not set; encodeData then returns plaintext and
			 // decodeData returns "".
			 privateKey = keyFactory.generateSecret(keySpec);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		channels.add(new DataInterface(){
			@Override
			public void save(String data) {
				SharedPreferences settings = CoreActivity.instance.getSharedPreferences(baseKey, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(baseKey, data);
				editor.commit();
			}

			@Override
			public String load() {
				SharedPreferences settings = CoreActivity.instance.getSharedPreferences(baseKey, Context.MODE_PRIVATE);
				return settings.getString(baseKey, "");
			}
		});

		channels.add(new DataInterface(){
			@Override
			public void save(String data) {
				try {
					// openFileOutput in private mode replaces any earlier file content.
					FileOutputStream fos = CoreActivity.instance.openFileOutput(baseKey, Context.MODE_PRIVATE);
					fos.write(data.getBytes());
					fos.close();
				} catch (IOException e) { }
			}

			@Override
			public String load() {
				String rt = "";
				
				try {
					FileInputStream in = CoreActivity.instance.openFileInput(baseKey);
					InputStreamReader inputStreamReader = new InputStreamReader(in);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line);
					}

					in.close();
					bufferedReader.close();

					rt = sb.toString();
				} catch (IOException e) { }
				
				return rt;
			}
		});
		
		channels.add(new DataInterface(){
			@Override
			public void save(String data) {
				try{
					File root = Environment.getExternalStorageDirectory();
					// The external copy is written only when the storage root is writable;
					// otherwise this store is skipped without notice.
					if (root.canWrite()){
						File fileDir = new File(root.getAbsolutePath());
						fileDir.mkdirs();
						File file = new File(fileDir, baseKey);
						FileWriter filewriter = new FileWriter(file);
						BufferedWriter out = new BufferedWriter(filewriter);
						out.write(data);
						out.close();
					}
				}catch(IOException e){}
			}

			@Override
			public String load() {
				File sdcard = Environment.getExternalStorageDirectory();
				File file = new File(sdcard,baseKey);
				StringBuilder text = new StringBuilder();

				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;
					while ((line = br.readLine()) != null) {
						text.append(line);
					}
					br.close();
				}
				catch (IOException e) {}
				
				return text.toString();
			}
		});

		channels.add(new DataInterface(){
			// The helper is created lazily on the first save or load and then reused by this
			// channel.
			MySQLiteHelper sqlite;
			
			@Override
			public void save(String data) {
				try {
					if (sqlite == null)
						sqlite = new MySQLiteHelper(CoreActivity.instance);
					
					// add inserts a new row on every save rather than replacing one, and get reads
					// whichever row the query returns first.
					sqlite.add(data);
				}
				catch (Exception e) {}
			}

			@Override
			public String load() {
				String rt = "";
				
				try {
					if (sqlite == null)
						sqlite = new MySQLiteHelper(CoreActivity.instance);
					
					// On an empty table, getString throws; the exception is caught here, so load
					// yields "".
					rt = sqlite.get();
				}
				catch (Exception e) {}
				
				return rt;
			}
		});

		ArrayList<String> datas = new ArrayList<String>();
		for(int i = 0; i<channels.size(); i++){
			// This local shadows the static field, so nothing is cached until a value is chosen.
			// Missing or unverifiable copies decode to "" and are left out.
			String data = decodeData(channels.get(i).load());
			if(data.length()>0) datas.add(data);
		}

		if(datas.size() == 0) return;
		if(datas.size() > 0){
			// The first value found in at least two stores wins. For example, stores giving A, B,
			// A yield A.
			for(int i = 0; i<datas.size()-1; i++)
				for(int j = i+1; j<datas.size(); j++)
					if(datas.get(i).equals(datas.get(j))){
						data = datas.get(i);
						return;
					}
		}

		// If every copy differs, the first verified one in channel order wins: preferences,
		// private file, external file, then SQLite.
		data = datas.get(0);
	}

	private static void saveConfig(){
		// The same ciphertext goes to every store, so they agree on the next load.
		String encoded = encodeData(data);
		for(int i = 0; i<channels.size(); i++)
			channels.get(i).save(encoded);
	}

	public static String getData(String bname, String defVal){
		if(data.length()==0){
			loadConfig(bname);

			// The default is used only when no store holds a verifiable copy, and it is then saved
			// everywhere.
			if(data.length()==0) data = defVal;
			saveConfig();
		}
		return data;
	}

	private static String encodeData(String data){
		try {
			// Cleartext is the hash text followed by the data; decodeData expects that prefix to
			// be exactly 32 characters.
			byte[] cleartext = (MD5Hash.hashString(data) + data).getBytes();
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			// DEFAULT encoding inserts line breaks; the file loaders drop them when joining lines,
			// which leaves valid Base64.
			data = new String(Base64.encode(cipher.doFinal(cleartext),Base64.DEFAULT));
		} catch (Exception e) {}
		
		// On any failure the input returns unchanged, so a plaintext copy stored this way later
		// fails decoding and counts as absent.
		return data;
	}

	private static String decodeData(String data){
		try {
			byte [] encryptedBytes = Base64.decode(data,Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			String temp = new String(cipher.doFinal(encryptedBytes));
			// A plaintext shorter than 32 characters throws here and, like a hash mismatch, ends
			// in "".
			data = temp.substring(32);

			if(!temp.substring(0, 32).equals(MD5Hash.hashString(data))) throw new Exception("Data edited");
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		}

		return data;
	}

	private static class MySQLiteHelper extends SQLiteOpenHelper {
		public MySQLiteHelper(Context context) {
			// Version 1; onUpgrade drops and recreates the table, discarding its stored copies.
			super(context,name,null,1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String CREATE_TABLE = "CREATE TABLE " + name +
					" (" +
					name + " TEXT)";
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + name);
			onCreate(db);
		}

		public void add(String value) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(name, value);

			db.insert(name, null, values);
			db.close();
		}

		public String get() {
			SQLiteDatabase db = this.getReadableDatabase();

			// The query has no filter or ordering; moveToFirst positions the cursor on the first
			// returned row.
			Cursor cursor =	db.query(name, new String[] {name}, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();

			try {
				return cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
	}
}
