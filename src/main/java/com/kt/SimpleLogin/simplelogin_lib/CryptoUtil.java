/*
 * Builds unique ids and encrypts or decrypts strings through StringCipher, using keys fetched from
 * A05 by a numeric index. The index comes from the current date, from a caller-supplied value, or
 * from one character of a digest string, and encryption and decryption must use the same source to
 * round-trip. LoginStorage pairs digest2 with the derived-key methods: the digest of the plaintext
 * picks the key and is stored beside the ciphertext. Failures are mostly caught inside and become
 * an empty or null result.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

class CryptoUtil {

    private static final char[] keyTable = {'\u00a5', '\u00a7', '\u00b6', '\u008f', '\u00ad', '\u00ac', '\u00b6', '\u00aa',
            '\u00e2', '\u00af', '\u00ad', '\u00ac', '\u00b6', '\u00aa', '\u00e2', '\u00ff', '\u00e2'};


    /**
     * Joins a random UUID, the shifted current time formatted with a pattern from CharTables, and
     * a random number from 0 to 99, with an underscore between each part.
     */
    static String generateId() {

        String guid = "";

        guid = guid + java.util.UUID.randomUUID().toString() + "_";

        Date t_date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decodeDefault(CharTables.charTable54));
        Calendar calendar = Calendar.getInstance();
        long created = calendar.getTimeInMillis();
        TimeZone timeZone = calendar.getTimeZone();
        int offset = timeZone.getRawOffset();
        if (timeZone.inDaylightTime(new Date())) {
            offset = offset + timeZone.getDSTSavings();
        }
        // Subtracting the raw offset, plus the DST savings during daylight time, makes the
        // local-zone formatter print UTC wall-clock time; in a zone at UTC+9 with no DST, 12:00
        // local prints as 03:00.
        created = created - offset;
        t_date.setTime(created);

        guid = guid + formatter.format(t_date) + "_";
        Random random = new Random();
        guid = guid + random.nextInt(100);
        return guid;

    }

    /** 암호화 (일자별 키)
     */
    static String encryptWithDateKey(String value) {

        // The key index follows the formatted date, so only decryptWithKey given that same index
        // can reverse this; any exception yields an empty string.
        String key = new A05().getKey(getDateKey());

        String result = "";
        try {
            result = StringCipher.encrypt(value, key);
        } catch (Exception e) {
        }

        return result;

    }

    /** 복호화
     */
    static String decryptWithKey(String value, int index) {

        // Stays null when index is not positive, so a skipped decryption (null) can be told apart
        // from a failed one (empty string).
        String result = null;
        try {

            if ((null != value || !"".equals(value)) && index > 0) {
                result = StringCipher.decrypt(value, new A05().getKey(index));
            }

        } catch (Exception e) {
            result = "";
        }

        return result;

    }

    static String encryptWithDerivedKey(String value, String hash) {
        int val = 9999;
        try {
            val = Integer.parseInt(LoginStorage.getInstance().randomNumber());
        } catch (Exception e) {
        }
        try {
            String strHash = Integer.toString(val % 101 << 2 ^ 1);
            boolean t = strHash.equalsIgnoreCase("");
        } catch (Exception e) {
        }

        String result = "";
        try {
            // The first byte of the second character's default-charset encoding, taken modulo 10,
            // made non-negative and plus one, gives an index from 1 to 10; for '7' (byte 55) that
            // is 5 + 1 = 6. A hash shorter than two characters throws here, and the result stays
            // empty.
            int hash_b = Math.abs(hash.substring(1,2).getBytes()[0] % 10) + 1;
            result = StringCipher.encrypt(value, new A05().getKey(hash_b));
        } catch (Exception e) {
        }
        return result;

    }

    /** 일자별 암복호화 키 인덱스
     */
    private static int getDateKey() {

        int result = -1;

        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decodeDefault(CharTables.charTable140));
        Calendar calendar = Calendar.getInstance();
        Date t_date = new Date();

        long created = calendar.getTimeInMillis();

        TimeZone timeZone = calendar.getTimeZone();
        int offset = timeZone.getRawOffset();
        if (timeZone.inDaylightTime(new Date())) {
            offset = offset + timeZone.getDSTSavings();
        }

        // Uses the same UTC shift as generateId, so the index follows UTC time, not local time; it
        // stays -1 if the formatted date is not a plain integer.
        created = created - offset;

        t_date.setTime(created);
        String dateStr = formatter.format(t_date);
        try {
            result = Integer.parseInt(dateStr);
        } catch (Exception e) {
        }

        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable8), StringDecoder.decodeDefault(keyTable) + result, 2);

        return result;
    }

    /**
     * Hashes the default-charset bytes with the algorithm and provider named in CharTables, and
     * turns the raw digest bytes into a String, not hex; it is empty if either is unavailable.
     */
    static String digest2(String value) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeDefault(CharTables.charTable109), StringDecoder.decodeDefault(CharTables.charTable110));
            byte[] arrayOfByte = md.digest(value.getBytes());
            result = new String(arrayOfByte);
        } catch (NoSuchProviderException noSuchProviderException) {
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
        }
        return result;
    }


    /**
     * Applies the same 1-to-10 index rule as encryptWithDerivedKey, so it needs the hash stored
     * with the ciphertext; any failure returns an empty string.
     */
    static String decryptWithDerivedKey(String value, String hash) {

        String result = null;

        try {
            result = "";
            if ((null != value || !"".equals(value))) {
                int val = 9999;
                try {
                    val = Integer.parseInt(LoginStorage.getInstance().randomNumber());
                } catch (Exception e) {
                }
                String strHash = Integer.toString(val % 101 << 1 ^ 2);
                boolean t = strHash.equalsIgnoreCase("");
                int hash_b = Math.abs(hash.substring(1,2).getBytes()[0] % 10) + 1;
                result = StringCipher.decrypt(value, new A05().getKey(hash_b));
            }
        } catch (Exception e) {
        }

        return result;
    }

}
