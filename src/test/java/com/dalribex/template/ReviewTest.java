/*
 * Tests the review screen reached after payment of order 2001. open() logs in, lets
 * skipToSuccessPayActivity record its start on a plain activity and builds the screen from that
 * intent. Both tests send the review, wait until the screen finishes with its success toast, and
 * read the review the server stored under the order detail. The photo test first registers Album
 * for authority test.album, so the picked content Uri resolves to a real PNG file that the screen
 * uploads before sending.
 */
package com.dalribex.template;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.ui.activity.EvrentalPaySucceedActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The review after payment, with and without an uploaded photo. */
public class ReviewTest extends ServerTest {

    /**
     * A fresh folder is made for each test and deleted after it; it holds the picture file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The album's media provider: a content Uri's path is the picture's file, answered in the DATA column. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) { return "image/png"; }

        @Override
        public Uri insert(Uri uri, ContentValues v) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private EvrentalPaySucceedActivity open() {
        loggedIn();
        Activity pay = Robolectric.buildActivity(Activity.class).setup().get();
        EvrentalPaySucceedActivity.skipToSuccessPayActivity(pay, "2001");
        Intent intent = shadowOf(pay).getNextStartedActivity();
        return Robolectric.buildActivity(EvrentalPaySucceedActivity.class, intent).setup().get();
    }

    private void sendAndWaitClosed(final Activity a) throws Exception {
        a.findViewById(R.id.tv_comit_discuss).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    /** The order's review as the server kept it. */
    private JsonObject review() throws Exception {
        // Throws if the reply lacks data or data.review, which fails the test.
        return JsonParser.parseString(post("/order/getOrderDetail", "orderid=2001"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("review");
    }

    @Test
    public void badRatingWithTextIsSentAndClosesTheScreen() throws Exception {
        EvrentalPaySucceedActivity a = open();
        a.findViewById(R.id.rbtn_cry).performClick();
        assertEquals("差评", ((TextView) a.findViewById(R.id.tv_comit_discuss)).getText().toString());
        ((TextView) a.findViewById(R.id.cet_enter)).setText("  车内有异味  ");
        sendAndWaitClosed(a);
        JsonObject r = review();
        assertEquals("1", r.get("score").getAsString());
        // The text was typed with surrounding spaces and is stored trimmed.
        assertEquals("车内有异味", r.get("evaluation").getAsString());
        // With no photo the image path is stored as an empty string.
        assertEquals("", r.get("vehiclePositionImgUrl").getAsString());
    }

    @Test
    public void albumPhotoIsUploadedWithProgressAndItsPathGoesWithTheReview() throws Exception {
        File picture = tmp.newFile("car.png");
        // A real 64x48 PNG is written so the picked file holds an image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Robolectric.setupContentProvider(Album.class, "test.album");

        final EvrentalPaySucceedActivity a = open();
        a.findViewById(R.id.iv_icon_succeed).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser's rows are the first child of its content view; row 1 is the album entry.
        ListView rows = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("相册", rows.getAdapter().getItem(1));
        shadowOf(rows).performItemClick(1);
        assertFalse(chooser.isShowing());

        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The Uri's path is the file's absolute path, which Album answers in the DATA column.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.album" + picture.getAbsolutePath())));

        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        final TextView state = (TextView) a.findViewById(R.id.tv_order_succeed);
        assertEquals("上传照片...", state.getText().toString());
        // The upload finishes off the main thread, so the test polls until the progress dialog is
        // gone and the state text has changed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return !progress.isShowing() && "上传完成！".equals(state.getText().toString()); }
        });

        sendAndWaitClosed(a);
        JsonObject r = review();
        // No rating was tapped, so the score is 5, and with no text the evaluation key is absent.
        assertEquals("5", r.get("score").getAsString());
        assertFalse(r.has("evaluation"));
        String path = r.get("vehiclePositionImgUrl").getAsString();
        assertTrue(path, path.startsWith("upload/"));
        // The server serves the stored upload under /images/, so the path names a file it
        // received.
        HttpURLConnection image = (HttpURLConnection) new URL(server.baseUrl() + "/images/" + path).openConnection();
        assertEquals(200, image.getResponseCode());
    }
}
