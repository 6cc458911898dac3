/*
 * Shows one downloadable item passed in the launching intent, lets the user like and comment on
 * it, lists related items, and downloads its file behind subscription, rewarded-ad or free gates.
 * onCreate binds the views first, then loadItemData fills them, sends a view count and fires the
 * first comment and related-item requests. Every server call goes through a RequestTask tagged
 * with a numeric id, and all of them report back to the single requestCallback, which switches on
 * that id: 3 reaction, 5 view count, 6 comment page, 7 posted comment, 9 related-item page. A
 * download tap passes through onDownloadClick and the purchase or rewarded-ad callbacks into
 * startDownload, which runs DownloadTask and then either installs the fetched APK or offers to
 * open the fetched file.
 */
package com.belvevik.minecraft;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zombieer.minecraft.R;

import core.kit.lib.model.RequestParams;
import core.kit.lib.task.ContextTask;
import core.kit.lib.task.ResponseCallback;
import lib.base.core.util.KeyboardUtils;

import com.belvevik.minecraft.action.ActionDialog;
import com.belvevik.minecraft.action.AdLoadListener;
import com.belvevik.minecraft.action.DialogCallback;
import com.belvevik.minecraft.action.DownloadCallback;
import com.belvevik.minecraft.action.PermissionUtils;
import com.belvevik.minecraft.action.PurchaseCallback;
import com.belvevik.minecraft.adapter.CommentAdapter;
import com.belvevik.minecraft.adapter.SmallItemAdapter;
import com.belvevik.minecraft.analytics.AnalyticsLogger;
import com.belvevik.minecraft.keys.CategoryKeys;
import com.belvevik.minecraft.keys.PostKeys;
import com.belvevik.minecraft.network.AppPrefs;
import com.belvevik.minecraft.network.RequestTask;
import com.belvevik.minecraft.fragment.WheelDialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As a DownloadCallback this activity receives onDownload and onWatchVideo, which lead straight to
 * startDownload and showRewardedAd, the same entry points the activity's own download flow uses.
 */
public class DetailItemActivity extends BaseActivity implements DownloadCallback {
    PopupWindow popupWindow;
    ImageView likeImage;
    /**
     * The empty instance lives only until loadItemData replaces it with the parcelable "data"
     * extra. Every later read of the item's id, file link, images and counters goes through this
     * object.
     */
    RequestParams itemData = new RequestParams();
    TextView descriptionText;
    TextView typeText;
    TextView downloadFreeText;
    TextView downloadCountText;
    TextView likeCountText;
    TextView commentCountText;
    TextView likeLabel;
    TextView viewCountText;
    TextView versionText;
    ImageView image;
    LinearLayout commentLayout;
    LinearLayout likeLayout;
    LinearLayout adsLayout;
    CommentAdapter commentAdapter;
    RecyclerView smallItemList;
    SmallItemAdapter smallItemAdapter;
    ArrayList<RequestParams> items;
    /**
     * category and type both come from intent extras and serve as labels on every trackEvent call.
     * type also decides whether a full-screen ad is reloaded and whether MainActivity is opened
     * after this screen is destroyed.
     */
    String category = "";
    String type = "";
    String itemId = "";
    String commentText;
    View downloadButton;
    /**
     * Mirrors the liked flag stored in AppPrefs for this item. The like click handler re-reads it
     * from AppPrefs before each toggle, so the stored value, not the label on screen, decides
     * whether the next tap likes or unlikes.
     */
    boolean liked;
    /**
     * Holds a placeholder until the first like tap copies the item id into it. requestCallback
     * case 3 stores the liked state under whatever id this field holds when the response arrives.
     */
    String likeId = "post_id";

    /**
     * Set only by the rewarded-ad callback and never cleared in this class. Once a reward is
     * earned, every later download tap in this activity skips the unlock dialog.
     */
    boolean rewarded = false;
    int likeCount = 0;
    /**
     * page and commentPage are 1-based and advance only when a response returns exactly perPage
     * items, which is taken to mean more may follow.
     */
    int page = 1;
    int commentPage = 1;
    int perPage = 10;
    /**
     * Gate for loadCommentsIfNeeded, shared by both paged lists. It starts true so the first
     * comment load goes through, is cleared when that load is issued, and is set true again by a
     * full page of either related items or comments.
     */
    Boolean loading = true;

