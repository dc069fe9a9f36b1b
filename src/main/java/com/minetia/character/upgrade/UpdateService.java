/*
 * Checks for app updates in the background and hands the result to a dialog activity. On creation,
 * if the stored forced-update version is not older than the installed one, it shows the forced
 * dialog straight from preferences. Otherwise a worker thread posts device and version JSON to the
 * update endpoint and, on a usable reply, sends the message type to a handler. When the reply has
 * no usable messages, it posts to the URL endpoint, saves the returned URLs and stops. The handler
 * persists state per type, starts the dialog, and the service then stops itself.
 */
package com.minetia.character.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import com.minetia.characterCom.PreferencesWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * UpdateService class responsible for detecting application's version, if there
 * is a new update, UpdateService will start UpdateDialog.
 * 
 */

public abstract class UpdateService extends Service {
	private static final String UPDATE_OLD_VERSION = "updateOldVersion";
	private static final String UPDATE_MESSAGE = "updateMessage";
	private static final String UPDATE_NEWPACKAGE_NAME = "updateNewPackageName";
	private static final String UPDATE_LAST_ID = "updateLastId";

	/**
	 * These initializers call subclass getters while the object is still being built, before any
	 * subclass field is set, so implementations must not depend on their own instance state.
	 */
	private String URL = getUpdateURL();
	private int TIMEOUT = getTimeout();
	private String APP_ID = getAppId();
	private String DEVICE_LANG = getDeviceLang();

	private String deviceId;
	private String versionName;
	/**
	 * The fields below are written by analyzeJson on the worker thread and read in the handler
	 * after the message is sent.
	 */
	private int lastNotificationId;
	private int type;
	// 服务器返回的json string
	private String responseStr;
	private String message;
	private int lastId;
	private String newPackageName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		responseStr = null;
		message = null;
		newPackageName = null;

