/*
 * Robolectric tests that drive GPGSWrapper the way a game would and check the messages it logs
 * under UnityPlayer.TAG. Each test starts with a fresh game activity and a wrapper bound to it by
 * init. Sign-in is simulated in two steps: a Google account is added to the shadow AccountManager,
 * then the consent screen that the intermediate GPGSWrapper activity opens is answered. The
 * helpers build on each other in that order, and signedIn clears the log so that assertions see
 * only the calls under test. The Play Games stubs keep the player, scores and achievements in
 * SharedPreferences, so a second wrapper on the same game sees an earlier sign-in.
 */
package net.selretec.android.natlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GPGSWrapperTest
{
    /**
     * Rebuilt by setUp for every test; started intents and results are read from this activity's
     * shadow.
     */
    private UnityPlayerActivity game;
    private GPGSWrapper wrapper;

    @Before
    public void setUp()
    {
        // setup() runs the activity through create, start and resume, so it can start other
        // activities.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        wrapper = new GPGSWrapper();
        wrapper.init(game);
    }

    private void addAccount(
        String name)
    {
        // The stub's GoogleApiClient.connect looks up accounts of type "com.google" and takes the
        // first one as the player.
        shadowOf(AccountManager.get(game)).addAccount(new Account(name, "com.google"));
    }

    /** signIn() with no signed-in player, the consent screen answered with resultCode. */
    private GPGSWrapper signInWithConsent(
        int resultCode)
    {
        wrapper.signIn();
        // With no stored player, connect fails with a resolution, and the next started activity is
        // the intermediate GPGSWrapper; it is built from that intent as Android would build it.
        Intent intermediate = shadowOf(game).getNextStartedActivity();
        GPGSWrapper activity = Robolectric.buildActivity(GPGSWrapper.class, intermediate).setup().get();
        // The intermediate activity starts the consent intent for a result, and receiveResult
        // answers that intent with resultCode.
        Intent consent = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(consent, resultCode, null);
        return activity;
    }

    private GPGSWrapper signedIn()
    {
        addAccount("player@example.com");
        signInWithConsent(Activity.RESULT_OK);
        // Drops the onConnected message so callers' assertions count only the messages from their
        // own calls.
        ShadowLog.clear();
        return wrapper;
    }

    private List<String> messages()
    {
        // Every message logged under UnityPlayer.TAG in this test, in the order it was logged.
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The one argument sent to method, split into its "key=value" fields. */
    private Set<String> fields(
        String message,
        String method)
    {
        String prefix = "GPGSWrapper." + method + "(";
        assertTrue(message, message.startsWith(prefix));
        // Removes the prefix and the closing parenthesis, then splits on ";" into a set so field
        // order does not matter; for example, "GPGSWrapper.onMyScoreLoaded(score=1200;rank=1)"
        // gives {"score=1200", "rank=1"}.
        return new HashSet<>(Arrays.asList(message.substring(prefix.length(), message.length() - 1).split(";")));
    }

    @Test
    public void returningPlayerConnectsOnceWithoutConsent()
    {
        signedIn();
        // signedIn left the player in the stub's session preferences, so a new wrapper on the same
        // game connects without consent.
        GPGSWrapper restarted = new GPGSWrapper();
        restarted.init(game);
        restarted.signIn();
        restarted.signIn();

        assertTrue(restarted.googleApiClient.isConnected());
        assertNull(shadowOf(game).getNextStartedActivity());
        // A single message means the second signIn on a connected wrapper is expected to add
        // nothing.
        assertEquals(Arrays.asList("GPGSWrapper.onConnected()"), messages());
    }

    @Test
    public void consentAnsweredOkConnects()
    {
        addAccount("player@example.com");
        GPGSWrapper intermediate = signInWithConsent(Activity.RESULT_OK);

        // The intermediate activity finishes whatever the answer was, as the cancelled case below
        // also checks.
        assertTrue(intermediate.isFinishing());
        assertTrue(wrapper.googleApiClient.isConnected());
        assertEquals(Arrays.asList("GPGSWrapper.onConnected()"), messages());
    }

    @Test
    public void consentCancelledSendsNothing()
    {
        addAccount("player@example.com");
        GPGSWrapper intermediate = signInWithConsent(Activity.RESULT_CANCELED);

        assertTrue(intermediate.isFinishing());
        assertFalse(wrapper.googleApiClient.isConnected());
        assertTrue(messages().isEmpty());
    }

    @Test
    public void failureWithoutResolutionIsOnlyLogged()
    {
        // No account was added, so the stub's ConnectionResult has no resolution; nothing is
        // started and nothing is sent.
        wrapper.signIn();

        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(messages().isEmpty());
    }

    @Test
    public void signOutNeedsConsentAgain()
    {
        // Games.signOut removes the stored player, so the next signIn needs the consent screen
        // again.
        signedIn().signOut();
        assertFalse(wrapper.googleApiClient.isConnected());

        wrapper.signIn();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GPGSWrapper.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myDataLeavesNullsOutAndEscapes()
    {
        // Before sign-in the player data is the empty string, not null.
        assertEquals("", wrapper.getMyData());

        // The stub's display name is the part before '@', here "a=b;c"; in values, '=' becomes
        // "&equals&" and ';' becomes "&semicolon&". The stub's image URLs are null, so no URL
        // fields are expected.
        addAccount("a=b;c@example.com");
        signInWithConsent(Activity.RESULT_OK);
        assertEquals(new HashSet<>(Arrays.asList("name=a&equals&b&semicolon&c", "id=a&equals&b&semicolon&c@example.com",
                "hasIcon=false", "hasHiRes=false")),
            new HashSet<>(Arrays.asList(wrapper.getMyData().split(";"))));
    }

    @Test
    public void submittedScoreIsLoadedWithRankAndCounted()
    {
        // Example: one player submits 1200 to "board". No other score is higher, so the rank is 1,
        // and the stub's all-time public variant counts 1 player.
        signedIn().setLeaderboardId("board");
        wrapper.reportScore(1200);
        wrapper.requestMyScore();
        wrapper.requestPlayersCount();

        List<String> got = messages();
        assertEquals(3, got.size());
        assertEquals("GPGSWrapper.onMyScoreSubmitted()", got.get(0));
        assertEquals(new HashSet<>(Arrays.asList("rank=1", "score=1200")), fields(got.get(1), "onMyScoreLoaded"));
        assertEquals("GPGSWrapper.onPlayersCountGot(1)", got.get(2));
    }

    @Test
    public void scoreCallsWithoutScoreOrLeaderboard()
    {
        signedIn().setLeaderboardId("board");
        // No score has been submitted yet, so the stub returns no score (sent as rank=-1 and
        // score=-1) and an empty metadata buffer (sent as a count of 0).
        wrapper.requestMyScore();
        wrapper.requestPlayersCount();
        // A null id fails the stub's check: reportScore sends nothing and the count is 0 again,
        // which is why only three messages are expected.
        wrapper.setLeaderboardId(null);
        wrapper.reportScore(5);
        wrapper.requestPlayersCount();

        List<String> got = messages();
        assertEquals(3, got.size());
        assertEquals(new HashSet<>(Arrays.asList("rank=-1", "score=-1")), fields(got.get(0), "onMyScoreLoaded"));
        assertEquals("GPGSWrapper.onPlayersCountGot(0)", got.get(1));
        assertEquals("GPGSWrapper.onPlayersCountGot(0)", got.get(2));
    }

    @Test
    public void myScoreWhileNotConnectedSendsNothing()
    {
        wrapper.setLeaderboardId("board");
        // Not connected, so not even a -1 result is expected.
        wrapper.requestMyScore();

        assertTrue(messages().isEmpty());
    }

    @Test
    public void leaderboardOpensOnGameActivityDaily()
    {
        signedIn().setLeaderboardId("board");
        wrapper.showLeaderboard();

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // 9002 is the request code and TIME_SPAN_DAILY the span that the leaderboard is expected
        // to open with on the game activity.
        assertEquals(9002, started.requestCode);
        assertEquals("board", started.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
        assertEquals(LeaderboardVariant.TIME_SPAN_DAILY, started.intent.getIntExtra(Leaderboards.EXTRA_TIME_SPAN, -1));
    }

    @Test
    public void achievementReportSendsStatusCode()
    {
        signedIn().reportAchievement("first");
        wrapper.signOut();
        wrapper.reportAchievement("second");

        // Connected, the unlock gives STATUS_OK (0); after signOut the stub's check gives
        // STATUS_CLIENT_RECONNECT_REQUIRED (2), and that code is passed on unchanged.
        assertEquals(Arrays.asList("GPGSWrapper.onAchievementReported(0)", "GPGSWrapper.onAchievementReported(2)"), messages());
    }

    @Test
    public void unlockedAchievementsJoinedWithoutLeadingSeparator()
    {
        // This first load, with nothing unlocked, is cleared from the log below; only the second
        // load is checked.
        signedIn().requestMyAchievements();
        wrapper.reportAchievement("first");
        wrapper.reportAchievement("second");
        ShadowLog.clear();
        wrapper.requestMyAchievements();

        // A limit of -1 keeps empty pieces, so "|first|second" would give 3 entries and fail the
        // length check, while "first|second" gives 2.
        String[] unlocked = messages().get(0).replaceFirst("^GPGSWrapper\\.onAchievementsGot\\((.*)\\)$", "$1").split("\\|", -1);
        assertEquals(2, unlocked.length);
        Set<String> ids = new HashSet<>();
        for (String achievement : unlocked)
        {
            Set<String> fields = new HashSet<>(Arrays.asList(achievement.split(";")));
            // Each entry holds exactly two fields: its id and its unlock time from the stub's
            // store.
            assertEquals(2, fields.size());
            assertTrue(achievement, fields.stream().anyMatch(f -> f.matches("achievedTimestamp=\\d+")));
            fields.stream().filter(f -> f.startsWith("achievementId=")).forEach(ids::add);
        }
        assertEquals(new HashSet<>(Arrays.asList("achievementId=first", "achievementId=second")), ids);
    }
}
