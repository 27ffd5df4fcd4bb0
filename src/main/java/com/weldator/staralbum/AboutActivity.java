/*
 * Shows the About screen full-screen with the installed version name and five buttons, all routed
 * through one onClick: back, share, homepage, update check and feedback. The share button appears
 * only under a locale containing "CN". It opens a share sheet whose image is a PNG written once to
 * storage. The update check is gated by the static updateAvailable flag, which onUpdateStatus and
 * onUpdateDialogResult set and clear. ShareSDK is started in onCreate and stopped in onDestroy,
 * and analytics sessions follow onResume and onPause.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.weldator.staralbum.media.Analytics;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class AboutActivity extends Activity implements OnClickListener  {
	
    private TextView versionText;
    private Button backButton;
    private Button feedbackButton;
    private Button updateButton;
    private Button weiboButton;
    private Button homepageButton;
    /**
     * Package looked up in getVersionName; if it is not installed under this name, the fixed
     * fallback version is shown instead.
     */
    private final String packageName = "com.weldator.staralbum";
    
    ProgressDialog progressDialog = null;
    
    /**
     * Static, so every instance of this screen shares it for as long as the process lives.
     * checkUpdate starts a new check only while it is false. Statuses 1 and 2 in onUpdateStatus
     * set it true, so later taps do nothing until status 3 or onUpdateDialogResult clears it.
     */
    public static boolean updateAvailable = false;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);        
        this.getActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.backButton = (Button) this.findViewById(R.id.backBtn);
        this.backButton.setOnClickListener(this);
        
        this.feedbackButton = (Button) this.findViewById(R.id.feedbackBtn);
        this.feedbackButton.setOnClickListener(this);
        
        this.weiboButton = (Button) this.findViewById(R.id.weiboButton);
        this.weiboButton.setOnClickListener(this);
        // Locale.toString gives forms such as "zh_CN" or "en_US". Only the first contains "CN", so
        // the share button stays visible there and is removed from the layout (GONE) elsewhere.
        if (!Locale.getDefault().toString().contains("CN")) {
        	this.weiboButton.setVisibility(View.GONE);
        }
        
        this.updateButton = (Button) this.findViewById(R.id.buttonUpdate);
        this.updateButton.setOnClickListener(this);
        
        this.homepageButton = (Button) this.findViewById(R.id.buttonHomepage);
        this.homepageButton.setOnClickListener(this);
        
        this.findViewById(R.id.buttonUpdate).setOnClickListener(this);
        
        this.versionText = (TextView) findViewById(R.id.vsersionText);	
        // Label is the about_version string followed directly by the version name, with no
        // separator added here.
        versionText.setText(getResources().getString(R.string.about_version)+getVersionName());
        
        // Must run before showShare builds its share sheet; paired with stopSDK in onDestroy.
        ShareSDK.initSDK(this);
    }
    
	protected void onDestroy() {
        super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	protected void onPause() {
        super.onPause();
		Analytics.pauseSession(this);
	}

	protected void onResume() {
        super.onResume();
		Analytics.resumeSession(this);
	}
    
    public String getVersionName(){
    	// Fallback returned when the package lookup throws, for example when packageName is not
    	// installed.
    	String version = "1.0.2013.11.20";
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(packageName, 0);
			// String.valueOf turns a null versionName into the text "null" rather than a null
			// result.
			version = String.valueOf(pi.versionName);
		} catch (Exception e) {
			version = String.valueOf(version);
		}
		return version;
    }
    
    private void openUrl(String url) {
    	try {
			// Any exception from parsing or launching, such as no app able to view the URL, is
			// swallowed, so a failed launch is silently ignored.
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
		}
    }

	@Override
	public void onClick(View v) {
		// Most buttons are matched by reference to the stored fields; the update button is matched
		// by its id.
		if (v == backButton) {
			finish();
		} else if (v == weiboButton) {
            Analytics.trackEvent(this, "cp_click_weibo");
            showShare();
		} else if (v == homepageButton) {
			String url = "http://www.weibo.com/example";
			openUrl(url);
			Analytics.trackEvent(this, "cp_click_homepage");
		} else if (v.getId() == R.id.buttonUpdate) {
			Analytics.trackEvent(this, "cp_click_update");
			checkUpdate();
		} else if (v == feedbackButton) {
			Analytics.trackEvent(this, "cp_click_feedback");
			openFeedback();
		}
	}
	
	private void openFeedback() {
		FeedbackAgent fb = new FeedbackAgent(this);
		fb.startFeedbackActivity();
	}
	
	/**
	 * Maps the update agent's status code to UI. 0 opens the agent's update dialog with
	 * updateInfo, and 1 to 3 show a short toast and set updateAvailable. Other codes only produce
	 * the log line.
	 */
	final void onUpdateStatus(int updateStatus, UpdateResponse updateInfo) {
		Log.d("GameApplication", "updateHandler updateStatus:"+updateStatus);
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(this,
					updateInfo);
			break;
		case 1: // has no update
			Toast.makeText(this, R.string.update_latest,
					Toast.LENGTH_SHORT).show();
			updateAvailable = true;
			break;
		case 2: // none wifi
			Toast.makeText(this,
					R.string.update_nonewifi, Toast.LENGTH_SHORT)
					.show();
			updateAvailable = true;
			break;
		case 3: // time out
			Toast.makeText(this, R.string.update_timeout, Toast.LENGTH_SHORT).show();
			updateAvailable = false;
			break;
		}
	}
	
	/**
	 * Builds a loading dialog that neither outside touches nor the back key can dismiss; it is not
	 * shown here.
	 */
	final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setMessage(getResources().getString(R.string.dialog_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

	}
	
    /**
     * Status 5 only clears updateAvailable; any other status also clears it and closes this
     * screen.
     */
    void onUpdateDialogResult(int status) {
		Log.d("GameApplication", "updateDialogHandler status:"+status);
    	switch (status) {
		case 5:
			updateAvailable = false;
			break;
		default:
			updateAvailable = false;
			finish();
			break;
		}
    }
    
	private void checkUpdate() {
		// Starts a check only when no earlier result has set updateAvailable. The agent is told
		// not to require Wi-Fi and not to pop up automatically. AboutUpdateListener,
		// UpdateDownloadListener and AboutDialogButtonListener are registered with this activity.
		if (!updateAvailable) {
			updateAvailable = false;
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
			UmengUpdateAgent.setDownloadListener(new UpdateDownloadListener(this));
			UmengUpdateAgent.setDialogListener(new AboutDialogButtonListener(this));
		}
	}
	
    private void showShare() {
		// The same store link is used for the title, content and site URLs, and the app name
		// serves as title, comment and site name.
		OnekeyShare oks = new OnekeyShare(); 
	 
		// 分享时Notification的图标和文字 
		oks.setNotification(R.drawable.wc_celebrity_share_head, getString(R.string.app_name)); 
		 // title标题 
	    oks.setTitle(getString(R.string.app_name));
	    // titleUrl是标题的网络链接 
	    oks.setTitleUrl("http://m.wandoujia.com/apps/com.weldator.staralbum");
	    // text是分享文本 
	    oks.setText(getString(R.string.str_shareintent_text));
	    // imagePath是图片的本地路径 
	    oks.setImagePath(getSharePicturePath());
	    oks.setUrl( "http://m.wandoujia.com/apps/com.weldator.staralbum"); 
	    // comment是我对这条分享的评论 
	    oks.setComment(getString(R.string.app_name));
	     // site是分享此内容的网站名称 
	    oks.setSite(getString(R.string.app_name));
	    // siteUrl是分享此内容的网站地址 
	    oks.setSiteUrl( "http://m.wandoujia.com/apps/com.weldator.staralbum");
	        
	     // 启动分享GUI 
	    oks.setSilent(false);
	    // With silent mode off, show opens the share sheet for the user instead of posting
	    // directly.
	    oks.show(this); 
    }
    
    /**
     * Returns a path to a PNG copy of the share head drawable, preferring the root of mounted
     * external storage and otherwise the app's private files directory. The image is written only
     * when the file does not yet exist, so later calls reuse it. Any failure is printed and the
     * path is still returned, so the result is null only if building the path itself threw.
     */
    private String getSharePicturePath() {
    	String sharePictureFile = null; 
    	try {
        	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
        			&& Environment.getExternalStorageDirectory().exists()) { 
        	    sharePictureFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StarAlbum_worldcup.png"; 
        	} else { 
        		sharePictureFile = getApplication().getFilesDir().getAbsolutePath() + "/StarAlbum_worldcup.png";
        	} 
        	
        	File f = new File(sharePictureFile); 
        	if (!f.exists()) { 
        	    f.createNewFile(); 
        	    Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.wc_celebrity_share_head); 
        	    FileOutputStream fos = new FileOutputStream(f); 
        	    // Quality 100 has no effect for PNG, which is lossless.
        	    pic.compress(Bitmap.CompressFormat.PNG, 100, fos); 
        	    fos.flush(); 
        	    fos.close(); 
        	} 
	    } catch (Throwable t) { 
	    	t.printStackTrace(); 
	    }
    	
    	return sharePictureFile;
	}
}