    /**
     * Must run after bindViews, because it writes into the view fields that bindViews looks up.
     */
    private void loadItemData() {
        AdsManager.getInstance(this).reloadRewardedAdMob();
        itemData = getIntent().getParcelableExtra("data");
        category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");
        if(type.equals("smalllisst")) {
            AdsManager.getInstance(this).reloadFullAdMob();
        }
        // The like counter is parsed from the item's like field and then changed locally by
        // toggleLike, without waiting for the server.
        likeCount = Integer.parseInt(itemData.getString(PostKeys.KEY_POST_LIKE, ""));
        itemId = itemData.getString(PostKeys.KEY_POST_ID, "");
        likeCountText.setText(itemData.getString(PostKeys.KEY_POST_LIKE, ""));
        viewCountText.setText(itemData.getString(PostKeys.KEY_VIEWS, ""));
        downloadCountText.setText(itemData.getString(PostKeys.KEY_DOWNLOAD, ""));
        liked = AppPrefs.isLiked(itemData.getString(PostKeys.KEY_POST_ID, ""), this);
        if (!liked) {
            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            likeLabel.setText("Like this");
            likeLabel.setTextColor(getResources().getColor(R.color.black_overlay));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
        } else {
            likeCount ++;
            likeCountText.setText(likeCount + "");
            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_like));
            likeLabel.setText("Liked!");
            likeLabel.setTextColor(getResources().getColor(R.color.white));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
        }
        // Sent with task id 5. requestCallback has no success case for 5, so a success only hides
        // the loading indicator, while a failure shows the server message as a toast.
        sendPostCount(itemId,"view",5);

        typeText.setText(itemData.getString(CategoryKeys.KEY_NAME, ""));
        // The free-download counter comes from WheelDialogFragment. DownloadTask lowers it by one
        // after each successful link download and then rewrites this label.
        downloadFreeText.setText(WheelDialogFragment.getRolls(this) + " download free");
        downloadFreeText.setOnClickListener(view -> new WheelDialogFragment(itemData.getString(PostKeys.KEY_FILE, ""), this)
                .show(getSupportFragmentManager(), "wheel"));
        // The thumbnail is shown first and is then replaced by the full image whether the
        // thumbnail load succeeded or failed. A cancelled thumbnail load leaves the full image
        // unrequested.
        ImageLoader.getInstance().displayImage(itemData.getString(CategoryKeys.KEY_THUMBNAIL, ""), image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.KEY_IMAGE, ""), image, MyApplication.defaultImageOptions());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageLoader.getInstance().displayImage(itemData.getString(PostKeys.KEY_IMAGE, ""), image, MyApplication.defaultImageOptions());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        descriptionText.setText(itemData.getString(PostKeys.KEY_DESCRIPTION, ""));
        versionText.setText("Version: " + itemData.getString(PostKeys.KEY_VERSION, ""));
        downloadButton.setOnClickListener(view -> {
            AnalyticsLogger.getInstance(this).logEvent("Click_Download");
            onDownloadClick();
        });
        // An empty file link hides the button, so onDownloadClick can never run for such an item.
        if(itemData.getString(PostKeys.KEY_FILE, "").isEmpty()) {
            downloadButton.setVisibility(View.GONE);
        }

        // A banner that fails to load is retried once. The loading indicator is hidden after
        // either outcome, so a second failure still clears it.
        AdsManager.getInstance(this).showBanner(adsLayout, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, new AdLoadListener() {
            @Override
            public void onResult(boolean result) {
                if(!result) {
                    // first banner failed, try loading it once more
                    AdsManager.getInstance(DetailItemActivity.this).showBanner(adsLayout, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, new AdLoadListener() {
                        @Override
                        public void onResult(boolean result) {
                            hideLoading();
                        }
                    });
                }else hideLoading();
            }
        });

        // Non-subscribers get a full-screen ad every time this screen is filled.
        if (!MyApplication.getInstance().hasActiveSubscription()) {
            AdsManager.getInstance(this).showFullAds();
        }

        likeLayout.setOnClickListener(view -> {
            likeId = itemData.getString(PostKeys.KEY_POST_ID, ""); // lay id bai viet
            liked = AppPrefs.isLiked(likeId, this); //this = Activity
            toggleLike(likeId);
        });

        // The adapter has to exist before the first comment page returns, because requestCallback
        // case 6 fills it. Each comment popup reuses this same adapter, so comments already loaded
        // stay listed between popups.
        commentAdapter = new CommentAdapter(this);
        loadCommentsIfNeeded();

        commentLayout.setOnClickListener(v -> {
            showCommentPopup();
        });
        loadSmallItems();
    }

    /**
     * Looks up every view that loadItemData and the callbacks write to. The PopupWindow created
     * here is only a placeholder, which showCommentPopup replaces each time it opens.
     */
    private void bindViews() {
        popupWindow = new PopupWindow(this);
        adsLayout = findViewById(R.id.layoutAds);
        image = findViewById(R.id.img);
        descriptionText = findViewById(R.id.tvDescription);
        versionText = findViewById(R.id.tvVersion);
        likeCountText = findViewById(R.id.tvLike);
        viewCountText = findViewById(R.id.tvView);
        downloadCountText = findViewById(R.id.tvDownload);
        commentCountText = findViewById(R.id.tvComment);
        likeLayout = findViewById(R.id.lnClickLike);
        likeLabel = findViewById(R.id.tvSetLike);
        likeImage = findViewById(R.id.imgLike);
        commentLayout = findViewById(R.id.lnComment);
        downloadButton = findViewById(R.id.btnDownload);
        typeText = findViewById(R.id.tvType);
        downloadFreeText = findViewById(R.id.tvDownloadFree);
        smallItemAdapter = new SmallItemAdapter(this);
        smallItemList = findViewById(R.id.listItemSmall);
        smallItemList.setNestedScrollingEnabled(false); // ---> Khong lan
        // Fixed size tells RecyclerView that adding or removing items never changes the list's own
        // size, so it can skip re-measuring itself.
        smallItemList.setHasFixedSize(true);
        smallItemList.setItemAnimator(new DefaultItemAnimator()); // co che animation cua list
        smallItemList.setLayoutManager(new LinearLayoutManager(this));  // set chieu cua list
        smallItemList.setAdapter(smallItemAdapter);
        initBaseViews(this);
    }

    /**
     * Reaction requests use task id 3. Only a successful response persists the liked state in
     * AppPrefs.
     */
    private void sendReaction(String pid, String reaction) {
        RequestParams params = new RequestParams();
        params.putString("reaction", reaction);
        params.putString("pid", pid);
        params.build();
        ContextTask request = new RequestTask(requestCallback, 3, this);
        request.addParam("parram", params);
        request.start();
    }
    /**
     * The caller picks the task id. Here only the view count uses it, with id 5.
     */
    private void sendPostCount(String pid,String postcount, int idTask) {
        RequestParams params = new RequestParams();
        params.putString("postcount", postcount);
        params.putString("pid", pid);
        params.build();
        ContextTask request = new RequestTask(requestCallback, idTask, this);
        request.addParam("parram", params);
        request.start();
    }

    /**
     * Posted comments use task id 7. On success the callback reloads the current comment page.
     */
    private void sendComment(String itemId, String parentId, String clientId, String content) {
        RequestParams params = new RequestParams();
        params.putString("pid", itemId);
        params.putString("parent_id", parentId);
        params.putString("client_id", clientId);
        params.putString("content", content);
        ContextTask request = new RequestTask(requestCallback, 7, this);
        request.addParam("parram", params);
        request.start();
    }

    /**
     * Builds a new full-screen popup on every call. It shares commentAdapter with the rest of the
     * activity and keeps what the user types in the commentText field.
     */
    private void showCommentPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_window_cmt, null);
        popupWindow = new  PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        // Focusable lets the EditText inside the popup receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        RecyclerView commentView = popupView.findViewById(R.id.rcView);
        TextView header = popupView.findViewById(R.id.tvtypeComt);
        ImageView back = popupView.findViewById(R.id.imgBack);
        header.setText("Comment");
        EditText editComment = popupView.findViewById(R.id.edtCmt);
        ImageView sendCommentView = popupView.findViewById(R.id.imgSendCmt);
        editComment.requestFocus();
        // BELOW CODE FOR SHOW KEYBOARD
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open right away for the EditText that just took focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        commentView.setHasFixedSize(true);
        commentView.setItemAnimator(new DefaultItemAnimator());
        commentView.setLayoutManager(new LinearLayoutManager(this));
        commentView.setAdapter(commentAdapter);
        // Hides the keyboard on down, move and pointer events so the list can be read while
        // scrolling. Returning false leaves the touch to RecyclerView, so scrolling still works.
        commentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:{
                    KeyboardUtils.hideKeyboard(DetailItemActivity.this, editComment);
                }break;
                case MotionEvent.ACTION_MOVE:{
                    KeyboardUtils.hideKeyboard(DetailItemActivity.this, editComment);
                }break;
                case MotionEvent.ACTION_UP:{
                }break;
                case MotionEvent.ACTION_POINTER_DOWN:{
                    KeyboardUtils.hideKeyboard(DetailItemActivity.this, editComment);
                }break;
                case MotionEvent.ACTION_POINTER_UP:{
                    KeyboardUtils.hideKeyboard(DetailItemActivity.this, editComment);
                }break;
                case MotionEvent.ACTION_CANCEL:{
                }
            }
            return false;
        });
        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon is visible only while the field holds text. Clearing the field
                // after sending hides it again through this same watcher.
                commentText = s.toString();
                if (!commentText.isEmpty())
                    sendCommentView.setVisibility(View.VISIBLE);
                else
                    sendCommentView.setVisibility(View.GONE);
            }
        });
        back.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboard(this,editComment);
            popupWindow.dismiss();
        });
        sendCommentView.setOnClickListener(view -> {
            commentText = editComment.getText().toString();
            // Text made only of whitespace, such as "   ", trims to length 0 and is not sent.
            if (commentText.trim().length() == 0) {
                return;
            }
            // The device's ANDROID_ID serves as the client id sent with the comment.
            String clientId = Settings.Secure.getString(getActivityContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            sendComment(itemId, "", clientId, commentText);
            editComment.setText("");
        });
    }


    /**
     * Requests the page held in commentPage, without checking the loading gate. The reload after a
     * posted comment therefore always goes out.
     */
    private void loadComments() {
        RequestParams params = new RequestParams();
        params.putString("pid", itemId);
        params.putInt("per_page", perPage);
        params.putInt("page", commentPage);
        ContextTask request = new RequestTask(requestCallback, 6, this);
        request.addParam("parram", params);
        request.start();
    }

    /**
     * Updates the label, icon and counter at once and sends the reaction in the background. The
     * stored flag changes only when requestCallback case 3 succeeds. Liking turns a count of 5
     * into 6, while unliking at 0 stays at 0 because of the guard.
     */
    public void toggleLike(String likeId) {
        if (!liked) {
            sendReaction(likeId, "like");
            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_like));
            likeLabel.setText("Liked!");
            likeLabel.setTextColor(getResources().getColor(R.color.white));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike));
            likeCount ++;
            likeCountText.setText(likeCount + "");
            liked = true;
        } else {
            sendReaction(likeId, "unlike");
            likeLayout.setBackground(getResources().getDrawable(R.drawable.custom_unlike));
            likeLabel.setText("Like this");
            likeLabel.setTextColor(getResources().getColor(R.color.black_overlay));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_black));
            if(likeCount > 0) likeCount --;
            likeCountText.setText(likeCount + "");
            liked = false;

        }
    }

    /**
     * Picks one download path in a fixed priority. First comes APK mode with the configured
     * package missing, then subscription mode, then the rewarded or ad-free free path.
     */
    public void onDownloadClick() {
        // getLaunchIntentForPackage returns null when no launchable app with that package is
        // installed. In that case the APK is downloaded directly, with no gate at all.
        if(AdsManager.getInstance(this).isApk()
                && getPackageManager().getLaunchIntentForPackage(AppPrefs.getAppApk(this)) == null) {
            startDownload();
        }else if(AdsManager.getInstance(this).isIap()) {
            if(MyApplication.getInstance().hasActiveSubscription()) {
                startDownload();
            } else {
                // The negative button is the free route, which downloads at once if a reward was
                // already earned and otherwise asks the user to watch a video. The positive button
                // starts the subscription flow and downloads only on success.
                ActionDialog.showPurchaseDialog(this, new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Free", category, type);
                        AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Free");
                        if (rewarded) {
                            startDownload();
                        } else {
                            showUnlockDialog();
                        }
                    }

                    @Override
                    public void onPositiveClick() {
                        MyApplication.getInstance().trackEvent("DialogIAP->Purchases", category, type);
                        AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("DialogIAP->Purchases");
                        MyApplication.getInstance().subscribe(DetailItemActivity.this, new PurchaseCallback() {
                            @Override
                            public void onSuccess() {
                                startDownload();
                            }

                            @Override
                            public void onFailure() {
                                showToast("Error Billing!");
                            }
                        });
                    }
                });
            }
        }
        else {
            // Outside APK and subscription modes, a download is gated only when ads are enabled
            // and no reward has been earned yet.
            if (rewarded) {
                startDownload();
            } else if (AdsManager.getInstance(this).isAdsEnabled()) {
                showUnlockDialog();
            } else {
                startDownload();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        bindViews();
        loadItemData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(type.equals("notifi")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.init(this);
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload();
        }
    }

    /**
     * Turns the file link into a path in the storage root. For example "a%2Fb%2Fpack.zip?x=1"
     * becomes "a/b/pack.zip?x=1", whose last segment is "pack.zip?x=1", and cutting at "?" gives
     * "<external storage>/pack.zip".
     */
    public String getDownloadPath() {
        try {
            String link = itemData.getString(PostKeys.KEY_FILE, "").replaceAll("%2F", "/"); // -> link download
            String[] names = link.split("/");
            String[] nameParts = names[names.length - 1].split("\\?");
            String fileName = Environment.getExternalStorageDirectory() + "/" + nameParts[0]; // -> name file download
            return fileName;
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        // Reached only when building the path throws, after the exception has been logged.
        return "file.tmp";
    }

    /**
     * Uses one fixed file name in the storage root, so each APK download overwrites the previous
     * one.
     */
    public String getApkPath() {
        String apkPath = Environment.getExternalStorageDirectory() + "/" + "Minecraft Trial" + ".apk";
        return  apkPath;
    }

    /**
     * Lets only one comment page request through until a full page resets the flag. A short page
     * leaves the flag false, which stops further paging.
     */
    public void loadCommentsIfNeeded () {
        if(!loading) return;
        loading = false;
        loadComments();
    }

    /**
     * The category comes from AppPrefs rather than the current item. Responses arrive at
     * requestCallback case 9.
     */
    public void loadSmallItems() {
        RequestParams params = new RequestParams();
        params.putString("cat", AppPrefs.getCatType(this));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        ContextTask request = new RequestTask(requestCallback, 9, this);
        request.addParam("parram", params);
        request.start();
    }

    /**
     * Opens the downloaded file through a FileProvider content Uri, using the package name as the
     * authority, with read permission granted to the receiving app.
     */
    protected void openManual() {
        try {
            String path = getDownloadPath();
            File file = new File(path);
            Uri apkUri = FileProvider.getUriForFile(DetailItemActivity.this,
                    getPackageName(), file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(apkUri);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a missing file or no app that can open it, shows a dialog whose
            // positive button opens a document in the browser. A missing browser is ignored.
            ActionDialog.showDialog(this, "User manual", "Close", null, "Minecraft not install", new DialogCallback() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    try {
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/policy/hdsd-app.pdf"));
                        startActivity(browser);
                    } catch (ActivityNotFoundException toEx) {
                    }
                }
            });
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Asks the system installer to install the APK at getApkPath.
     */
    protected void installApk() {
        String fileName = getApkPath();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            // A plain file Uri in an intent can throw on newer platform versions. In that case the
            // same file is offered again through the FileProvider content Uri.
            intent.setDataAndType(FileProvider.getUriForFile(DetailItemActivity.this,
                    getPackageName(), new File(fileName)), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public void onDownload() {
        startDownload();
    }

    @Override
    public void onWatchVideo() {
        showRewardedAd();
    }

    /**
     * A reward only sets the flag. The download starts when the ad closes with a reward earned, or
     * at once if the ad fails to load, so a load failure never blocks the user.
     */
    public void showRewardedAd() {
        AdsManager.getInstance(this).showRewardedVideo(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                rewarded = true;
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing the ad before the reward is granted does nothing, and the user has to
                // tap download again.
                if (rewarded) {
                    startDownload();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                startDownload();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    /**
     * The message mentions coins, but the only effect of the positive button is to show a rewarded
     * video. The negative button just logs the event.
     */
    public void showUnlockDialog() {
        MyApplication.getInstance().trackEvent("Unlock", category, type);
        AnalyticsLogger.getInstance(this).logEvent("Unlock");
        ActionDialog.showDialog(this, "Watch", "Close", null, "You need 50 coins to download. Watch videos get 50 coins free!", new DialogCallback() {
            @Override
            public void onNegativeClick() {
                MyApplication.getInstance().trackEvent("Unlock->Close", category, type);
                AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("Unlock->Close");
            }

            @Override
            public void onPositiveClick() {
                MyApplication.getInstance().trackEvent("Unlock->Watch", category, type);
                AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("Unlock->Watch");
                showRewardedAd();
            }
        });
    }

    /**
     * The event is logged before the permission check, so it also counts attempts that stop for
     * missing permission.
     */
    public void startDownload() {
        MyApplication.getInstance().trackEvent("Download", category, type);
        AnalyticsLogger.getInstance(this).logEvent("Download_File");
        PermissionUtils.init(this);
        // Without storage permission the method returns early. onRequestPermissionsResult calls it
        // again once the permission is granted.
        if(!PermissionUtils.checkPermissions()) {
            return;
        }
        DownloadTask downloadTask = new DownloadTask();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // A single-thread pool runs this one task. shutdown only refuses new work, so the
            // submitted download still finishes and the thread then ends.
            ExecutorService executorService = Executors.newFixedThreadPool(1);
            downloadTask.executeOnExecutor(executorService);
            executorService.shutdown();
        } else {
            downloadTask.execute();//run trong nen cho tung mobile.
        }
        // This toast appears as soon as the task is queued, before any bytes have arrived.
        showToast("Start download!");
    }

    /**
     * onPreExecute shows a blocking progress dialog, doInBackground streams the file to storage,
     * and onPostExecute dismisses the dialog and either installs the APK or offers to open the
     * file.
     */
    private class DownloadTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog progressDialog;
        /**
         * Written on the background thread and read in onPostExecute, which runs only after
         * doInBackground has returned.
         */
        private boolean failed;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL urlToDownload;
                OutputStream outputStream;
                // Uses the same APK-mode test as onDownloadClick to choose between the configured
                // APK link and the item's file link, and writes the result to the matching path.
                if (AdsManager.getInstance(DetailItemActivity.this).isApk()
                        && getPackageManager().getLaunchIntentForPackage(AppPrefs.getAppApk(DetailItemActivity.this)) == null) {
                    urlToDownload = new URL(AppPrefs.getApkLink(DetailItemActivity.this));
                    outputStream = new FileOutputStream(getApkPath());
                }else {
                    urlToDownload = new URL(itemData.getString(PostKeys.KEY_FILE, ""));
                    outputStream = new FileOutputStream(getDownloadPath());
                }

                URLConnection connection = urlToDownload.openConnection();
                connection.connect();
                // The content length is -1 when the server does not send it. In that case no
                // progress is published and the bar stays at 0.
                int lenghtOfFile = connection.getContentLength();

                InputStream inputStream = new BufferedInputStream(urlToDownload.openStream());
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                // Copies 1024 bytes at a time. With a length of 1,024,000, a total of 512,000
                // gives 512,000 * 100 / 1,024,000 = 50 percent. total is a long so that total *
                // 100 cannot overflow on large files.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                failed = true;
                MyApplication.getInstance().trackException(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (failed) {
                progressDialog.dismiss();
                showToast("Download failed!");
                return;
            }
            // The APK-mode test runs again here to decide whether to install the file or offer to
            // open it.
            if (AdsManager.getInstance(DetailItemActivity.this).isApk() && getPackageManager().getLaunchIntentForPackage(AppPrefs.getAppApk(DetailItemActivity.this)) == null) {

                AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("Download_Success_Apk");

                installApk();
                progressDialog.dismiss();
            }else {
                AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("Download_Success_Link");
                progressDialog.dismiss();
                // Each successful link download uses up one free download, and the counter never
                // goes below zero.
                if(WheelDialogFragment.getRolls(DetailItemActivity.this) > 0) {
                    WheelDialogFragment.addRolls(DetailItemActivity.this, -1);
                }
                ActionDialog.showDialog(DetailItemActivity.this, "Open", "Close", "Download success!", null, new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        MyApplication.getInstance().trackEvent("Download->Close", category, type);
                        AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("Download->Close");
                    }

                    @Override
                    public void onPositiveClick() {
                        MyApplication.getInstance().trackEvent("Download->Open", category, type);
                        AnalyticsLogger.getInstance(DetailItemActivity.this).logEvent("Download->Open");
                        openManual();
                    }
                });
                // Refreshes the label so it shows the counter after the decrement.
                downloadFreeText.setText(WheelDialogFragment.getRolls(DetailItemActivity.this) + " download free");
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Receives the percentage string produced in doInBackground, from "0" to "100".
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(DetailItemActivity.this, android.R.style.Theme_Holo_Light_Dialog));
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Handles every RequestTask started by this activity, using the id given at creation. Each
     * success or error hides the loading indicator first.
     */
    ResponseCallback requestCallback = new ResponseCallback(){
        @Override
        public void onSuccess(int id, Object data, String extraData) {
            super.onSuccess(id, data, extraData);
            hideLoading();
            switch (id) {
                case 3:
                    // Stores the optimistic liked value under likeId, so the flag re-read on the
                    // next tap matches the label on screen.
                    AppPrefs.setLiked(likeId, DetailItemActivity.this, liked);
                    break;
                case 9: {
                    // Page 1 replaces the list and later pages append to it. A full page of 10
                    // moves page to 2 and reopens the loading gate, while a page of 7 leaves both
                    // as they are.
                    items = (ArrayList<RequestParams>) data;
                    if (page > 1) {
                        smallItemAdapter.addItems(items);
                    } else {
                        smallItemAdapter.setItems(items);
                    }
                    if(items.size() == perPage) {
                        page ++;
                        loading = true;
                    }
                }
                break;
                case 6: {
                    items = (ArrayList<RequestParams>) data;
                    if (commentPage > 1) {
                        commentAdapter.addItems(items);
                    } else {
                        commentAdapter.setItems(items);
                    }
                    // Shows how many comments are loaded in the adapter, not a total reported by
                    // the server.
                    commentCountText.setText(commentAdapter.getItemCount() + "");
                    if(items.size() == perPage) {
                        commentPage ++;
                        loading = true;
                    }
                }
                break;
                case 7:
                    // Reloads the comment page held in commentPage, so the new comment appears if
                    // it falls on that page.
                    loadComments();
                    break;

            }
        }

        @Override
        public void onError(int id, String extraData) {
            super.onError(id, extraData);
            hideLoading();
            switch (id) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                    Toast.makeText(DetailItemActivity.this, extraData, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


}
