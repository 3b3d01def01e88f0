/*
 * Keeps login cache values as one encrypted JSON file on external storage. In the file's object,
 * "1" holds the ciphertext of a JSON map of cached keys and "2" holds digest2 of that plaintext,
 * which also picks the derived cipher key. readValue decrypts the map and checks the digest before
 * returning a key. writeValue reuses the map the same way, or starts an empty one, adds the pair,
 * then re-digests, re-encrypts and rewrites the whole file. The singleton only holds the context
 * and the log prefix text.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginStorage class 입니다.
 * 파일로 로그인에 필요한 캐시(들)를 저장하는 역할을 합니다.
 */
class LoginStorage {
    // sington
    private static volatile LoginStorage instance = null;
    private Context context = null;
    private String cachedText = "";

    private LoginStorage() {
    }

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads call this first at the same moment.
     */
    public static LoginStorage getInstance() {
        if (instance == null) {
            synchronized (LoginStorage.class) {
                if (instance == null) {
                    instance = new LoginStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string when the file is absent or empty, is not JSON, lacks "1", "2" or the
     * key, fails to decrypt, or its decrypted text does not digest to the stored hash.
     */
    static String readValue(String key) {
        try {
            String readed = readFile();
            String context = "";
            if (readed.length() > 0) {
                JSONObject obj = new JSONObject(readed);
                String encryptedText = obj.getString("1");
                String hash = obj.getString("2");
                context = CryptoUtil.decryptWithDerivedKey(encryptedText,hash);
                if (context.length() > 0) {
                    String h = CryptoUtil.digest2(context);
                    // Recomputing digest2 over the decrypted text and comparing it with the stored
                    // hash rejects content that differs from what was written.
                    if (h.equalsIgnoreCase(hash)) {
                        // 정상
                        obj = new JSONObject(context);
                        context = obj.getString(key);
                        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable121) + " : " + key + " : " + context, 2);
                    } else {
                        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable123), 2);
                        context = "";
                    }
                }
            }
            return context;
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Every exception is caught, so callers cannot tell whether the value was saved.
     */
    static void writeValue(String key, String value) {
        JSONObject obj = null;
        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable122) + ". " + key + " : " + value, 2);
        String readed = null;
        try {
            readed = readFile();
            obj = new JSONObject(readed);
        } catch (Exception e) {
        }
        try {
            String context = null;
            boolean needContext = false;
            // needContext means the existing map is not reused: the file is missing or not JSON,
            // decryption returned nothing, or the digest does not match. Earlier keys are then
            // dropped. An outer object that lacks "1" or "2" throws instead, and nothing is
            // written.
            if (null == obj) {
                needContext = true;
            } else {
                String encryptedText = obj.getString("1");
                String hash = obj.getString("2");
                context = CryptoUtil.decryptWithDerivedKey(encryptedText,hash);
                if ( context.length() > 0 ) {
                    String h = CryptoUtil.digest2(context);
                    if (!h.equalsIgnoreCase(hash)) {
                        needContext = true;
                    }
                } else {
                    needContext = true;
                }
            }
            if (needContext) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(context);
            }
            // A fresh random number under a fixed key changes the plaintext on each write, so the
            // digest and the key index taken from it usually change, even when the same pair is
            // written again.
            obj.put(StringDecoder.decodeDefault(CharTables.charTable107), randomNumber());
            obj.put(key, value);
            context = obj.toString();
            // The plaintext digest is stored in clear as "2", because readValue needs it both to
            // rebuild the key index and to check the decrypted text.
            String hash = CryptoUtil.digest2(context);
            String enc = CryptoUtil.encryptWithDerivedKey(context,hash);
            obj = new JSONObject();
            obj.put("1", enc);
            obj.put("2", hash);
            context = obj.toString();

            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable124) + context, 2);

            boolean r = writeFile(context);
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable125) + r, 2);

        } catch (Exception e) {
        }
    }

    /**
     * Math.random() lies in [0, 1), so the product stays below 99998 and the cast gives 0 to
     * 99997.
     */
    static String randomNumber() {
        return String.valueOf((int)(Math.random() * 99998));
    }

    /**
     * Deletes any existing file and creates a new one before writing the default-charset bytes;
     * returns false if creation fails, the file is not writable, or an IOException occurs.
     */
    private static boolean writeFile(String contents) {

        boolean r = false;
        String fn = getFilePath();
        File f = new File(fn);

        if (f.exists()) {
            f.delete();
        }
        try {
            if (!f.createNewFile()) {
                DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable126), 2);
                return false;
            }
            if (!f.canWrite()) {
                DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable127), 2);
                return false;
            }
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(contents.getBytes());
            fos.flush();
            fos.close();
            r = true;
        } catch (IOException e) {
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable128), 2);
        }
        return r;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; a missing or unreadable
     * file, or a failure while reading or closing, gives an empty string.
     */
    private static String readFile() {

        String result = "";

        String fn = getFilePath();
        File f = new File(fn);

        if (!f.exists()) {
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable129), 2);
            return "";
        }
        if (!f.canRead()) {
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable130), 2);
            return "";
        }

        try {

            // get the text message on the text file
            FileInputStream fIn = new FileInputStream(fn);
            BufferedReader myReader = new BufferedReader( new InputStreamReader(fIn));
            String aDataRow = "";
            String aBuffer = "";
            try {
                while ((aDataRow = myReader.readLine()) != null) {
                    aBuffer += aDataRow;
                }
            } catch (IOException e) {
                try {
                    myReader.close();
                } catch (IOException e2) {
                }
                return "";
            }
            try {
                myReader.close();
            } catch (IOException e) {
                return "";
            }
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable131) + aBuffer, 2);
            result = aBuffer;
        } catch (FileNotFoundException e1) {
        }

        return result;
    }

    /**
     * Creates the directory under external storage if it is absent, then appends the file name;
     * returns an empty string if resolving external storage throws.
     */
    private static String getFilePath() {

        String result = "";
        String dir;
        try {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decodeDefault(CharTables.charTable101);
            File f = new File(dir); // Creates the directory
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            return result;
        }
        result = dir + StringDecoder.decodeDefault(CharTables.charTable102);
        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable10), StringDecoder.decodeDefault(CharTables.charTable132) + result, 2);
        return result;
    }

    void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * DebugLog reads this as the first part of every log prefix.
     */
    String getCachedText() {
        return cachedText;
    }
}
