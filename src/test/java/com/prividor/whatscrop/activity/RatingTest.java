/*
 * Robolectric tests of the rate dialog that back opens on the home screen, plus a check of
 * CryptLib on its own. The star count decides between the store page and a feedback form. The
 * feedback is encrypted with CryptLib, posted to a ReviewServer on loopback and decrypted there,
 * so these tests mix real sockets and real time with the paused main looper. MainApp's AppRates
 * flag records whether the dialog is still wanted.
 */
package com.prividor.whatscrop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.prividor.whatscrop.MainApp;
import com.prividor.whatscrop.R;
import com.prividor.whatscrop.Utils.CryptLib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import reviewserver.ReviewServer;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * Set by openRatingDialog; the other helpers and tests read it.
     */
    private homescreen home;

    /**
     * Runs a fresh start, where the flag is still at its default of true, so back shows the dialog
     * instead of closing the screen.
     */
    private Dialog openRatingDialog() {
        home = AppStart.start();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void rate(Dialog dialog, int stars, int emojiColor) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        Bitmap emoji = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.emoji)).getDrawable()).getBitmap();
        // Checks the centre pixel of the emoji image against the colour expected for that rating.
        assertEquals(emojiColor, emoji.getPixel(emoji.getWidth() / 2, emoji.getHeight() / 2));
    }

    /**
     * Polls at most 400 times, sleeping 25 ms each time (about 10 s in all). Each round idles the
     * main looper so that work posted to it while the server answers on its own thread can run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ReviewServer startReviewServer(String key) throws Exception {
        // The server listens on loopback at the port of the app's feedback URL.
        return new ReviewServer(Uri.parse(home.getString(R.string.feedback_url)).getPort(), key);
    }

    @Test
    public void backOpensRatingDialogWhileFlagIsSetElseClosesApp() {
        openRatingDialog();
        assertFalse(home.isFinishing());

        // Once the flag is false, back closes the screen directly.
        MainApp.PutAppRates(false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void highRatingButtonOpensStorePageAndClearsFlag() {
        Dialog dialog = openRatingDialog();
        // Five stars show the rate-submit layout and keep the feedback form hidden.
        rate(dialog, 5, 0xFF2E7D32);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_submit_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        dialog.findViewById(R.id.button).performClick();

        assertEquals(Uri.parse("market://details?id=com.prividor.whatscrop"), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(MainApp.GetAppRates());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonWithoutNetworkOnlyShowsToast() {
        Dialog dialog = openRatingDialog();
        // No active default network, so the button must stop before doing anything else.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        dialog.findViewById(R.id.button).performClick();
        // Idling lets the posted toast appear.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please turn on Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_layout).getVisibility());
    }

    @Test
    public void notNowGoesHomeAndKeepsFlag() {
        Dialog dialog = openRatingDialog();
        // "Not now" sends the user to the launcher's home, finishes the screen and leaves the flag
        // set, so the dialog returns next time.
        dialog.findViewById(R.id.notNow1).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
        assertTrue(MainApp.GetAppRates());
    }

    @Test
    public void lowRatingFeedbackFormReachesReviewServerEncrypted() throws Exception {
        Dialog dialog = openRatingDialog();
        // Uses the app's own key, so the server can decrypt the post.
        ReviewServer server = startReviewServer(home.getString(R.string.encryption_key));
        try {
            rate(dialog, 2, 0xFFFB8C00);
            dialog.findViewById(R.id.button).performClick();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.rate_submit_layout).getVisibility());
            // After a low rating, the bar is locked, so the stars sent are the ones shown.
            assertFalse(dialog.findViewById(R.id.ratingBar).isEnabled());

            // An empty feedback box sends nothing: after 300 ms the dialog is still open and the
            // flag is still set.
            dialog.findViewById(R.id.submit).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(dialog.isShowing());
            assertTrue(MainApp.GetAppRates());

            ((EditText) dialog.findViewById(R.id.feedback)).setText("  Too slow to open  ");
            dialog.findViewById(R.id.submit).performClick();
            // The POST crosses a real socket, so the test waits in real time rather than only
            // idling the looper.
            waitFor(() -> !server.received.isEmpty());
            JSONObject feedback = server.received.get(0);
            assertEquals("com.prividor.whatscrop", feedback.getString("package"));
            assertEquals(2.0, feedback.getDouble("star"), 0);
            assertEquals("Too slow to open", feedback.getString("text"));
            assertFalse(MainApp.GetAppRates());

            // A further 200 ms closes the dialog and shows the thank-you toast while the screen
            // stays open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(dialog.isShowing());
            assertEquals("Thank you for valuable Feedback", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedFeedbackPostFinishesActivity() throws Exception {
        Dialog dialog = openRatingDialog();
        // With a key the app does not share, the server cannot decrypt the post, answers 400 and
        // records nothing. The test expects the screen to finish.
        ReviewServer server = startReviewServer("a key the app does not share");
        try {
            // No stars are set here, and the test relies on the button leading to the feedback
            // form.
            dialog.findViewById(R.id.button).performClick();
            ((EditText) dialog.findViewById(R.id.feedback)).setText("Crashes");
            dialog.findViewById(R.id.submit).performClick();
            waitFor(home::isFinishing);
            assertTrue(server.received.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cryptLibRoundTripsWithFreshIvAndRejectsWrongKey() throws Exception {
        CryptLib crypt = new CryptLib();
        String first = crypt.encryptPlainTextWithRandomIV("{\"star\":4}", "key one");
        String second = crypt.encryptPlainTextWithRandomIV("{\"star\":4}", "key one");

        // The same plain text under the same key differs only because each call draws a fresh IV.
        assertNotEquals(first, second);
        assertEquals("{\"star\":4}", crypt.decryptCipherTextWithRandomIV(first, "key one"));
        assertEquals("{\"star\":4}", crypt.decryptCipherTextWithRandomIV(second, "key one"));
        // A wrong key either throws, which is caught below, or yields other text; both outcomes
        // pass.
        try {
            assertNotEquals("{\"star\":4}", crypt.decryptCipherTextWithRandomIV(first, "key two"));
        } catch (GeneralSecurityException expected) {
            // A wrong key almost always breaks the padding.
        }
    }
}
