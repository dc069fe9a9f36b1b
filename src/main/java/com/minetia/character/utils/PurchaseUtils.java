/*
 * Wraps in-app billing through IabHelper for one Activity context. initPurchase sets up the helper
 * and queries the inventory for the SKU in moreSku. buyItem starts a purchase flow, and
 * restorePurchases queries again for items already owned. Results come back through listener
 * fields: an owned or newly bought item is passed to consumeAsync, while some errors show custom
 * toasts and set the "purchaseSuccess" preference. initPurchase must run first, because buyItem
 * and restorePurchase call methods on the mHelper it creates. The Handlers and flags set through
 * setHandler and setIsClickRePurchase decide which messages the inventory query sends.
 */
package com.minetia.character.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.minetia.character.product.Product;
import com.minetia.characterCom.Contants;
import com.minetia.characterCom.PreferencesWrapper;
import com.minetia.characterFree.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PurchaseUtils {

	private Context context;
	private static final String key = "YOUR_BASE64_LICENSE_KEY";
	private IabHelper mHelper;
	private boolean isClickPurchase = false;
	private Handler purchasehandler;
	private boolean isClickRePurchase = false;
	private Handler rePurchasehandler;
	private String buyProductId; // 购买的产品的ID
	private String androidId; // 设备ID
	/**
	 * Passed to launchPurchaseFlow as the request code for the purchase Activity.
	 */
	public static final int PUCHASE_REQUEST_CODE = 1001;

	private ProgressDialog progressDialog;
	/**
	 * The only SKU queried in initPurchase; its first entry is also the one whose price is stored.
	 */
	private String[] moreSku = { "com.wcc_character_free.fullcharacters" };
	private PuchaseResult puchaseResult;
	Contants appState;

	/**
	 * The application context must be a Contants, or the cast throws ClassCastException; buyItem
	 * also casts context to Activity.
	 */
	public PurchaseUtils(Context context) {
		this.context = context;
		androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		appState = (Contants) context.getApplicationContext();
	}

	public void initPurchase(ArrayList<String> additionalSkuList) {

		// The dialog is shown before setup starts, and every setup outcome dismisses it.
		progressDialog = new ProgressDialog(context);
		if (appState.prefs == null) {
			appState.prefs = new PreferencesWrapper(context);
		}
		progressDialog.setCancelable(true);
		progressDialog.show();
		// 接下来设置上下文和许可字符串。
		mHelper = new IabHelper(context, key);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.v("Problem setting up in billing:", result.toString());
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					try {
						// Passing true asks for SKU details as well, which the price lookup in
						// mQueryFinishedListener needs; if the call throws, the helper is disposed
						// and nulled.
						mHelper.queryInventoryAsync(true,
								Arrays.asList(moreSku), mQueryFinishedListener);
					} catch (Exception e) {
						stopPurchase();
					}

				}
			}
		});
	}

	/**
	 * Each of the three outcomes dismisses the progress dialog. Only a non-null successful
	 * inventory reaches the callback, the price store and the consume-or-notify step.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else if (inventory == null) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else {
				if (puchaseResult != null) {
					puchaseResult.getItemIsCanPuchase(inventory, true);
				}

				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				Purchase purchase = inventory.getPurchase(buyProductId);
				String purchasePrice = "";
				// The price is read only when Contants.isFree is 0 and details exist for the SKU.
				// An empty price string leaves the stored PRODUCT_PRICE unchanged.
				if (Contants.isFree ==0) {
					SkuDetails skuDetail = inventory.getSkuDetails(moreSku[0]);
					if (skuDetail != null)
						purchasePrice = skuDetail.getPrice();
				}
				if (!purchasePrice.equals(""))
					appState.prefs.setPreferenceStringValue(
							Contants.PRODUCT_PRICE, purchasePrice);
				// An owned purchase of the last buyItem product is consumed. Otherwise the
				// handlers whose flags are set get what 1000 or 2000.
				if (purchase != null) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else {
					if (isClickPurchase) {
						purchasehandler.sendEmptyMessage(1000);
					}

					if (isClickRePurchase) {
						rePurchasehandler.sendEmptyMessage(2000);
					}

				}
			}
		}
	};

	/**
	 * 恢复购买
	 * 
	 * @param callbackHander
	 */
	public void restorePurchase(IabHelper.QueryInventoryFinishedListener callbackHander) {
		// Uses mHelper without a null check, so setup must already have run and stopPurchase must
		// not have run since.
		mHelper.queryInventoryAsync(callbackHander);
	}

	public void buyItem(String productId) {
		try {
			// Kept so that the query and purchase listeners can refer to the product being bought.
			buyProductId = productId;
			// 启动购买流程
			Utils.CreateText();
			Utils.print("正在购买bigram-0");
			// androidId is sent as the developer payload, and mPurchaseFinishedListener compares
			// it when the purchase returns.
			mHelper.launchPurchaseFlow((Activity) context, productId,
					PUCHASE_REQUEST_CODE, mPurchaseFinishedListener, androidId);
			Utils.print("正在购买bigram-1");
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Nulling the field after dispose makes a second call do nothing.
	 */
	public void stopPurchase() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Utils.CreateText();
			Utils.print("mPurchaseFinishedListener--0");
			if (result.isFailure()) {
				Log.v("Error purchasing: ", result + ",productid: "
						+ buyProductId);
				Utils.print("mPurchaseFinishedListener--1");
				// Response 7 shows the havePurchase toast and records purchaseSuccess; response 3
				// shows no_google_account; any other failure is only logged.
				if (result.getResponse() == 7) {
					Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
					TextView myLayout = new TextView(context);
					myLayout.setBackgroundResource(R.drawable.tips_bg2);
					myLayout.setTextColor(Color.BLACK);
					myLayout.setGravity(Gravity.CENTER);
					myLayout.setText(R.string.havePurchase);
					toast.setView(myLayout);
					toast.show();
					Contants appState = (Contants) context
							.getApplicationContext();
					if (appState.prefs == null) {
						appState.prefs = new PreferencesWrapper(context);
					}
					appState.prefs
							.setPreferenceBooleanValue("purchaseSuccess", true);
				} else if (result.getResponse() == 3) {
					Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
					TextView myLayout = new TextView(context);
					myLayout.setBackgroundResource(R.drawable.tips_bg2);
					myLayout.setTextColor(Color.BLACK);
					myLayout.setGravity(Gravity.CENTER);
					myLayout.setText(R.string.no_google_account);
					toast.setView(myLayout);
					toast.show();
				}
			} else if (purchase.getDeveloperPayload().equals(androidId)) {
				Utils.print("mPurchaseFinishedListener--2");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				if (purchase != null) {
					// 获得谷歌支付回应的订单ID
					String orderId = purchase.getOrderId();
					// 购买凭证
					String token = purchase.getToken();
				}
			}
		}
	};

	public void setPuchaseResult(PuchaseResult puchaseResult) {
		this.puchaseResult = puchaseResult;
	}

	public IabHelper getIabHelper() {
		return mHelper;
	}

	/**
	 * Receives the inventory after a successful initPurchase query; this class always passes
	 * stateOk as true.
	 */
	public interface PuchaseResult {
		public void getItemIsCanPuchase(Inventory inventory, boolean stateOk);
	}

	/**
	 * The existing dialog is reused if present. The query result is handled on a new thread, which
	 * reports failures to handler as message -2 or -1.
	 */
	public void restorePurchases() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.show();

		IabHelper.QueryInventoryFinishedListener mqueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(final IabResult result,
					final Inventory inventory) {
				new Thread() {
					public void run() {
						if (result.isFailure()) {

							// Only the billing-unavailable response maps to -2 (no_google_account
							// toast); any other failure maps to -1.
							if (null != result
									&& result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {

								handler.sendEmptyMessage(-2);
							} else
								handler.sendEmptyMessage(-1);
						} else {
							Product product =  new Product();
							// The value of getPriceAndroid() from a new Product is used as the
							// SKU. Owning it sets purchaseSuccess to true.
							if (inventory
									.hasPurchase(product
											.getPriceAndroid())) {
								appState.prefs.setPreferenceBooleanValue(
										"purchaseSuccess", true);
							}
						}
					};
				}.start();
			}
		};
		restorePurchase(mqueryFinishedListener);
	}

	/**
	 * Created with no explicit Looper, so it runs on the thread that built this object. Each case
	 * dismisses the dialog and shows a toast with the tips_bg2 background.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				TextView myLayout = new TextView(context);
				myLayout.setBackgroundResource(R.drawable.tips_bg2);
				myLayout.setTextColor(Color.BLACK);
				myLayout.setGravity(Gravity.CENTER);
				myLayout.setText(R.string.restore_success);
				toast.setView(myLayout);
				toast.show();
				break;
			case -1:
				progressDialog.dismiss();
				Toast toast2 = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				TextView myLayout2 = new TextView(context);
				myLayout2.setBackgroundResource(R.drawable.tips_bg2);
				myLayout2.setTextColor(Color.BLACK);
				myLayout2.setGravity(Gravity.CENTER);
				myLayout2.setText(R.string.restore_failure);
				toast2.setView(myLayout2);
				toast2.show();
				break;
			case -2:
				progressDialog.dismiss();
				Toast toast3 = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				TextView myLayout3 = new TextView(context);
				myLayout3.setBackgroundResource(R.drawable.tips_bg2);
				myLayout3.setTextColor(Color.BLACK);
				myLayout3.setGravity(Gravity.CENTER);
				myLayout3.setText(R.string.no_google_account);
				toast3.setView(myLayout3);
				toast3.show();
				break;
			}
		}
	};

	/**
	 * With the flag true, what 1000 is sent once the inventory query finds no owned purchase of
	 * buyProductId.
	 */
	public void setHandler(Handler purchasehandler, boolean isClickPurchase) {
		this.purchasehandler = purchasehandler;
		this.isClickPurchase = isClickPurchase;
	}

	/**
	 * With the flag true, what 2000 is sent in the same no-purchase case as setHandler's message.
	 */
	public void setIsClickRePurchase(Handler rePurchasehandler,
			boolean isClickRePurchase) {
		this.rePurchasehandler = rePurchasehandler;
		this.isClickRePurchase = isClickRePurchase;

	}
}
