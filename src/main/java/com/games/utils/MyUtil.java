/*
 * Static helpers for images and for a built-in string. One group publishes a picture file: it
 * registers the file with the device's media store, copies it into the external storage root, or
 * resolves a media content URI back to a file path through its DATA column. The other pair works
 * on a fixed string. genmamua logs a randomly chosen slice of it together with a comma list of
 * offset, length and shifted character codes. getMaAp reads a list in that same format and writes
 * the decoded characters back over the slice at that offset.
 */
package com.games.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class MyUtil {

    /**
     * Registers the file with MediaStore, using its file name as both title and description, and
     * returns the URL string that insertImage gives; an empty string comes back when the file
     * can't be found.
     */
    public static String saveBitmapToMedia(Activity activity, String imagePath) {
        String url = "";
        File photo = new File(imagePath);
        ContentResolver cr = activity.getContentResolver();
        try {
            url = MediaStore.Images.Media.insertImage(
                    cr,
                    photo.getAbsolutePath(),
                    photo.getName(),
                    photo.getName());
        } catch (FileNotFoundException e) {
            Log.e("CreateImge", "CreateImag");
        }
        return url;
    }


    /**
     * Copies the image into the public folder under its own file name. Returns the copy's path, or
     * an empty string when the copy fails.
     */
    public static String coppyImgToPublic(Activity activity, String imagePath) {
        String publicDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File copy = new File(publicDir, new File(imagePath).getName());
        // Try-with-resources closes both streams whether the copy succeeds or fails; an existing
        // file of the same name in that directory is overwritten.
        try (InputStream in = new FileInputStream(imagePath); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("CopyImage", "CopyImage", e);
            return "";
        }
        return copy.getAbsolutePath();
    }

    /**
     * Returns the DATA column of the first row for the URI, or null when the provider has no such
     * column or returns no rows.
     */
    public static String getPathFromMediaUri(Activity context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst()) {
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * Logs four things: a random slice of the built-in string, a same-length run of random
     * letters, the comma list that encodes the slice, and the string with the slice replaced.
     */
    public static void genmamua() {
        String maap = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyoptjUzc5SUnv0BV3+2fP1YUnSG2zZyg3TGIuqv6WQ6VC69mKcpx2XkLST5NzaKPNT8vetqQIHswiXV4F7FOy3kkiiivAROv1q0y2xqb+XHCrwLUrAmb0xaJSxpCsZhQ0ytWkMLuSL31seYdfdS0TV4iQ7kwEE4tOMnxpfjVRnMT+XrqKm1Uihjr3Sexdkhh0U2heViT9Ix4uZgXlsicRS9rHQ3FrD6mDQhyODg3f0t303MAqWKCNpTcudUGqgQi/GocLxNy0TIXSRaMLn1VZZEeAoyByhgFCCM6q87z6HO8Hf2Dq8ZQ69F9+kDOhAF9TddT+T09BB7wPFzbPS+LEwIDAQAB";

        // Offset falls in 20..59 and lengthMaap in 30..39. The slice taken is lengthMaap - 1
        // characters long, so offset 35 with length 32 cuts characters 35 through 65.
        Random randomLengthAndOffset = new Random(System.currentTimeMillis());
        int offset = 20;
        offset = offset + randomLengthAndOffset.nextInt(40);
        int lengthMaap = 30 + randomLengthAndOffset.nextInt(10);

        char[] chars = maap.substring(offset, offset + lengthMaap - 1).toCharArray();
        StringBuilder sethay = new StringBuilder();
        StringBuilder danhso = new StringBuilder();
        // The list starts with offset and length, then one field per slice character holding its
        // code plus one; for length 32 that is 2 + 31 = 33 fields, the count getMaAp checks.
        danhso.append(offset);
        danhso.append(",");
        danhso.append(lengthMaap);

        for (int i = 0; i < chars.length; i++) {
            danhso.append(",");
            danhso.append((int)chars[i] + 1);
            // Picks a code in 74..122 and moves 91..96 up by 7, so every appended character is a
            // letter.
            int a = 74 + randomLengthAndOffset.nextInt(49);
            if ((a >= 58 && a <= 64) || (a >= 91 && a <= 96))
                a += 7;
            if (a > 122)
               a = 122;
            sethay.append((char)a);
        }
        Log.d("gennn", "canthay=" + maap.substring(offset, offset + lengthMaap - 1));
        Log.d("gennn", "sethay=" + sethay.toString());
        Log.d("gennn", "key=" + danhso.toString());
        // String.replace swaps every occurrence of the slice, not only the one at offset.
        Log.d("gennn", "moi=" +maap.replace(maap.substring(offset, offset + lengthMaap - 1), sethay.toString()));
    }

    /**
     * Ignores chuoish and decodes the built-in list: the first two fields are offset and length,
     * and the rest are character codes, each reduced by one. Any format mismatch or parse error
     * returns the stored string unchanged.
     */
    public static String getMaAp(String chuoish) {
        String maap = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8JkuzZSdTbPdjhffzejLurUbrbSgoch+2fP1YUnSG2zZyg3TGIuqv6WQ6VC69mKcpx2XkLST5NzaKPNT8vetqQIHswiXV4F7FOy3kkiiivAROv1q0y2xqb+XHCrwLUrAmb0xaJSxpCsZhQ0ytWkMLuSL31seYdfdS0TV4iQ7kwEE4tOMnxpfjVRnMT+XrqKm1Uihjr3Sexdkhh0U2heViT9Ix4uZgXlsicRS9rHQ3FrD6mDQhyODg3f0t303MAqWKCNpTcudUGqgQi/GocLxNy0TIXSRaMLn1VZZEeAoyByhgFCCM6q87z6HO8Hf2Dq8ZQ69F9+kDOhAF9TddT+T09BB7wPFzbPS+LEwIDAQAB";
        // Built-in encoded replacement; the argument is not used
        String encoded = "31,31,66,78,74,74,67,68,104,76,68,66,82,70,66,122,112,113,117,107,86,123,100,54,84,86,111,119,49,67,87,52";

        if (encoded.length() == 0)
            return maap;
        String[] csti = encoded.split(",");

        if (csti.length < 3)
            return maap;

        try {
            int offset = Integer.parseInt(csti[0]);
            int lenMaap = Integer.parseInt(csti[1]);

            // A well-formed list has exactly lenMaap + 1 fields, which matches chuoih's size of
            // lenMaap - 1 and keeps index i - 2 inside it.
            if (csti.length != lenMaap + 1)
                return maap;
            StringBuffer sbchuoig = new StringBuffer("");
            char chuoih[] = new char[lenMaap - 1];
            for (int i = 2; i < csti.length; i++) {
                int a = Integer.parseInt(csti[i]);
                chuoih[i - 2] = (char) (a - 1);
            }
            sbchuoig.append(chuoih);
            // replaceFirst treats the slice as a regular expression and swaps only its first
            // match.
            maap = maap.replaceFirst(maap.substring(offset, offset + lenMaap - 1), sbchuoig.toString());
        } catch (Exception ex) {
            return maap;
        }
        return maap;
    }
}
