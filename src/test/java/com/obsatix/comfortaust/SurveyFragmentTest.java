/*
 * Robolectric tests for the ride survey screen. openSurvey signs in, books a ride and polls it
 * until completed, then starts PushActivity with a survey push and follows it to the main screen
 * showing SurveyFragment. The answer helper clicks a choice in the survey list and taps Submit.
 * The tests check the question text, the logged answer with its comment, the message for a missing
 * choice, and the answer text sent for each choice.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Fragment.SurveyFragment;
import com.obsatix.comfortaust.Parser.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {

    /** After a completed ride the survey push is tapped: the main screen it opens, showing the survey. */
    private static ComfortMainActivity openSurvey(String mobile) throws Exception {
        ComfortMainActivity home = AppHost.signedIn(mobile, "JON YEO", "jon@example.com");
        // The create booking reply's bookingReference is kept as refId for the polls and the push.
        String refId = AppHost.post(APIConstants.CREATE_BOOKING_URL, "countrycode", "65", "mobile", mobile, "busService", "A1",
                "startingAddressreference", "BS07", "endingAddressreference", "BS03").replaceAll(".*\"bookingReference\":\"([^\"]+)\".*", "$1");
        // Nine driver polls take the booking through pick-up and drop-off to completed, as in
        // StatusFragment2Test.
        for (int poll = 0; poll < 9; poll++) {
            AppHost.post(APIConstants.URL_DRIVER_INFO, "countrycode", "65", "mobile", mobile, "refId", refId);
        }
        PushInfo push = new PushInfo("4", "How was your ride?", "", "", "", refId, "1", "SV-" + refId);
        ComfortMainActivity main = (ComfortMainActivity) AppHost.follow(Robolectric.buildActivity(PushActivity.class,
                new Intent(home, PushActivity.class).putExtra("Push", push)).setup().get());
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof SurveyFragment);
        return main;
    }

    private static void answer(ComfortMainActivity main, int choice) {
        ListView choices = main.findViewById(R.id.listSurvey);
        // The list has header views, so choice index 1 sits at position 1 plus the header count.
        int position = choice + choices.getHeaderViewsCount();
        // getChildAt uses the same number as the adapter position, which holds only while the list
        // is scrolled to its top.
        choices.performItemClick(choices.getChildAt(position), position, position);
        AppHost.tap(main.findViewById(R.id.content), "Submit");
    }

    @Test
    public void surveyPushShowsTheQuestionAndSubmitsAnswerAndComment() throws Exception {
        ComfortMainActivity main = openSurvey("88110701");
        assertTrue(AppHost.texts(main.findViewById(R.id.content)).contains("How was your trip from RIDGE TERMINAL to SPORTS HALL?"));
        ((EditText) main.findViewById(R.id.txtComment)).setText("Clean bus");
        answer(main, 1);
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Thank you for completing our survey."));
        // Choice 1 is sent as "Good", followed by the comment.
        assertTrue(AppHost.lastLogged("SURVEY REF").matches("SURVEY REF\\d+ Good Clean bus"));
    }

    @Test
    public void eachAnswerIsSentAsItsChoiceAndNoChoiceSendsNothing() throws Exception {
        ComfortMainActivity main = openSurvey("88110702");
        // Submitting with no choice shows a message and sends no answer, so lastLogged finds no
        // line and gives "".
        AppHost.tap(main.findViewById(R.id.content), "Submit");
        assertTrue(AppHost.dialogTexts().contains("Please select one feedback."));
        assertEquals("", AppHost.lastLogged("POST /survey/answer {countrycode=65, mobile=88110702"));
        String[] choices = {"Excellent", "Good", "Fair", "Poor"};
        // Goes from Poor to Excellent; each pass first closes the dialog left by the one before,
        // starting with the no-choice message.
        for (int i = choices.length - 1; i >= 0; i--) {
            ShadowDialog.getLatestDialog().dismiss();
            String answer = ", answer=" + choices[i] + ", refId=";
            answer(main, i);
            // Waits for both the logged answer and the dialog that follows it, so the next pass
            // has a dialog to close.
            AppHost.waitUntil(() -> AppHost.lastLogged("POST /survey/answer {countrycode=65, mobile=88110702").contains(answer)
                    && !AppHost.dialogTexts().isEmpty());
        }
    }
}
