/*
 * Checks MyUtil's image and key helpers against a running GameActivity. startGame copies the
 * launcher icon into the cache as shot.png, so every test has a real image to save or copy.
 * MediaProvider, registered under the "media" authority, acts as the media store:
 * saveBitmapToMedia inserts into it and writes through openFile, and getPathFromMediaUri reads the
 * file path back through query. Each file helper is also called with a file that does not exist
 * and must return an empty string.
 */
package com.games.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.games.NativeSide;
import com.games.activities.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class, NativeSide.Database.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE) // insertImage decodes the image with ImageDecoder
public class MyUtilTest {
    private GameActivity activity;
    private File image;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        image = new File(activity.getCacheDir(), "shot.png");
        // The icon resource supplies genuine image bytes for insertImage to decode.
        try (java.io.InputStream launcher = activity.getResources().openRawResource(
                com.war.of.game.jewel.battle.R.mipmap.ic_launcher)) {
            Files.copy(launcher, image.toPath());
        }
    }

    /** The device's media store: each inserted image is a file whose path the DATA column gives. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A file's index in this list is the id appended to its URI.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The n-th insert gets name media<n>.jpg and id n, so the first is media0.jpg with id
            // 0; no file is created until openFile opens it for writing.
            files.add(new File(getContext().getCacheDir(), "media" + files.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns "w" into write-only with create and truncate, which brings the file
            // into being; an id that was never inserted throws IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Exactly one value is added per row, so the projection must name a single column, the
            // path.
            cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing but report one row affected.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG.
            return "image/jpeg";
        }
    }

    @Test
    public void imageIsSavedToTheMediaStoreAndItsPathFound() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String url = MyUtil.saveBitmapToMedia(activity, image.getPath());
        // The URL doubles as the failure message, so a wrong URL is shown when the check fails.
        assertTrue(url, url.startsWith("content://media/external/images/media/"));
        File saved = new File(MyUtil.getPathFromMediaUri(activity, Uri.parse(url)));
        // A non-empty file shows the image bytes were written through openFile.
        assertTrue(saved.length() > 0);

        assertEquals("", MyUtil.saveBitmapToMedia(activity, new File(activity.getCacheDir(), "none.png").getPath()));
    }

    @Test
    public void imageIsCopiedToPublicStorage() throws Exception {
        String copy = MyUtil.coppyImgToPublic(activity, image.getPath());
        // The copy keeps the source's file name, placed at the external storage root.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "shot.png").getAbsolutePath(), copy);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(copy).toPath()));

        assertEquals("", MyUtil.coppyImgToPublic(activity, new File(activity.getCacheDir(), "none.png").getPath()));
    }

    @Test
    public void billingKeyIsAnRsaPublicKeyAndKeyPiecesAreLogged() throws Exception {
        String key = MyUtil.getMaAp("");
        // generatePublic throws unless the decoded bytes form an X.509-encoded RSA public key, and
        // the exception fails the test.
        KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));

        MyUtil.genmamua();
        // genmamua logs four lines under "gennn": the slice, the letters, the number list and a
        // line that must contain the letters.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("gennn");
        String slice = logs.get(0).msg.substring("canthay=".length());
        String letters = logs.get(1).msg.substring("sethay=".length());
        String[] list = logs.get(2).msg.substring("key=".length()).split(",");
        int offset = Integer.parseInt(list[0]);
        int length = Integer.parseInt(list[1]);
        // The list starts with an offset in [20, 60) and a length in [30, 40).
        assertTrue(offset >= 20 && offset < 60 && length >= 30 && length < 40);
        // After those two numbers come length - 1 values, so a length of 32 gives 33 entries.
        assertEquals(length + 1, list.length);
        assertEquals(length - 1, slice.length());
        assertTrue(letters, letters.matches("[A-Za-z]{" + (length - 1) + "}"));
        for (int i = 0; i < slice.length(); i++) {
            // Each value equals the code of the matching slice character plus one; a slice
            // starting "M" must give 78 at list[2].
            assertEquals(slice.charAt(i) + 1, Integer.parseInt(list[i + 2]));
        }
        assertTrue(logs.get(3).msg.contains(letters));
    }
}
