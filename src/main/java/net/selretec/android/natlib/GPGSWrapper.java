/*
 * Bridges a Unity game to Google Play Games services. The game calls init with its activity, then
 * signIn, setLeaderboardId and the score, leaderboard and achievement requests, and each
 * asynchronous answer goes back through UnitySendMessage as flat "key=value;" text. The instance
 * passed to init is stored in the static main and owns the GoogleApiClient. A failed connection
 * that has a resolution is handed through the static lastFailure to a second, short-lived instance
 * of this same Activity. That instance launches the resolution in onCreate, and its
 * onActivityResult routes the outcome to main via sendResult, which reconnects on success; init
 * must run before any other call.
 */
package net.selretec.android.natlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GPGSWrapper
    extends Activity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Each value names a method that sendCallback invokes on the receiving Unity object, so a
     * rename here must be matched by a method of the same name there.
     */
    private static final String CALLBACK_ON_CONNECTED = "onConnected";
    private static final String CALLBACK_ON_MY_SCORE_LOADED = "onMyScoreLoaded";
    private static final String CALLBACK_ON_MY_SCORE_SUBMITTED = "onMyScoreSubmitted";
    private static final String CALLBACK_ON_PLAYERS_COUNT_GOT = "onPlayersCountGot";
    private static final String CALLBACK_ON_ACHIEVEMENT_REPORTED = "onAchievementReported";
    private static final String CALLBACK_ON_ACHIEVEMENTS_GOT = "onAchievementsGot";

    /**
     * Name of the Unity GameObject that receives every callback.
     */
    private static final String UNITY_CALLBACK_TARGET = "GPGSWrapper";

    /**
     * Tags the resolution launched from onCreate; processResult acts only on results carrying this
     * code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Goes with the leaderboard screen started on rootActivity, so its result reaches
     * rootActivity's onActivityResult rather than this class's.
     */
    private static final int REQUEST_LEADERBOARD = 9002;

    /**
     * Static so the intermediate instance, which never runs init, can reach the instance that owns
     * the client; sendResult throws a NullPointerException if init was never called.
     */
    public static GPGSWrapper main = null;
    /**
     * The game's activity passed to init; it builds the client and launches both the intermediate
     * activity and the leaderboard screen.
     */
    Activity rootActivity;
    /**
     * Read by requestMyScore, reportScore, showLeaderboard and requestPlayersCount, so
     * setLeaderboardId must run before any of them.
     */
    public String leaderboardId;

    GoogleApiClient.Builder googleApiClientBuilder = null;
    /**
     * Null until init; signIn, signOut and every request dereference it.
     */
    GoogleApiClient googleApiClient = null;
    Games.GamesOptions gamesApiOptions = Games.GamesOptions.builder().build();
    /**
     * Static hand-off between the instance that failed to connect and the new activity instance
     * that resolves the failure in its onCreate.
     */
    public static ConnectionResult lastFailure = null;

    /**
     * Registers this object as both connection and failure listener, so the instance that builds
     * the client receives onConnected and onConnectionFailed; the builder is also cached in
     * googleApiClientBuilder.
     */
    public GoogleApiClient.Builder createApiClientBuilder(
        Activity rootActivity)
    {
        GoogleApiClient.Builder result =
            new GoogleApiClient.Builder(rootActivity,
                this,
                this);
        result.addApi(Games.API,
            gamesApiOptions);
        result.addScope(Games.SCOPE_GAMES);
        googleApiClientBuilder = result;
        return result;
    }

    public void init(
        Activity rootActivity)
    {
        this.rootActivity = rootActivity;
        main = this;

        Log.i("Unity",
            "****init started");
        // A builder from an earlier init is reused, so a later call with a different activity
        // still builds a client bound to the first one.
        if (googleApiClientBuilder == null)
        {
            googleApiClientBuilder = createApiClientBuilder(rootActivity);
        }
        Log.i("Unity", "****builder OK");

        // Building only creates the client; nothing connects until signIn.
        googleApiClient = googleApiClientBuilder.build();
        Log.i("Unity", "****client OK");
    }

    public void signIn()
    {
        if (googleApiClient.isConnected())
        {
            Log.i("Unity", "****already connected");
        }
        else
        {
            Log.i("Unity", "****connecting...");
            // connect returns at once; the outcome arrives later through onConnected or
            // onConnectionFailed.
            googleApiClient.connect();
            Log.i("Unity", "****connecting OK??");
        }
    }

    public void signOut()
    {
        // On a client that is not connected the call does nothing.
        if (googleApiClient.isConnected())
        {
            Games.signOut(googleApiClient);
        }
    }

    @Override
    public void onConnected(
        @Nullable
        Bundle bundle)
    {
        Log.i("Unity", "****Connected");
        // Sent with an empty argument; a failed connection sends no message back to Unity.
        sendCallback(CALLBACK_ON_CONNECTED, "");
    }

    @Override
    public void onConnectionSuspended(
        int i)
    {
        Log.i("Unity", "****Suspended");
    }

    @Override
    public void onConnectionFailed(
        @NonNull
        ConnectionResult connectionResult)
    {
        Log.e("Unity", "****FAILED");
        Log.e("Unity",
            connectionResult.getErrorCode() + "");
        Log.e("Unity",
            connectionResult.toString());

        // Runs on the instance that built the client, so rootActivity here is the game's activity.
        resolveConnectionFailure(rootActivity,
            googleApiClient,
            connectionResult,
            RC_SIGN_IN,
            "SIGN IN ERROR");
    }

    public boolean resolveConnectionFailure(
        Activity activity,
        GoogleApiClient client,
        ConnectionResult result,
        int requestCode,
        String fallbackErrorMessage)
    {

        boolean resolutionStarted = false;

        // Only failures that offer a resolution start the intermediate activity; otherwise false
        // is returned and the client stays disconnected.
        if (result.hasResolution())
        {
            // A new instance of this class is launched so that its own onActivityResult receives
            // the resolution outcome.
            Intent intent = new Intent(rootActivity,
                GPGSWrapper.class);
            // Stored before startActivity so the new instance's onCreate finds it.
            lastFailure = result;
            rootActivity.startActivity(intent);
            resolutionStarted = true;
        }

        return resolutionStarted;
    }

    //INTERMEDIATE ACTIVITY STUFF
    @Override
    protected void onCreate(
        Bundle savedInstanceState)
    {

        Log.i("Unity", "--------onCreate()");

        // calling super, then starting the resolution of the last failure
        try
        {
            // super.onCreate must run before this activity can launch another one for a result.
            // Any exception from starting the resolution is logged, not rethrown, and the activity
            // closes, which returns control to the game.
            super.onCreate(savedInstanceState);
            // The outcome returns to this instance's onActivityResult under RC_SIGN_IN; if
            // lastFailure is null, the NullPointerException lands in the same catch and the
            // activity closes at once.
            lastFailure.startResolutionForResult(this, RC_SIGN_IN);
        }
        catch (
            Exception ex)
        {

            Log.e("Unity",
                "EXCEPTION: ",
                ex);
            finish();
        }
    }

    @Override
    protected void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data)
    {
        Log.i("Unity", "onActivityResult()");
        super.onActivityResult(requestCode,
            resultCode,
            data);

        // This instance is not main and has no client, so the result is forwarded through the
        // static sendResult to the instance that has one.
        sendResult(requestCode,
            resultCode);
        Log.i("Unity", "close activity");
        // Closing the intermediate activity returns the screen to the game whatever the outcome
        // was.
        finish();
    }

    public static void sendResult(
        int requestCode,
        int resultCode)
    {
        Log.i("Unity", "sendResult");
        main.processResult(requestCode,
            resultCode);
    }

    public void processResult(
        int requestCode,
        int resultCode)
    {
        Log.i("Unity", "processResult");

        switch (requestCode)
        {
            case RC_SIGN_IN:
                Log.i("Unity", "requestCode OK");

                Log.i("Unity",
                    "CODE: " + resultCode);

                // On RESULT_OK the connection is retried; any other code, such as a cancelled
                // sign-in, is only logged and Unity receives nothing.
                if (resultCode == RESULT_OK)
                {
                    Log.i("Unity", "resultCode OK");

                    // The guard prevents a duplicate connect; a retry ends in onConnected or, on a
                    // new failure, another pass through onConnectionFailed.
                    if (!googleApiClient.isConnecting() &&
                        !googleApiClient.isConnected())
                    {
                        Log.i("Unity", "connecting...");

                        googleApiClient.connect();
                        Log.i("Unity",
                            "connecting... done");
                    }
                }
                else
                {
                    Log.i("Unity", "NOT OK");
                }
                break;
            default:
                break;
        }
    }

    public void setLeaderboardId(
        String id)
    {
        leaderboardId = id;
    }

    /**
     * Returns an empty string when getCurrentPlayer yields no player; otherwise text such as
     * "name=X;id=Y;hasIcon=true;" in HashMap order, so readers must look pairs up by key, and
     * image URLs that are null are left out by mapToStr.
     */
    public String getMyData()
    {
        String result = "";

        Player p = Games.Players.getCurrentPlayer(googleApiClient);
        if (p != null)
        {
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("name",
                p.getDisplayName());
            dataMap.put("hiResImage",
                p.getHiResImageUrl());
            dataMap.put("iconImage",
                p.getIconImageUrl());
            dataMap.put("id",
                p.getPlayerId());
            dataMap.put("hasIcon",
                Boolean.toString(p.hasIconImage()));
            dataMap.put("hasHiRes",
                Boolean.toString(p.hasHiResImage()));

            result = mapToStr(dataMap);
        }

        return result;
    }

    public void requestMyScore()
    {
        // Loads the current player's all-time score in the social collection, unlike
        // requestPlayersCount, which reads the public one.
        PendingResult<Leaderboards.LoadPlayerScoreResult> r = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient,
            leaderboardId,
            LeaderboardVariant.TIME_SPAN_ALL_TIME,
            LeaderboardVariant.COLLECTION_SOCIAL);

        r.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
        {
            public void onResult(
                Leaderboards.LoadPlayerScoreResult r)
            {
                Log.i("Unity", "requestMyScore RESULT");
                if (r != null)
                {
                    Log.i("Unity",
                        "" + r.getStatus().getStatusCode());
                    Log.i("Unity",
                        "" + r.getStatus().getStatusMessage());
                    Log.i("Unity",
                        "" + (r.getScore() != null));
                }
                else
                {
                    Log.i("Unity", "RESULT IS NULL");
                }

                // Unity is called only on STATUS_OK; on any other status or a null result nothing
                // is sent.
                if (r != null &&
                    r.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
                {
                    Map<String, String> dataMap = new HashMap<String, String>();

                    LeaderboardScore score = r.getScore();
                    // A player with no score on this board still gets a callback, with both fields
                    // set to "-1", giving "rank=-1;score=-1;" in some order.
                    dataMap.put("rank",
                        score != null ? Long.toString(score.getRank()) : "-1");
                    dataMap.put("score",
                        score != null ? Long.toString(score.getRawScore()) : "-1");

                    sendCallback(CALLBACK_ON_MY_SCORE_LOADED,
                        mapToStr(dataMap));
                }
            }
        });
    }

    public void reportScore(
        long score)
    {
        // The returned PendingResult's status decides whether the empty-argument callback fires;
        // it fires only on STATUS_OK.
        PendingResult<Leaderboards.SubmitScoreResult> r = Games.Leaderboards.submitScoreImmediate(googleApiClient,
            leaderboardId,
            score);

        r.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>()
        {
            public void onResult(
                Leaderboards.SubmitScoreResult r)
            {
                if (r != null &&
                    r.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
                {
                    sendCallback(CALLBACK_ON_MY_SCORE_SUBMITTED,
                        "");
                }
            }
        });
    }

    public void showLeaderboard()
    {
        // Opens the daily view, not the all-time span used for score loading and player counts.
        rootActivity.startActivityForResult(
            Games.Leaderboards.getLeaderboardIntent(googleApiClient,
                leaderboardId,
                LeaderboardVariant.TIME_SPAN_DAILY),
            REQUEST_LEADERBOARD);
    }

    public void requestPlayersCount()
    {
        // true forces a fresh load of the metadata rather than a cached copy.
        PendingResult<Leaderboards.LeaderboardMetadataResult> rs = Games.Leaderboards.loadLeaderboardMetadata(googleApiClient,
            leaderboardId,
            true);

        rs.setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>()
        {
            @Override
            public void onResult(
                Leaderboards.LeaderboardMetadataResult leaderboardMetadataResult)
            {
                // A null result sends no callback at all.
                if (leaderboardMetadataResult != null)
                {
                    LeaderboardBuffer data = leaderboardMetadataResult.getLeaderboards();
                    Log.i("Unity", "" + data.getCount());
                    if (data.getCount() > 0)
                    {
                        // The load targets one leaderboardId, so only the first entry is examined.
                        Leaderboard lbInfo = data.get(0);
                        for (LeaderboardVariant variant : lbInfo.getVariants())
                        {
                            Log.i("Unity",
                                "V: " +
                                    variant.getCollection() +
                                    "/" +
                                    variant.getTimeSpan() +
                                    "/" +
                                    variant.getNumScores());
                            // The count comes only from the all-time public variant, and a count
                            // of -1 is passed over as no usable value.
                            if (variant.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME &&
                                variant.getCollection() == LeaderboardVariant.COLLECTION_PUBLIC)
                            {
                                if (variant.getNumScores() != -1)
                                {
                                    //we got variant. now returns value and close buffer to avoid memory leaks
                                    Log.i("Unity",
                                        "VAR: " + variant.getNumScores());
                                    sendCallback(CALLBACK_ON_PLAYERS_COUNT_GOT,
                                        Long.toString(variant.getNumScores()));
                                    // Released before the early return, since that exit skips the
                                    // release below.
                                    data.release();
                                    return;
                                }
                            }
                        }
                    }
                    //if we got here - something went wrong. just release data and send false result
                    data.release();
                    // "0" also serves as the failure answer, so an empty board and a missing
                    // variant both reach Unity as "0".
                    sendCallback(CALLBACK_ON_PLAYERS_COUNT_GOT,
                        "0");
                }
            }
        });
    }

    public void reportAchievement(
        String achievementId)
    {
        PendingResult<Achievements.UpdateAchievementResult> r = Games.Achievements.unlockImmediate(googleApiClient,
            achievementId);

        r.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>()
        {
            @Override
            public void onResult(
                Achievements.UpdateAchievementResult updateAchievementResult)
            {
                if (updateAchievementResult != null)
                {
                    // The raw status code is sent whatever its value, leaving Unity to judge
                    // success; a null result sends nothing.
                    sendCallback(CALLBACK_ON_ACHIEVEMENT_REPORTED,
                        Integer.toString(updateAchievementResult.getStatus().getStatusCode()));
                }
            }
        });
    }

    public void requestMyAchievements()
    {
        // true forces a fresh load of achievement state.
        PendingResult<Achievements.LoadAchievementsResult> r = Games.Achievements.load(googleApiClient,
            true);

        r.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
        {
            @Override
            public void onResult(
                Achievements.LoadAchievementsResult loadAchievementsResult)
            {
                if (loadAchievementsResult != null)
                {
                    AchievementBuffer buffer = loadAchievementsResult.getAchievements();
                    Log.i("Unity",
                        "" + buffer.getCount());
                    String achievementsStr = "";
                    if (buffer.getCount() > 0)
                    {
                        for (Achievement achievement : buffer)
                        {
                            // Only unlocked achievements are listed; every other state is skipped.
                            if (achievement.getState() == Achievement.STATE_UNLOCKED)
                            {
                                Map<String, String> dataMap = new HashMap<String, String>();
                                dataMap.put("achievementId",
                                    achievement.getAchievementId());
                                dataMap.put("achievedTimestamp",
                                    Long.toString(achievement.getLastUpdatedTimestamp()));
                                String currentAchievement = mapToStr(dataMap);
                                // Each entry gets a "|" prefix, so two unlocked achievements A and
                                // B build "|A|B", which the replaceFirst below turns into "A|B";
                                // with none the string stays empty and is still sent.
                                achievementsStr = String.format("%s|%s",
                                    achievementsStr,
                                    currentAchievement);
                            }
                        }
                    }
                    // Released once every entry has been read, before the callback is sent.
                    buffer.release();
                    // drop the leading separator
                    achievementsStr = achievementsStr.replaceFirst("\\|",
                        "");
                    sendCallback(CALLBACK_ON_ACHIEVEMENTS_GOT,
                        achievementsStr);
                }
            }
        });
    }

    private void sendCallback(
        String callback,
        String arg)
    {
        // UnitySendMessage takes a single string argument, which is why every result is flattened
        // to text first.
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_TARGET,
            callback,
            arg);
    }

    /**
     * Joins entries as "key=value;" with no outer separator, dropping pairs whose key or value is
     * null; for example, rank 3 and score 120 give "rank=3;score=120;" or the same pairs swapped,
     * since HashMap order is not fixed.
     */
    private String mapToStr(
        Map<String, String> map)
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> ent : map.entrySet())
        {
            if (ent.getKey() == null || ent.getValue() == null)
            {
                continue; //we do not add it to the result
            }
            sb.append(entryToStr(ent));
        }
        return sb.toString();
    }

    private String entryToStr(
        Map.Entry<String, String> ent)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(escapeStr(ent.getKey()));
        sb.append("=");
        sb.append(escapeStr(ent.getValue()));
        sb.append(";");
        return sb.toString();
    }

    private String escapeStr(
        String str)
    {
        // A null passes straight through; mapToStr has already filtered null keys and values.
        if (str == null)
        {
            return null;
        }

        // Escapes the two delimiters used by entryToStr, so "a=b;c" becomes
        // "a&equals&b&semicolon&c" and still splits cleanly; neither character is special in a
        // regex, and the replacements contain no $ or backslash.
        return str.replaceAll("=",
            "&equals&").replaceAll(";",
            "&semicolon&");
    }
}
