/*
 * Checks two plain screens against the test server. The how-to-use screen must load the server's
 * how-to-use text (requested with user_type "m") into its WebView. On the feedback screen,
 * submitting an empty field must show the enter_feedback toast. Submitting real text must clear
 * the field once the server answers and show a thank-you toast.
 */
package com.valleza.nasob12;

import android.webkit.WebView;
import android.widget.EditText;

import com.valleza.nasob12.Activity.FeedbackActivity;
import com.valleza.nasob12.Activity.HowToUseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HowToUseAndFeedbackTest extends ServerTestBase {

    @Test
    public void howToUseShowsTheServersText() throws Exception {
        signIn("Asha", "asha@example.com");
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        final WebView web = howTo.findViewById(R.id.txt_howtouse);
        // The WebView is filled only when the server's reply arrives, so the test waits for a load
        // before comparing.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String text = call(api.APPLICATION_DETAIL_MODEL_CALL(json("user_type", "m"))).getHowToUse();
        assertTrue(text.length() > 0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
    }

    @Test
    public void feedbackIsSentAndAnEmptyFieldShowsAMessage() throws Exception {
        signIn("Asha", "asha@example.com");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final EditText field = feedback.findViewById(R.id.edt_feedback);
        feedback.findViewById(R.id.btn_submit).performClick();
        // An empty field is turned down locally with a toast, and the field keeps its state.
        assertEquals(context.getString(R.string.enter_feedback), ShadowToast.getTextOfLatestToast());

        field.setText("Reminders work well");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Clearing the field is the visible sign that the send finished, so the test waits on it
        // before reading the toast.
        await(() -> field.getText().length() == 0);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }
}