		if (isMustUpdate()) { // 直接弹出dialog,提示强制升级
			PreferencesWrapper pref = PreferencesWrapper
					.getInstance(getApplicationContext());
			message = pref.getPreferenceStringValue(UPDATE_MESSAGE);
			newPackageName = pref
					.getPreferenceStringValue(UPDATE_NEWPACKAGE_NAME);
			type = 0;
			showDialog(type, message, newPackageName);
		} else {
			new Thread() {
				public void run() {
					if (httpPost(URL, getUpdateData(), TIMEOUT)
							&& !TextUtils.isEmpty(responseStr)) {
						if (analyzeJson(responseStr)) {
							// The server's type becomes the message's what value, so the handler's
							// switch branches on it.
							Message m = handler.obtainMessage(type);
							handler.sendMessage(m);
						} else {
							// This second request overwrites responseStr with the URL endpoint's
							// reply.
							if (httpPost(getNewUrlURL(), getUrlData(), TIMEOUT)) {
								analyzeNewUrl(responseStr);
							}
							Message m = handler.obtainMessage(-1);
							handler.sendMessage(m);
						}
					} else {
						// 获取信息失败
						Message m = handler.obtainMessage(-1);
						handler.sendMessage(m);
					}
				}
			}.start();
		}
	}
	private void analyzeNewUrl(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONObject data = jsonobject.getJSONObject("data");
			String errorCode = null;
			if (data.has("errorCode")) {
				errorCode = data.getString("errorCode");
			}
			if (errorCode != null) {
				Log.v(getClass().getName(), "更新URL API 返回的errorCode:"
						+ errorCode);
			}
			// A reply with no errorCode is treated the same as success.
			if ("success".equals(errorCode) || errorCode == null) {
				// urlMessage is itself a JSON string, so it is parsed a second time into an
				// object.
				String urlMessage = data.getString("urlMessage");
				JSONObject object = new JSONObject(urlMessage);
				saveUrl(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void saveUrl(JSONObject object) throws JSONException {
		PreferencesWrapper pref = PreferencesWrapper
				.getInstance(getApplicationContext());
		// Each key becomes a preference holding its string value and replaces any earlier value
		// under that key.
		Iterator<String> iterator = object.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = object.getString(key);
			Log.v(getClass().getName(), "更新的URL:key---->" + key + ",value---->"
					+ value);
			pref.setPreferenceStringValue(key, value);
		}
	}

	/**
	 * 获取取用于更新URL的信息request json String
	 */
	private String getUrlData() {
		// Fills in appId, app version and device language; the device type is fixed as android.
		String urlData = "{\"info\": {\"appId\": \"%s\",\"appVersion\": \"%s\",\"deviceLang\":\"%s\",\"deviceType\": \"android\"}}";
		versionName = VersionUtil.getVersionName(getApplicationContext());
		return String.format(urlData, APP_ID, versionName, getDeviceLang());
	}

	/**
	 * 解析json字符串，提取重要信息
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @return true表示确实需要更新
	 */
	private boolean analyzeJson(String jsonStr) {
		boolean flag = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String errorCode = null;

			JSONObject data = jsonObject.getJSONObject("data");
			if (data.has("errorCode")) {
				errorCode = (String) data.get("errorCode");
			}
			if ("success".equals(errorCode) || errorCode == null) {
				if (data.has("messages")) {
					JSONArray messageList = data.getJSONArray("messages");
					for (int j = 0; j < messageList.length(); j++) {
						JSONObject message = messageList.getJSONObject(j);
						// Every entry overwrites the same fields, so the values of the last array
						// entry are the ones kept.
						lastId = message.getInt("id");
						type = message.getInt("type");
						this.message = message.getString("message");
						if (message.has("content")) {
							newPackageName = message.getString("content");
						}
					}
					// True whenever the data carries a messages array; the caller then dispatches
					// on the stored type.
					flag = true;
				} else {
					Log.e(getPackageName(),
							"update app return success but not messages column");
				}
			} else if ("GB0205101".equals(errorCode)) {
				// do nothing.

			} else {
				Log.e(getPackageName(), "update app errorCode:" + errorCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public String getUpdateData() {
		// The format fills in the app id, version name, device id and language, plus the last
		// shown notification id as an integer.
		String updateData = "{info: {appId:\"%s\",appVersion:\"%s\",deviceType:\"android\",deviceId:\"%s\",deviceLang:\"%s\",note:null,lastNofitificationId:%d }}";
		PreferencesWrapper pref = PreferencesWrapper
				.getInstance(getApplicationContext());
		// A missing value reads as 0 through getPreferenceIntValue.
		lastNotificationId = pref.getPreferenceIntValue(UPDATE_LAST_ID);
		versionName = VersionUtil.getVersionName(getApplicationContext());
		deviceId = pref.getPreferenceStringValue("deviceId");
		// The device id is computed once and cached in preferences for later requests.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getDeviceId(this);
			pref.setPreferenceStringValue("deviceId", deviceId);
		}
		Log.e("updata-----", String.format(updateData, APP_ID, versionName,
				deviceId, DEVICE_LANG, lastNotificationId));
		return String.format(updateData, APP_ID, versionName, deviceId,
				DEVICE_LANG, lastNotificationId);
	}

	public static String getDeviceId(Context pContext) {
		// 先取IMEI
		TelephonyManager tm = (TelephonyManager) pContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMEI comes first, and the Android ID is used only when it is null.
		String id = tm.getDeviceId();
		if (id == null) {
			// 取不到，再取Android id
			id = Settings.Secure.getString(pContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * httpPost
	 * 
	 * @param strURL
	 * @param jsonStr
	 * @param timeout
	 *            seconds
	 * @return true if a 2xx response was read into responseStr
	 */
	public boolean httpPost(String strURL, String jsonStr, int timeout) {
		HttpURLConnection connection = null;
		Log.v(getPackageName(), "update data:" + jsonStr);
		try {
			URL url = new URL(strURL);
			// 打开连接
			connection = (HttpURLConnection) url.openConnection();
			// 设置是否向connection 输出
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Charset", "utf-8");
			// The timeout is given in seconds, so the default 120 becomes 120000 ms for both
			// connect and read.
			connection.setConnectTimeout(timeout * 1000);
			connection.setReadTimeout(timeout * 1000);

			// Post data
			DataOutputStream dop = new DataOutputStream(
					connection.getOutputStream());
			dop.writeBytes(jsonStr);
			dop.flush();
			dop.close();

			// 读取请求返回的数据
			InputStream response = connection.getInputStream();
			int status = connection.getResponseCode();
			// Integer division maps 200 to 299 to 2; e.g. 404 / 100 = 4, which is logged and
			// yields false.
			if (status / 100 != 2) {
				Log.v(getClass().getSimpleName(), "url's response code is "
						+ status);
			} else {
				// 将InputStream转换为String
				responseStr = this.convertStreamToString(response);
				Log.v(getPackageName(), "update responseStr:" + responseStr);
				return true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}

	private String convertStreamToString(InputStream is) throws IOException {

		if (is != null) {
			BufferedReader reader = null;
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				// Reads chunks of up to 1024 chars until read returns -1, decoding as UTF-8.
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
			return writer.toString();
		} else {
			return "";
		}

	}

	/**
	 * This field is declared before handler because field initializers run in order, and handler
	 * needs callback to be non-null.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			PreferencesWrapper pref = PreferencesWrapper
					.getInstance(getApplicationContext());

			switch (msg.what) {
			case 0: // 必须更新，记录mustUpdate状态，以后打开APP提示
				pref.setPreferenceStringValue(UPDATE_MESSAGE, message);
				pref.setPreferenceStringValue(UPDATE_NEWPACKAGE_NAME,
						newPackageName);
				// Storing the current version keeps isMustUpdate true on later launches until the
				// installed version exceeds it.
				pref.setPreferenceStringValue(UPDATE_OLD_VERSION,
						VersionUtil.getVersionName(UpdateService.this));
				showDialog(msg.what, message, newPackageName);
				break;
			case 1: // type = 1 普通更新
			case 2: // type = 2 仅提示message
				Log.e("lastId----", lastId + "");
				// The saved id is sent back as lastNofitificationId in the next request.
				pref.setPreferenceIntValue(UPDATE_LAST_ID, lastId);
				showDialog(msg.what, message, newPackageName);
				break;
			case -1:
				// On failure, the service stops without showing any dialog.
				stopSelf();
			default:
				break;
			}

			return false;
		}
	};
	/**
	 * Built while the service is constructed on the main thread, so callbacks run there rather
	 * than on the worker thread.
	 */
	private Handler handler = new Handler(callback);

	public void showDialog(int type, String msg, String packageName) {
		Intent intent = new Intent(UpdateService.this, getDialogClass());
		// NEW_TASK is required because the activity is started from a Service context, not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(UpdateDialog.DIALOG_TYPE, type);
		intent.putExtra(UpdateDialog.DIALOG_MESSAGE, msg);
		intent.putExtra(UpdateDialog.DIALOG_NEWPACKAGENAME, packageName);
		startActivity(intent);
		stopSelf();
	}

	/**
	 * 当前版本号不大于记录的强制升级版本号时，需要强制升级
	 */
	public boolean isMustUpdate() {
		String preVersion;
		String version;

		PreferencesWrapper pref = PreferencesWrapper
				.getInstance(getApplicationContext());
		preVersion = pref.getPreferenceStringValue(UPDATE_OLD_VERSION);
		version = VersionUtil.getVersionName(this);
		// E.g. a stored "1.2.0" is 10200, so only an installed "1.2.1" (10201) or higher returns
		// false; with nothing stored, the stored side is 0.
		if (versionNameToNum(version) > versionNameToNum(preVersion)) { // APP已经升级
			return false;
		} else { // APP旧版本强制升级

			Log.v(getPackageName(), "直接弹出dialog,提示强制升级");
			return true;
		}

	}

	/**
	 * 把形如x.x.x version转化成整型
	 * 
	 * @param version
	 * @return
	 */
	private static int versionNameToNum(String version) {
		int versionNum = 0;
		if (version != null) {
			// Expects three dot-separated numbers; the minor and patch parts each get two decimal
			// places, so "2.1.3" gives 20000 + 100 + 3 = 20103.
			String v[] = version.split("\\.");
			versionNum = Integer.valueOf(v[0]) * 10000 + Integer.valueOf(v[1])
					* 100 + Integer.valueOf(v[2]);
		}
		return versionNum;
	}

	// ---------------------------------------------------------------------------------------------------------
	// -每次launcher APP应被覆盖的方法，即各个APP的参数
	/**
	 * Get the Dialog class name that this UpdateService need to use. Can
	 * <strong>override</strong> to use different dialog class, the default is
	 * UpdateDialog <br>
	 * UpdateDialog class can handle forced update and normal update, user
	 * must<strong> configure layout parameters</strong> in appropriate UI
	 * library.
	 * 
	 * @return UdateDialog class
	 */
	protected Class<?> getDialogClass() {
		return UpdateDialog.class;
	};

	/**
	 * Get the HTTP connect timeout. Can <strong>override</strong> to change
	 * timeout value. Default is <strong>120</strong> seconds.
	 * 
	 * @return timeout (second)
	 */
	protected int getTimeout() {
		// The default of 120 seconds is applied separately to connect and to read.
		return 2 * 60;
	};

	/**
	 * <strong> Abstract method, must implement.</strong><br>
	 * Get the URL for update.<br>
	 * 
	 * @return URL string for UpdateService to send request HTTP POST.
	 */
	protected abstract String getUpdateURL();

	/**
	 * <strong> Abstract method, must implement.</strong><br>
	 * Get the URL for fetching updated URLs.<br>
	 * 
	 * @return URL string for UpdateService to send request HTTP POST.
	 */
	protected abstract String getNewUrlURL();

	/**
	 * <strong> Abstract method, must implement.</strong><br>
	 * Get the application ID.<br>
	 */
	protected abstract String getAppId();

	/**
	 * <strong> Abstract method, must implement.</strong><br>
	 * Get the device language.<br>
	 */
	protected abstract String getDeviceLang();

}
