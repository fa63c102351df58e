/*
 * Runs the plug-in end to end as one scripted session and prints what happens instead of asserting
 * it. It opens the web browser activity, signs a player in through the consent screen, and then
 * exercises scores, the leaderboard and achievements before signing out. At the end it prints
 * every message the plug-in logged under UnityPlayer.TAG.
 */
package net.selretec.android.natlib;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, as its C# scripts call the plug-in, with Robolectric as the Android host.
 * Run it with: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() {
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

		WebBrowser.launchActivity(game);
		// The browser activity is built from the intent that launchActivity started on the game.
		WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, shadowOf(game).getNextStartedActivity()).setup().get();
		WebView webView = browser.findViewById(R.id.webview);
		System.out.println("browser loaded " + shadowOf(webView).getLastLoadedUrl());

		// The player's phone holds a Google account.
		shadowOf(AccountManager.get(game)).addAccount(new Account("player@example.com", "com.google"));
		GPGSWrapper gpgs = new GPGSWrapper();
		gpgs.init(game);
		gpgs.setLeaderboardId("leaderboard");
		// Printed before signIn to show what the game gets when there is no player.
		System.out.println("my data before sign-in: \"" + gpgs.getMyData() + "\"");
		gpgs.signIn();
		// Android starts the intermediate GPGSWrapper, which opens the consent screen; the player accepts.
		GPGSWrapper intermediate = Robolectric.buildActivity(GPGSWrapper.class, shadowOf(game).getNextStartedActivity()).setup().get();
		shadowOf(intermediate).receiveResult(shadowOf(intermediate).getNextStartedActivity(), Activity.RESULT_OK, null);
		// The consent answer has already connected the wrapper, so this call is expected to add no
		// message.
		gpgs.signIn();
		System.out.println("my data: " + gpgs.getMyData());
		// No score exists yet, so this first request reports no rank or score.
		gpgs.requestMyScore();
		gpgs.reportScore(1200);
		gpgs.requestMyScore();
		gpgs.requestPlayersCount();
		gpgs.showLeaderboard();
		// The leaderboard screen exists here only as an intent; its extras show the board id and
		// time span.
		System.out.println("leaderboard screen: " + shadowOf(game).getNextStartedActivityForResult().intent.getExtras());
		gpgs.requestMyAchievements();
		gpgs.reportAchievement("first_win");
		gpgs.requestMyAchievements();
		gpgs.signOut();
		System.out.println("my data after sign-out: \"" + gpgs.getMyData() + "\"");

		// Messages are printed in the order the calls produced them.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			System.out.println("to Unity: " + item.msg);
		}
	}
}
