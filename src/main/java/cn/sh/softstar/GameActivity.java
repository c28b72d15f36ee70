/*
 * Bridges a Unity game to native Android services: crash reporting, the CmgeSdkManager login,
 * payment and floating-controller calls, and Facebook photo and link sharing. Unity calls the
 * static callSDKFunction, which hands a function name and JSON parameters to CallOneSDKFunc. That
 * work runs on the UI thread, where the JSON is filtered and turned into a map, and
 * callFunctionByType then dispatches by name. Results come back later through SDK callbacks, which
 * serialise them with JUUtils and post them to Unity as common JSON messages. Facebook sharing
 * keeps per-activity state in _pendingAction, _sharingData and _sharingBytes, so a share
 * interrupted by a login can be replayed, and onCreate must run before any call because it sets
 * the shared instance.
 */
package cn.sh.softstar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate and not cleared anywhere here; before the first onCreate GetInstance returns
     * null and callSDKFunction throws a NullPointerException.
     */
    private static GameActivity _instance;

    protected void onCreate(Bundle savedInstanceState) {
        // Debug logging is switched on first so the crash-reporting id logged below is printed.
        Logger.enableDebug(true);
        // The crash-reporting app id comes from the assets file appid.txt; GetConfig returns null
        // when it cannot be read, and a fixed built-in id string is used instead.
        String buglyAppId = GetConfig("appid.txt");
        if (buglyAppId == null) {
            buglyAppId = "YOUR_BUGLY_APP_ID";
        }
        Logger.Log("buggly id " + buglyAppId);
        // Crash reporting starts before super.onCreate, so it is already active while the Unity
        // player starts up.
        CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false);
        super.onCreate(savedInstanceState);
        CmgeSdkManager.getInstance().init(getApplication());
        _instance = this;
        Log.d("SoftstarActivity", "onCreate called!");

        // On recreation, restores the pending Facebook share action that onSaveInstanceState
        // stored under the JUUtils.DEFAULT_RECEIVER key; only the action comes back, not
        // _sharingData or _sharingBytes.
        if (savedInstanceState != null) {
            _pendingAction = PendingAction.valueOf(savedInstanceState.getString(JUUtils.DEFAULT_RECEIVER));
        }
    }

    /**
     * Forwards the trim level as a string to the OnMemoryWarning method of the Unity object
     * LogicDriver before the platform handles it.
     */
    public void onTrimMemory(int level) {
        Log.d("SoftstarActivity", "onTrimMemory called");
        UnityPlayer.UnitySendMessage("LogicDriver", "OnMemoryWarning", String.valueOf(level));
        super.onTrimMemory(level);
    }

    /**
     * Reads a whole text asset and joins its lines with no separator, so a file with lines "ab"
     * and "cd" yields "abcd"; an empty asset yields an empty string, while a missing or unreadable
     * one yields null after the stack trace is printed.
     */
    public String GetConfig(String c) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(c));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            inputReader.close();
            bufReader.close();
            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GameActivity GetInstance()
    {
        return _instance;
    }

    /**
     * Posts the real work to the UI thread and returns at once, so the returned
     * packFuncResult("success", false) JSON, with result true and value "success", says nothing
     * about whether the call later succeeds; outcomes reach Unity only through the SDK callbacks.
     */
    public String CallOneSDKFunc(String funcName, String paramJson) {

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A null or empty parameter string still dispatches, with null type, params
                    // and JSON.
                    if (paramJson == null || paramJson.equals("")) {
                        callFunctionByType(funcName, null, null, null);
                    } else {
                        JSONObject jsonObj = new JSONObject(paramJson);
                        // Any parameter object that contains a kriap key is dropped without
                        // dispatching.
                        if (jsonObj.has("kriap")) {
                            // ignored
                        } else {
                            Log.d("callSDKFunction", " paramJson :" + paramJson);
                            // 调用
                            String funcType = null;
                            if (jsonObj.has("funcType")) { // check func type
                                funcType = jsonObj.getString("funcType");
                            }

                            // check channel exclude list
                            if (jsonObj.has("channelExclude")) {
                                // If the current channel name appears in channelExclude, the call
                                // is skipped; channelName returns "google", so
                                // {"channelExclude":["google"]} suppresses the call while
                                // ["other"] lets it through.
                                String channel = channelName();
                                JSONArray jsonArry = jsonObj.getJSONArray("channelExclude");
                                for (int i = 0; i < jsonArry.length(); i++) {
                                    if (channel != null && channel.equals(jsonArry.getString(i))) {
                                        Log.d("[test-dev] ", " current channel is in channel exclude list");
                                        return;
                                    }
                                }
                            }

                            // The two control keys are stripped before the rest become params; if
                            // no other keys remain, JsonToMap returns null and the handlers
                            // receive null params.
                            HashMap<String, Object> params = JsonToMap(jsonObj, new String[]{"channelExclude", "funcType"});
                            callFunctionByType(funcName, funcType, params, paramJson);
                        }
                    }
                } catch (Exception e) {
                    // JSON parse or dispatch failures are only logged here; Unity is not told.
                    Log.d("[test-dev] ", e.toString());
                }
            }
        });
        return JUUtils.packFuncResult("success", false);
    }


    /**
     * Copies every top-level key not named in excludeKey into a new map, keeping values as
     * org.json returned them (nested JSONObject or JSONArray, Integer, Boolean, String). The map
     * is created only on the first kept key, so an empty object, or {"funcType":"a"} with the two
     * control keys excluded, gives null. A null excludeKey copies all keys, and errors are logged
     * and also give null.
     */
    public HashMap<String, Object> JsonToMap(JSONObject jsonObj, String[] excludeKey) {
        try {
            Iterator<String> iter = jsonObj.keys();
            HashMap<String, Object> data = null;
            while (iter.hasNext()) {
                boolean needCheck = true;
                String key = iter.next();
                if (excludeKey != null) { // check exclude key list
                    for (String excludedKey : excludeKey) {
                        if (key.equals(excludedKey)) {
                            needCheck = false;
                            break;
                        }
                    }
                }

                if (needCheck) {
                    if (data == null)
                        data = new HashMap<String, Object>();
                    data.put(key, jsonObj.get(key));
                }
            }
            return data;
        } catch (Exception e) {
            Log.d("[test-dev] JsonToMap", e.toString());
        }
        return null;
    }

    /**
     * @发送渠道名字给Unity
     */
    @SuppressWarnings("unused")
    private void sendChannelName() {
        JUUtils.commonJsonMessage("channelName", channelJson(), null);
    }

    /**
     * @生成渠道名json
     * @return
     */
    @SuppressWarnings("unused")
    private String channelJson() {
        return JUUtils.packIntoJson("SS_SH_Channel_Name", channelName(), null);
    }

    /**
     * Static entry point; its first argument becomes the function name passed to CallOneSDKFunc.
     */
    public static String callSDKFunction(String funcType, String paramJson)
    {
        return GetInstance().CallOneSDKFunc(funcType, paramJson);
    }

    /**
     * Dispatches on the exact, case-sensitive function name and always returns an empty string;
     * the type and raw JSON arguments are only logged. Any exception, such as a ClassCastException
     * or NullPointerException while reading params, is printed and ends the dispatch.
     */
    private String callFunctionByType(String funcName, String _funcType, HashMap<String, Object> params, String funcParamJson) {
        String result = "";
        Logger.Log(" callFunctionByType " + funcName + " " + _funcType + params);

        try
        {
            if (!isSDKSupport(funcName) || funcName == null) { // 用V3新接口，部分接口没有
                return result;
            }

            if (funcName.equals("openLogin"))
            {
                // dialogTheme is true only when params exist, hold the key, and its value is a
                // JSON boolean true; a non-boolean value throws ClassCastException and lands in
                // the catch below.
                boolean dialogTheme = params != null && params.containsKey("dialogTheme") && (Boolean)params.get("dialogTheme");
                openLogin(dialogTheme);
            }
            else if (funcName.equals("switchLoginAccount"))
            {
                boolean dialogTheme = params != null && params.containsKey("dialogTheme") && (Boolean)params.get("dialogTheme");
                switchLoginAccount(dialogTheme);
            }
            else if (funcName.equals("destroy"))
            {
                destroySdk();
            }
            else if (funcName.equals("showAssistant")) {
                // Expects params with integer x and y; org.json yields Integer for small whole
                // numbers, so values such as 10 and 20 work, while a missing key or null params
                // ends in the catch below.
                showAssistant((Integer)(params.get("x")), (Integer)(params.get("y")));
            }
            else if (funcName.equals("hideAssistant"))
            {
                hideAssistant();
            }
            else if (funcName.equals("openUserCenter"))
            {
                openUserCenter();
            }
            else if (funcName.equals("hideAssistant"))
            {
                hideAssistant();
            }
            else if (funcName.equals("Logout"))
            {
                // nothing to do
            }
            else if (funcName.equals("SetLoginPlayer"))
            {
                if (params != null && params.containsKey("serverId") && params.containsKey("characterName"))
                {
                    // nothing to do
                }

            }
            else if (funcName.equals("pay"))
            {
                // params goes to the SDK as given, with the control keys already removed.
                inappPurchase(params);
            }
            else if (funcName.equals("initKoreaIAP"))
            {
            }
            else if (funcName.equals("ChannelName"))
            {
                // Sends {"SS_SH_Channel_Name":"google"} to Unity as a common JSON message of type
                // channelName.
                sendChannelName();
            }
            else if (funcName.equals("callFunction"))
            {
            }
            else if (funcName.equals("shareImage")) {
                // image is a file path, or Base64 image data when bytes is true.
                boolean isBytes = params.containsKey("bytes") && (Boolean)(params.get("bytes"));
                shareImage((String)(params.get("image")), isBytes);
            }
            else if (funcName.equals("shareLink")) {
                // link is parsed as a URI for the shared content.
                shareLink((String)(params.get("link")));
            }
            else if (funcName.equals("callFunction")) {

            }
            else
            {
                // Unrecognised names are only logged.
                Log.d("callFunctionByType result ", "[test-dev] unknown func called.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // =============================================
    // V3 相关
    // =============================================
    @SuppressWarnings("unused")
    private void destroySdk() {
        CmgeSdkManager.getInstance().onGameQuit(getBaseContext());
    }

    @SuppressWarnings("unused")
    private void showAssistant(int x, int y)
    {
        CmgeSdkManager.getInstance().showDragonController(getBaseContext(), x, y);
    }

    @SuppressWarnings("unused")
    private void hideAssistant()
    {
        CmgeSdkManager.getInstance().hideDragonController(getBaseContext());
    }

    @SuppressWarnings("unused")
    private void openUserCenter()
    {
        CmgeSdkManager.getInstance().openOnlineServer(getBaseContext());
    }

    @SuppressWarnings("unused")
    private void inappPurchase(HashMap<String, Object> params)
    {
        // Each payment result is serialised by reflection over the fields of PayCallbackInfo and
        // sent to Unity as type CMGE_IAP; conversion errors are only logged.
        CmgeSdkManager.getInstance().pay(this, params, new CmgePayListener() {
            @Override
            public void onPayFinish(PayCallbackInfo info) {
                try {
                    String msg = JUUtils.objectToJsonString(info);
                    Logger.Log(msg);
                    JUUtils.commonJsonMessage("CMGE_IAP", msg, null);
                }
                catch(Exception e)
                {
                    Logger.Log(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void switchLoginAccount(boolean dialogTheme) {
        CmgeSdkManager.getInstance().switchLoginAccount(this, new ILoginCallback() {
            @Override
            public void callback(int resultCode, String description, LoginResult result) {
                try {
                    // The login result's fields become a JSON object, then resultCode and
                    // resultDescription are added to it; for a null result packing starts from {},
                    // so code 0 with description "ok" gives an object holding only resultCode 0
                    // and resultDescription "ok".
                    String loginResultString = JUUtils.objectToJsonString(result);
                    loginResultString = JUUtils.packIntoJson("resultDescription", description, JUUtils.packIntoJson("resultCode", resultCode, loginResultString));
                    Logger.Log(loginResultString);
                    // Switch results go out as type CMGE_SWITCH, whereas openLogin sends the same
                    // payload shape as CMGE_LOGIN.
                    JUUtils.commonJsonMessage("CMGE_SWITCH", loginResultString, null);
                }
                catch(Exception e)
                {
                    Logger.Log(e.getMessage());
                    e.printStackTrace();
                }
            }
        }, dialogTheme);
    }

    @SuppressWarnings("unused")
    private void openLogin(boolean dialogTheme)
    {
        Logger.Log(dialogTheme);
        CmgeSdkManager.getInstance().launchLoginActivity(this, new ILoginCallback() {
            @Override
            public void callback(int resultCode, String description, LoginResult result) {
                try {
                    String loginResultString = JUUtils.objectToJsonString(result);
                    loginResultString = JUUtils.packIntoJson("resultDescription", description, JUUtils.packIntoJson("resultCode", resultCode, loginResultString));
                    Logger.Log(loginResultString);
                    JUUtils.commonJsonMessage("CMGE_LOGIN", loginResultString, null);
                }
                catch(Exception e)
                {
                    Logger.Log(e.getMessage());
                    e.printStackTrace();
                }
            }
        }, dialogTheme);
    }

    /**
     * Cached once by initShare from ShareDialog.canShow; they decide between the dialog and the
     * direct ShareApi route.
     */
    private boolean _canPresentShareDialog;
    private boolean _canPresentShareDialogWithPhotos;

    /**
     * One-time lazy setup, guarded by _shareDialog being non-null: creates the CallbackManager
     * that onActivityResult forwards to, registers the Facebook login callback that replays or
     * clears a pending share, and attaches shareCallback to the dialog.
     */
    private void initShare()
    {
        if (_shareDialog != null)
        {
            return;
        }
        _canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        _canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {
                        // A login started by shareImage completes here, and the pending share is
                        // retried with the saved data.
                        handlePendingAction();
                        Logger.Log("LoginManager login success " + loginResult);
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        // A pending share is dropped only for authorization failures; other login
                        // errors leave it pending.
                        if (_pendingAction != PendingAction.NONE &&
                                exception instanceof FacebookAuthorizationException) {
                            resetShare();
                        }
                        Logger.Log("LoginManager login onError " + exception);
                    }
                    @Override
                    public void onCancel() {
                        if (_pendingAction != PendingAction.NONE) {
                            resetShare();
                        }
                        Logger.Log("LoginManager login ononCancelError ");
                    }
                });
        _shareDialog = new ShareDialog(this);
        _shareDialog.registerCallback(callbackManager, shareCallback);
    }


    /**
     * Saved so handlePendingAction can replay the last share after a login; cleared by resetShare.
     */
    private String _sharingData;
    private boolean _sharingBytes;
    /**
     * Shares one photo, decoded from a file path or from Base64 text. It goes ahead only when an
     * access token is active or the photo dialog is available; otherwise nothing happens and Unity
     * gets no message. It marks POST_PHOTO as pending, then shows the dialog, posts directly when
     * publish permission is held, or starts a publish-permission login whose success replays this
     * call.
     */
    private void shareImage(String shareData, boolean isBytes)
    {
        if(shareData == null) {
            Logger.Log("share image photo info is null.");
            return;
        }
        initShare();

        Logger.Log(" AccessToken.isCurrentAccessTokenActive() = " + AccessToken.isCurrentAccessTokenActive() + " " + _canPresentShareDialogWithPhotos);

        if (AccessToken.isCurrentAccessTokenActive() || _canPresentShareDialogWithPhotos)
        {
            Bitmap image;
            _pendingAction = PendingAction.POST_PHOTO;
            if(isBytes) {
                // Invalid Base64 throws IllegalArgumentException, which reaches the caller's
                // catch; BitmapFactory returns null for bytes or a path it cannot decode, and that
                // null bitmap is still placed in the photo.
                byte[] img = Base64.decode(shareData, Base64.DEFAULT);
                Logger.Log(img + " " + img);
                image = BitmapFactory.decodeByteArray(img, 0, img.length);
            }
            else {
                image = BitmapFactory.decodeFile(shareData);
            }

            Logger.Log(String.valueOf(isBytes) + " " + shareData + " " + String.valueOf(image));

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();

            ArrayList<SharePhoto> photos = new ArrayList<SharePhoto>();
            photos.add(photo);

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .setPhotos(photos)
                    .build();

            // Stored before any route starts, because the login route relies on them for the
            // replay.
            _sharingData = shareData;
            _sharingBytes = isBytes;

            if (_canPresentShareDialogWithPhotos)
            {
                _shareDialog.show(sharePhotoContent);
            }
            else if (hasPublishPermission())
            {
                ShareApi.share(sharePhotoContent, shareCallback);
            }
            else
            {
                LoginManager.getInstance().logInWithPublishPermissions(
                        this,
                        Arrays.asList(PERMISSION));
            }
        }
    }

    /**
     * Clears the pending action before replaying it; a replayed shareImage sets POST_PHOTO again,
     * so a share that still needs a login stays pending, while POST_STATUS_UPDATE replays
     * shareLink with _sharingData as the link.
     */
    private void handlePendingAction()
    {
        PendingAction previouslyPendingAction = _pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        _pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction)
        {
            case NONE:
                break;
            case POST_PHOTO:
                shareImage(_sharingData, _sharingBytes);
                break;
            case POST_STATUS_UPDATE:
                shareLink(_sharingData);
                break;
        }
    }

    /**
     * Shares a link through the dialog when it can show links, or directly through ShareApi when a
     * profile exists and publish permission is held. Otherwise it only records POST_STATUS_UPDATE,
     * which a later successful login replays through handlePendingAction; it starts no login
     * itself. Nothing happens without an active token or dialog support for links.
     */
    private void shareLink(String shareData)
    {
        initShare();

        Logger.Log("AccessToken.isCurrentAccessTokenActive()" + AccessToken.isCurrentAccessTokenActive() + " " + _canPresentShareDialog + " " + shareData);

        if (AccessToken.isCurrentAccessTokenActive() || _canPresentShareDialog)
        {
            _sharingData = shareData;

            Profile profile = Profile.getCurrentProfile();

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareData)).build();

            if (_canPresentShareDialog)
            {
                _shareDialog.show(linkContent);
            }
            else if (profile != null && hasPublishPermission())
            {
                ShareApi.share(linkContent, shareCallback);
                Logger.Log(_canPresentShareDialog + " " + shareData);
            }
            else
            {
                _pendingAction = PendingAction.POST_STATUS_UPDATE;
                Logger.Log(_canPresentShareDialog + " " + shareData);
            }
        }
    }

    /**
     * Drops the saved share data and any pending action; called from every share callback and from
     * a login cancel or authorization error.
     */
    private void resetShare() {
        _sharingData = null;
        _sharingBytes = false;
        _pendingAction = PendingAction.NONE;
    }

    /**
     * Fixed channel name used by the channelExclude filter and by the channelName message.
     */
    private String channelName()
    {
        return "google";
    }

    /**
     * Accepts every name, so this check in callFunctionByType never blocks a call.
     */
    private boolean isSDKSupport(String funcType)
    {
        return true;
    }


    // -----------------------------------------
    private CallbackManager callbackManager;
    private ShareDialog _shareDialog;
    /**
     * Shared by the dialog and ShareApi routes; each outcome resets share state and reports to
     * Unity as type FB_SHARE.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>()
    {
        @Override
        public void onCancel() {
            resetShare();
            _pendingAction = PendingAction.NONE;
            Logger.Log("{\"result\":\"cancel\"}");
            JUUtils.commonJsonMessage("FB_SHARE", "{\"result\":\"cancel\"}", null);
        }

        @Override
        public void onError(FacebookException error) {
            resetShare();
            String errorLog = "{\"result\":\"error\"}";

            // Each packIntoJson call below starts from an empty object, so when both texts exist
            // only the message key is sent; {"result":"error"} is sent only when both are null.
            if(error.getLocalizedMessage() != null) {
                errorLog = JUUtils.packIntoJson("localMessage", error.getLocalizedMessage(), null);
            }
            if(error.getMessage() != null) {
                errorLog = JUUtils.packIntoJson("message", error.getMessage(), null);
            }
            Logger.Log(errorLog + " error:" + error.toString());
            JUUtils.commonJsonMessage("FB_SHARE", errorLog, null);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            resetShare();
            String postId = "{\"result\":\"success\"}";

            // With a post id, the payload holds only postId and no result key.
            if(result.getPostId() != null) {
                postId = JUUtils.packIntoJson("postId", result.getPostId(), null);
            }
            Logger.Log(postId);
            JUUtils.commonJsonMessage("FB_SHARE", postId, null);
        }

    };

    /**
     * Which share to replay after a login; its name is saved and restored across activity
     * recreation.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE,
    }

    private PendingAction _pendingAction = PendingAction.NONE;
    /**
     * Permission asked for by the login route in shareImage and checked by hasPublishPermission.
     */
    private static final String PERMISSION = "publish_actions";
    private ProfileTracker profileTracker;

    /**
     * True only when the current token is active and lists that permission.
     */
    private boolean hasPublishPermission() {
        return AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        // Removes the login callback that initShare registered.
        LoginManager.getInstance().unregisterCallback(callbackManager);
        Logger.Log("quit");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved by enum name so that valueOf in onCreate can restore it.
        outState.putString(JUUtils.DEFAULT_RECEIVER, _pendingAction.name());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.Log(requestCode + " " + resultCode + " " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook dialog and login results reach their callbacks only through this forwarding,
        // which starts once initShare has run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
