/*
 * Connects a Cocos2d-x game's native code to Android services and the DL SDK modules for login,
 * account editing, payment, sharing, privacy pages and analytics, plus a few device helpers. Every
 * member is static and shares one activity reference. init sets that reference and destroy clears
 * it, and nearly every method dereferences it. Requests are mostly posted to the UI thread before
 * an SDK call is made. SDK results come back by posting to the GL thread and then invoking a
 * native method declared here. Login, pay, analytics and battery tracking are set up only once
 * launchWithPolicyAgreed has run.
 */
package com.k7k7.jniutil;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import cn.udesk.R;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformFunction {
	/**
	 * Cleared by destroy, so a runnable that was already posted may find it null when it runs;
	 * openURL and coreExit re-check it for that reason.
	 */
	private static Cocos2dxActivity thisActivity = null;
	/**
	 * Set once, on the UI thread, by launchWithPolicyAgreed. It blocks a second round of SDK and
	 * analytics setup and tells onTerminateProcess whether analytics was started.
	 */
	private static boolean lazyInited = false;
	private static BroadcastReceiver batteryChangedReceiver = null;
	/**
	 * Fraction from 0.0 to 1.0 written by the battery receiver. It stays 0.0 until that receiver,
	 * registered only in launchWithPolicyAgreed, gets its first broadcast.
	 */
	private static float batteryLevel = 0.0f;
	/**
	 * Raw temperature extra from the battery broadcast, read by isEmulator. It stays 0 before the
	 * first broadcast and becomes 99999 when a broadcast lacks the extra.
	 */
	private static int temperature = 0;

	/**
	 * Values the game passes as socialPlatform; startShare maps them onto the share SDK's channel
	 * numbers.
	 */
	private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
	private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;

	private static final int SOCIAL_PAGE_CATEGORY_COMMON = 0;
	private static final int SOCIAL_PAGE_CATEGORY_MOBILEFEE = 1;
	private static final int SOCIAL_PAGE_CATEGORY_ACTIVITY = 2;

	public static void init(final Cocos2dxActivity activity) {
		// Only stores the reference; no receiver or SDK is set up until launchWithPolicyAgreed.
		thisActivity = activity;
	}

	public static void destroy() {
		// The receiver exists only after launchWithPolicyAgreed, hence the null check. It is
		// unregistered before the activity reference is cleared because unregistering needs that
		// reference.
		if (batteryChangedReceiver != null) {
			thisActivity.unregisterReceiver(batteryChangedReceiver);
			batteryChangedReceiver = null;
		}
		thisActivity = null;
	}

	/**
	 * Implemented in native code. Every call this class makes to these result callbacks is posted
	 * with runOnGLThread, so the game receives them on its GL thread.
	 */
	public native static void onLoginComplete(int resultCode, int loginType, String userToken, int code, String message);

	public native static void onUserInfoComplete(long gender, String nick, String avatar, String avatarUrl);

	public native static void onModifyAvatarComplete(String avatar, String avatarUrl);

	public native static void onModifyUserNickComplete(String nick, long life, long lifetime, long price);

	public native static void onModifyUserGenderComplete(int gender);

	public native static void onPayComplete(boolean success);

	private static void registerBatteryChangedReceiver() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// at once, and every later change updates the two fields.
		batteryChangedReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				// Guards against missing extras (-1) and a zero scale. For level 45 and scale 100
				// the stored value is 0.45; a bad reading keeps the previous value.
				if (level >= 0 && scale > 0) {
					batteryLevel = (float) level / scale;
				}
				// Updated on every broadcast, even when the level reading was rejected above.
				temperature = intent.getIntExtra("temperature", 99999);
			}
		};
		thisActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * 浏览器打开链接
	 */
	public static void openURL(final String url) {
		// Checked here and again inside the runnable because destroy may clear the activity
		// between posting and running. Any exception from startActivity, such as no app handling
		// the URI, is swallowed.
		if (null != thisActivity) {
			thisActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (null != thisActivity) {
							Intent intent = new Intent(Intent.ACTION_VIEW);

							intent.setData(Uri.parse(url));

							thisActivity.startActivity(intent);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 获取版本名
	 */
	public static String getVersionName() {
		String verName = null;
		try {
			// Returns null when the package lookup throws, so callers must handle a null name.
			verName = thisActivity.getPackageManager().getPackageInfo(thisActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 获取版本代码
	 */
	public static int getVersionCode() {
		int verCode = 0;
		try {
			// Falls back to 0 when the lookup throws.
			verCode = thisActivity.getPackageManager().getPackageInfo(thisActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 打开其他app
	 */
	public static void openApplication(final String packageName, final String sDownLoadLink) {
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				PackageManager packageManager = thisActivity.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				boolean bFound = false;
				// Lists every launcher activity on the device and takes the first one whose
				// package matches. After sorting by display label, that is the first match by
				// label when a package has several.
				final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
				Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
				for (ResolveInfo ri : apps) {
					if (ri.activityInfo.packageName.contentEquals(packageName)) {
						bFound = true;
						final String activityName = ri.activityInfo.name;
						final Intent i = new Intent();
						i.setComponent(new ComponentName(packageName, activityName));
						// On a match the hand-off is final: the target app is started, this
						// activity is finished and the process is killed, so nothing after this
						// point runs.
						thisActivity.startActivity(i);
						thisActivity.finish();
						Cocos2dxHelper.terminateProcess();
						break;
					}
				}

				if (!bFound) {
					// Without a match, the download link is opened through openURL.
					openURL(sDownLoadLink);
				}
			}
		});
	}

	/**
	 * 是否有相应的app
	 */
	public static boolean canOpenApplication(final String packageName) {
		// Same launcher query as openApplication, but it runs synchronously on the caller's thread
		// and starts nothing. It only reports whether the package has a launcher activity.
		PackageManager packageManager = thisActivity.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		boolean bFound = false;
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
		for (ResolveInfo ri : apps) {
			if (ri.activityInfo.packageName.contentEquals(packageName)) {
				bFound = true;
				break;
			}
		}
		return bFound;
	}

	/**
	 * 获取电池电量
	 */
	public static float getBatteryLevel() {
		// Returns 0.0 until the battery receiver has been registered and has fired.
		return batteryLevel;
	}

	/**
	 * 客户反馈
	 */
	public static void showFeedback() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCustomerService.sharedInstance().openCustomerService(thisActivity.getApplicationContext());
			}
		});
	}

	/**
	 * 分享
	 */
	private static OnShareCallback shareCallback = new OnShareCallback() {
		@Override
		public void onResult(int shareState) {
			// Share state 0 counts as success and every other value as failure. onShareResult then
			// hands the flag to the GL thread.
			if (0 == shareState) {
				onShareResult(true);
			} else {
				onShareResult(false);
			}
		}
	};

	public static void sharePage(int socialPlatform, int pageCategory, String sContent, String sTitle, String sLink) {
		// Empty content returns before anything is shared, so the game gets no share result in
		// that case.
		if (TextUtils.isEmpty(sContent)) {
			return;
		}

		if (TextUtils.isEmpty(sTitle)) {
			// A missing title falls back to the app's name string, and a missing link falls back
			// to the link from native getShareLink.
			sTitle = thisActivity.getString(R.string.app_name);
		}
		if (TextUtils.isEmpty(sLink)) {
			sLink = PlatformFunction.getShareLink();
		}

		ShareInfo shareInfo = new ShareInfo();
		// web page share
		shareInfo.setShareContentType(3);
		shareInfo.setUrl(sLink);
		shareInfo.setTitle(sTitle);
		shareInfo.setText(sContent);
		// The thumbnail image is fixed and does not depend on the arguments.
		shareInfo.setImageUrl("https://assets.example/images/uploads/202304/71d2f73729e835daf1771390b7692ae2.jpg");

		startShare(shareInfo, socialPlatform);
	}

	public static void shareImage(int socialPlatform, String absoluteImagePath) {
		if (TextUtils.isEmpty(absoluteImagePath)) {
			return;
		}

		// Decoding and rewriting the image happen on the UI thread, before the share starts.
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo shareInfo = new ShareInfo();
				// image share
				shareInfo.setShareContentType(2);
				// Rewrites the caller's file in place as JPEG at quality 70 before sharing, so the
				// original file is changed.
				final boolean compressSuccess = compressFile(absoluteImagePath, 70);
				if (compressSuccess) {
					shareInfo.setImagePath(absoluteImagePath);
					startShare(shareInfo, socialPlatform);
				} else {
					// On failure a toast is shown and no share result is sent to the game.
					showToast("哎呀，分享失败了，请您重新分享吧");
				}
			}
		});
	}

	private static void startShare(ShareInfo shareInfo, int socialPlatform) {
		// Session (0) maps to channel 0 and timeline (1) maps to channel 1. Any other value keeps
		// the default 0, so it is shared like a session.
		int channel = 0;
		switch (socialPlatform) {
		case SOCIAL_PLATFORM_WECHATSESSION:
			channel = 0;
			break;
		case SOCIAL_PLATFORM_WECHATTIMELINE:
			channel = 1;
			break;
		default:
			break;
		}
		// Completion returns through shareCallback.
		DLShare.sharedInstance().share(thisActivity, channel, shareInfo, shareCallback);
	}

	/**
	 * onSaveImage calls this directly on its caller's thread, unlike onShareFinish, which
	 * onShareResult posts to the GL thread.
	 */
	public static native void onShareFinish(boolean success);

	public static native void onSaveImageFinish(boolean success);

	/**
	 * These native getters are called synchronously; getShareLink supplies the default link for
	 * sharePage.
	 */
	public static native String getChannelType();

	public static native String getChannelGroupType();

	public static native String getWXAppId();

	public static native String getWXAppSecret();

	public static native String getShareLink();

	/**
	 * 复制
	 */
	public static boolean copyToDipboard(final String text, boolean bToast) {
		// Returns the SDK's result; bToast is passed through to decide whether a toast appears.
		return DLLauncher.copyText(thisActivity, text, bToast);
	}

	/**
	 * 打开微信
	 */
	public static void openWeChat() {
		openApplication("com.tencent.mm", "");
	}

	/**
	 * 手机震动
	 */
	public static void shake() {
		Vibrator vibrator = (Vibrator) thisActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 300 milliseconds.
		vibrator.vibrate(300);
	}

	/**
	 * 是否模拟器
	 */
	public static boolean isEmulator() {
		// True whenever the last temperature reading is exactly 0, which also holds before any
		// battery broadcast has arrived.
		return (temperature == 0) ? true : false;
	}

	/**
	 * 压缩文件
	 */
	public static boolean compressFile(String fileName, int quality) {
		boolean bCompress = false;
		try {
			// Decoding comes before the output stream opens, because opening the stream truncates
			// the file. An undecodable file returns false and is left untouched.
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			if (bitmap == null) {
				return false;
			}
			FileOutputStream fos = new FileOutputStream(fileName);
			// The result is what Bitmap.compress reports; any exception while writing yields
			// false.
			bCompress = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			bCompress = false;
		}

		return bCompress;
	}

	/**
	 * 保存图片
	 */
	public static void onSaveImage(String imagePath) {
		// A null or empty path returns without calling onSaveImageFinish, so the game gets no
		// result.
		if (imagePath == null || imagePath.equals("")) {
			return;
		}

		final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			// An unreadable image is reported to the game as a failure.
			PlatformFunction.onSaveImageFinish(false);
			return;
		}

		// Saves a full-quality JPEG in a fixed folder under external storage. The file is named
		// from System.currentTimeMillis() plus ".jpg".
		File appDir = new File(Environment.getExternalStorageDirectory(), "ShuangKou");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		final String fileName = System.currentTimeMillis() + ".jpg";
		final File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Write errors are only printed; the outcome is decided later by checking whether the
			// file exists.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Also registers the file with the media store. A failure here is printed and does not
			// change the reported result.
			MediaStore.Images.Media.insertImage(thisActivity.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Rebuilds the same location as file from its parts, for the scanner broadcast and the
		// existence check.
		String displayPath = Environment.getExternalStorageDirectory().getPath() + "/ShuangKou/" + fileName;

		// 最后通知图库更新
		Uri uri = Uri.fromFile(new File(displayPath));
		thisActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

		boolean bSuccess = false;
		try {
			// Success means only that a file exists at this path.
			bSuccess = new File(displayPath).exists();
		} catch (Exception e) {
			bSuccess = false;
		}

		PlatformFunction.onSaveImageFinish(bSuccess);
	}

	public static void OpenSystemSettings() {
		// Starts the settings screen on the calling thread, not through runOnUiThread like most
		// methods here.
		Intent intent = new Intent("android.settings.SETTINGS");
		thisActivity.startActivity(intent);
	}

	private static void showToast(final String sTip) {
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread so callers on any thread can show a toast.
				Toast.makeText(thisActivity, sTip, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void onShareResult(final boolean bOK) {
		// Moves the share flag onto the GL thread before the native callback.
		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PlatformFunction.onShareFinish(bOK);
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void launchWithPolicyAgreed() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs on the UI thread, so the check and the assignment below cannot
				// interleave with another call of this method.
				if (PlatformFunction.lazyInited) {
					return;
				}
				// Set before the setup calls, so a repeat call returns even if setup throws part
				// way through.
				PlatformFunction.lazyInited = true;

                DLLogin.sharedInstance().loginInit(thisActivity);
                // Pay completion for every later doPay arrives through this callback, so payment
                // results depend on this method having run.
                DLPay.sharedInstance().payInit(thisActivity, new DLPayCallback() {
                    @Override
                    public void payComplete(boolean ret) {
                        onNativePayComplete(ret);
                    }
                });

                // Analytics is configured only here. The policy grant is reported before
                // UMConfigure.init is called.
                UMConfigure.submitPolicyGrantResult(thisActivity, true);
                UMConfigure.init(thisActivity, UMConfigure.DEVICE_TYPE_PHONE, "");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                // Battery tracking, and with it the values behind getBatteryLevel and isEmulator,
                // starts only from this point.
                registerBatteryChangedReceiver();
			}
		});
	}

    private static void onNativePayComplete(final boolean ret)
    {
    	// Posts the pay result to the GL thread before calling the native onPayComplete.
    	runOnGLThread(new Runnable() {
        	@Override
        	public void run() {
                onPayComplete(ret);
        	}
		});
    }

	public static void terminateProcess() {
		// Posted so that finishing the activity and killing the process happen on the UI thread.
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				onTerminateProcess();
			}
		});
	}

	public static void onTerminateProcess() {
		// Analytics is told about the kill only if launchWithPolicyAgreed initialized it.
		if (PlatformFunction.lazyInited) {
			MobclickAgent.onKillProcess(thisActivity);
		}
		//结束activity
		thisActivity.finish();

		//杀进程
		Cocos2dxHelper.terminateProcess();
	}

	public static void setPrivacyCheckBox(int state) {
		DLLauncher.setPrivacyCheckBox(thisActivity, state);
	}

	public static void showPrivacyAgreement() {
		// Each show method opens one SDK page type through dlLauncherShowPage on the UI thread.
		dlLauncherShowPage(DLLauncherPageType.POLICY);
	}

	public static void showPrivacyGuide() {
		dlLauncherShowPage(DLLauncherPageType.PRIVACY_GUIDE);
	}

	public static void showPrivacyGuideChildren() {
		dlLauncherShowPage(DLLauncherPageType.PRIVACY_CHILDREN);
	}

	public static void showInfoCollection() {
		dlLauncherShowPage(DLLauncherPageType.INFORMATION_COLLECTION);
	}

	public static void showInfoSharing() {
		dlLauncherShowPage(DLLauncherPageType.INFORMATION_SHARING);
	}

	public static void showPrivacySummary() {
        dlLauncherShowPage(DLLauncherPageType.PRIVACY_SUMMARY);
	}

	public static void showICP() {
        dlLauncherShowPage(DLLauncherPageType.ICP);
	}

	public static Intent getLauncherIntent() {
		// A static SDK lookup that takes no activity.
		return DLLauncher.getLauncherIntent();
	}

	public static void showShadeImageView() {
		DLLauncher.showShadeImageView(thisActivity);
	}

	public static void removeShadeImageView() {
		DLLauncher.removeShadeImageView();
	}

	public static void disauthorize() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.disauthorize(thisActivity);
			}
		});
	}

	public static void showPermissionView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPermissionView(thisActivity);
			}
		});
	}

	/**
	 * accountList is a JSON array of objects with string keys avatarurl, refid, password, nickname
	 * and userid, e.g. [{"refid":"a","password":"p","userid":"1","nickname":"n","avatarurl":"u"}].
	 */
	public static void syncAccountRecordInfo(final String accountList, final int loginType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final ArrayList<AccountInfo> infoList = new ArrayList<>();
					final JSONArray jsonArray = new JSONArray(accountList);
					for (int i = 0; i < jsonArray.length(); i++) {
						final JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
						// getString throws when a key is missing. One bad entry therefore drops
						// the whole list: syncRecordInfo is not called and the error is only
						// printed.
						final String avatarurl = jsonObject.getString("avatarurl");
						final String refid = jsonObject.getString("refid");
						final String password = jsonObject.getString("password");
						final String nickname = jsonObject.getString("nickname");
						final String userid = jsonObject.getString("userid");
						// The AccountInfo constructor takes refid, password, userid, nickname and
						// avatarurl in that order, which differs from the order the keys are read.
						infoList.add(new AccountInfo(refid, password, userid, nickname, avatarurl));
					}
					DLLogin.sharedInstance().syncRecordInfo(infoList, loginType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void autoLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// autoLogin, reLogin and showLoginPanel all route their results through
				// nativeLoginComplete.
				DLLogin.sharedInstance().login(new OnLoginCallback() {
					@Override
					public void onResult(LoginResultInfo loginResultInfo) {
						nativeLoginComplete(loginResultInfo);
					}
				});
			}
		});
	}

	public static void reLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLogin.sharedInstance().reLogin(new OnLoginCallback() {
					@Override
					public void onResult(LoginResultInfo loginResultInfo) {
						nativeLoginComplete(loginResultInfo);
					}
				});
			}
		});
	}

	public static void showLoginPanel(final boolean bShowWx, final boolean bForce, final String sTips) {
		PlatformFunction.thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK takes the tips string before the force flag, the reverse of this
				// method's parameter order.
				DLLogin.sharedInstance().showLoginPanel(bShowWx, sTips, bForce, new OnLoginCallback() {
					@Override
					public void onResult(LoginResultInfo loginResultInfo) {
						nativeLoginComplete(loginResultInfo);
					}
				});
			}
		});
	}

	public static void syncWechatInfo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLoginWeChat.sharedInstance().syncWeChatInfo(thisActivity, new OnSyncWeChatInfoCallback() {
					@Override
					public void onResult(int gender, String nick, String avatar, String avatarUrl) {
						// gender widens from int to long for the native callback.
						nativeUserInfoComplete(gender, nick, avatar, avatarUrl);
					}
				});
			}
		});
	}

	public static void authRealName() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().authRealName(new OnRealNameCallback() {
					@Override
					public void onResult(RealNameInfo realNameInfo) {
						nativeRealNameInfoComplete(realNameInfo);
					}
				});
			}
		});
	}

	public static void upgradeGuest() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().upgradeGuest();
			}
		});
	}

	public static void openAccountSafety() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().openAccountSafety();
			}
		});
	}

	public static void modifySystemAvatar(final String avatarList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifySystemAvatar(avatarList, new OnAvatarCallback() {
					@Override
					public void onResult(String avatar, String avatarUrl) {
						nativeModifyAvatarComplete(avatar, avatarUrl);
					}
				});
			}
		});
	}

	public static void modifyCustomAvatar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
					@Override
					public void onResult(String avatar, String avatarUrl) {
						nativeModifyAvatarComplete(avatar, avatarUrl);
					}
				});
			}
		});
	}

	public static void modifyUserNick(final boolean replace) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyUserNick(replace, new OnNickCallback() {
					@Override
					public void onResult(String nick, long second, long count, long price) {
						nativeModifyUserNickComplete(nick, second, count, price);
					}
				});
			}
		});
	}

	public static void modifyUserGender(final int gender) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyUserGender(gender, new OnGenderCallback() {
					@Override
					public void onResult(int gender) {
						nativeModifyUserGenderComplete(gender);
					}
				});
			}
		});
	}

    public static void doPay(final String payload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payload is passed through unchanged. This callback forwards real-name data;
                // the pay outcome arrives through the callback set up in launchWithPolicyAgreed.
                DLPay.sharedInstance().pay(payload, new OnRealNameCallback() {
                    @Override
                    public void onResult(RealNameInfo realNameInfo) {
                        nativeRealNameInfoComplete(realNameInfo);
                    }
                });
            }
        });
	}

    public static void doPayRestore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPay.sharedInstance().restore();
            }
        });
	}

	private static void nativeLoginComplete(LoginResultInfo loginResultInfo) {
		// only a successful login (result code 0) is passed on
		if (loginResultInfo.getResultCode() != 0) {
			return;
		}

		// The native side therefore always receives 0 as resultCode, and a non-zero result gives
		// it no callback at all.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onLoginComplete(loginResultInfo.getResultCode(), loginResultInfo.getLoginType(), loginResultInfo.getVerifyToken(), loginResultInfo.getCode(), loginResultInfo.getMessage());
			}
		});
	}

	private static void nativeUserInfoComplete(final long gender, final String nick, final String avatar, final String avatarUrl) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onUserInfoComplete(gender, nick, avatar, avatarUrl);
			}
		});
	}

	private static void nativeRealNameInfoComplete(final RealNameInfo realNameInfo) {
		// A null result is dropped without notifying the game.
		if (realNameInfo == null) {
			return;
		}
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Arguments are positional and must stay in the order of the native
				// onRealNameInfoComplete declaration below.
				onRealNameInfoComplete(realNameInfo.getIdNumber(),
						realNameInfo.getName(),
						realNameInfo.getDate(),
						realNameInfo.getStatus(),
						realNameInfo.getDesc(),
						realNameInfo.getTimes(),
						realNameInfo.getAdult(),
                        realNameInfo.getAntiAddictionStatus(),
                        realNameInfo.getAntiAddictionInterval(),
                        realNameInfo.getAntiAddictionLeftTime(),
                        realNameInfo.getAntiAddictionDesc()
				);
			}
		});
	}

	/**
	 * Native receiver of the eleven real-name and anti-addiction fields;
	 * nativeRealNameInfoComplete always calls it on the GL thread.
	 */
	public static native void onRealNameInfoComplete(
	        String idNumber,
            String name,
            String date,
            long status,
            String desc,
            long times,
            boolean adult,
            long antiAddictionStatus,
            long antiAddictionInterval,
            long antiAddictionLeftTime,
            String antiAddictionDesc
    );

	/**
	 * The SDK's second, count and price are passed by position to the native life, lifetime and
	 * price parameters.
	 */
	private static void nativeModifyUserNickComplete(final String nick, final long second, final long count, final long price) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onModifyUserNickComplete(nick, second, count, price);
			}
		});
	}

	private static void nativeModifyUserGenderComplete(final int gender) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onModifyUserGenderComplete(gender);
			}
		});
	}

	private static void nativeModifyAvatarComplete(final String avatar, final String avatarUrl) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onModifyAvatarComplete(avatar, avatarUrl);
			}
		});
	}

	/**
	 * Shared by every show method that opens an SDK page, so those pages always open on the UI
	 * thread.
	 */
	private static void dlLauncherShowPage(final DLLauncherPageType type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPage(thisActivity, type);
			}
		});
	}

	public static void unregister() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().unregister();
			}
		});
	}

	public static void feedback() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().feedback();
			}
		});
	}

	public static void syncDeviceId(final String key) {
		// Runs on the caller's thread with no activity needed.
		DLCore.config().syncDeviceId(key);
	}

	public static String getDeviceId() {
		// The SDK config AES-decrypts the stored device id before it is returned.
		return DLCore.config().AESDecrypt(DLCore.config().deviceId());
	}

	public static String getServerHost() {
		// Read from the SDK config under the key server_host; no default is applied here.
		return DLCore.config().getConfigStringValue("server_host");
	}

	public static void coreExit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Re-checked inside the runnable because destroy may have cleared the reference
				// after the runnable was posted.
				if (thisActivity != null) {
					DLCore.sharedInstance().exit(thisActivity);
				}
			}
		});
	}

	/**
	 * Both helpers dereference thisActivity directly, so they need init to have run. Posting
	 * returns at once, and the runnable runs later on the target thread.
	 */
	private static void runOnUiThread(Runnable r) {
		thisActivity.runOnUiThread(r);
	}
	private static void runOnGLThread(Runnable r) {
		thisActivity.runOnGLThread(r);
	}
}
