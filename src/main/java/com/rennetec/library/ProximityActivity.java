/*
 * Turns proximity triggers into user-visible actions: beacon, geofence, wifi network and tag
 * events, NFC tag reads, scan and cancel requests, configuration intents and permission-request
 * intents. onCreate prepares a WebView and stores the launch intent. onResume then takes the
 * current intent, clears it and dispatches on its action string. Tag codes are resolved on a
 * background TagLookupTask, proximity events are reported to the server through EventReportTask,
 * and processAction switches on the action type to show a page, start another app, change wifi
 * settings, download a vCard or hand data to a custom activity or local broadcast. Most branches
 * call finish() once the work is handed off, while the web-page branches keep the activity open.
 */
package com.rennetec.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProximityActivity extends Activity implements ProximityEventListener {
	/**
	 * Created in onCreate from the application context.
	 */
	public LocationProvider sdkInitializer;
 	/**
 	 * Set in onCreate before any intent is handled; the server adapters, config loaders and
 	 * loggers in this class all read it, so none of them can run before onCreate.
 	 */
 	protected Context appContext;
 	/**
 	 * Built and configured in onCreate, but only put on screen by the web-page action types (0, 12
 	 * and 16); the back key also consults its history.
 	 */
 	private WebView webView;
 	/**
 	 * The second record of the first NDEF message on the last NFC tag read, set only when that
 	 * message has more than one record; TagLookupTask checks it for an encrypted payload.
 	 */
 	private NdefRecord nfcRecord;
 	/**
 	 * Id bytes of the last discovered NFC tag; the payload key in TagLookupTask reads its first
 	 * seven bytes.
 	 */
 	private byte[] tagId;
	/**
	 * Cleared once a link inside the inline HTML page (type 16) is followed, after which the back
	 * key finishes the activity instead of stepping back through WebView history.
	 */
	private boolean canNavigateBack = true;
	/**
	 * Fetched only when fine location, wifi-state and change-wifi-state permissions are all
	 * granted; while it stays null the wifi action does nothing but finish.
	 */
	private WifiManager wifiManager;

    public static Intent buildFacebookIntent(PackageManager packageManager, String url){
        Uri uri;

        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }

	/**
	 * Returns a new task on each call, since an AsyncTask instance can be executed only once.
	 */
	private TagLookupTask createTagTask(Context context, boolean finishOnDone) {
		return new TagLookupTask(context, finishOnDone);
	}

	/**
	 * Reports one proximity event to the server off the UI thread; the boolean from trackClick is
	 * handed to onPostExecute, which only calls super.
	 */
	private class EventReportTask extends AsyncTask<Void, Void, Boolean> {
	    private String uuid;
	    private int eventId;
	    private int eventType;
	    private int objectId;

	    EventReportTask(int eventId, int eventType, int objectId, String uuid) {
	    	this.uuid = uuid;
	    	this.eventId = eventId;
	    	this.eventType = eventType;
	    	this.objectId = objectId;
	    }

		@Override
	    protected Boolean doInBackground(Void... arg0) {
	    	// A new ServerAdapter is built for each report, from the application context.
	    	return new ServerAdapter(appContext).trackClick(this.eventId, this.eventType, this.objectId, this.uuid);
	    }

	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	    }
	}

	/**
	 * Resolves a tag code to a ServerTag in the background, then processes it on the UI thread.
	 * When finishOnDone is true the activity finishes after processing; a null lookup result
	 * finishes it in either case.
	 */
	protected class TagLookupTask extends AsyncTask<String, Void, ServerTag> {
		Context context;
		private final boolean finishOnDone;
		TagProcessor tagService;
		private String lastCode = null;

		public TagLookupTask(Context context, boolean finishOnDone) {
			this.context = context;
			this.finishOnDone = finishOnDone;
		}

		@Override
		protected ServerTag doInBackground(String... params) {
			// Only the first parameter is read; fetchTag always passes exactly one code.
			String code = params[0];
			lastCode = code;
			return tagService.resolveTag(code);
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// onPreExecute runs on the UI thread before doInBackground, so tagService is set
			// before resolveTag uses it.
			tagService = new TagProcessor(context, new ServerAdapter(appContext));
		}

		@Override
		protected void onPostExecute(ServerTag tag) {
			if (tag != null) {
				// Taken only when the NFC read left a second record and PayloadRecordParser
				// recognises it as a payload record.
				if (nfcRecord != null && PayloadRecordParser.isPayloadRecord(nfcRecord)) {
					if (SdkConfig.payloadEncryptionEnabled)
					{
						try{
							String encryptedPayload = PayloadRecordParser.parse(nfcRecord).getPayload();
							// Eight-byte key made from tag id bytes 0 to 6 followed by byte 0
							// again; for example id 04 A1 B2 C3 D4 E5 F6 gives 04 A1 B2 C3 D4 E5
							// F6 04. An id shorter than seven bytes throws here and lands in the
							// catch below.
							byte[] key = { tagId[0], tagId[1], tagId[2], tagId[3], tagId[4], tagId[5], tagId[6], tagId[0] };
							PayloadDecryptor decryptor = new PayloadDecryptor(key, SdkConfig.encryptionIv);
							decryptor.decrypt(encryptedPayload);
						} catch (Exception ex) {
							// Any decryption failure is swallowed, so the tag is still processed
							// below.
							if(SdkConfig.debugEnabled) new StringBuilder("onPostExecute Decrypt payload: ").append(ex.getMessage());
						}
					}
					// Each processing run gets a fresh random UUID string, passed to processTag
					// along with this activity.
					final UUID uuid = UUID.randomUUID();
					tagService.processTag(tag, ProximityActivity.this, uuid.toString(), this.finishOnDone);
					// When finishOnDone is false the activity stays open; processTag receives the
					// same flag.
					if (this.finishOnDone) finish();
				} else
				{
					final UUID uuid = UUID.randomUUID();
					tagService.processTag(tag, ProximityActivity.this, uuid.toString(), this.finishOnDone);
					if (this.finishOnDone) finish();
				}

			} else {
				// No tag was resolved for the code, so nothing is shown and the activity closes.
				finish();
			}

			super.onPostExecute(tag);
		}
	}

	/**
	 * Maps object kind and state to the event type code sent to the server. Beacons use fixed
	 * codes: ENTERED 10, HOVERED 11, DWELLED 12, EXITED 13, and any other state stays 0. Fences
	 * add 19 to the state, so state 1 gives 20. Wifi networks add 29, so state 1 gives 30. Any
	 * other object, such as a ServerTag, reports 0.
	 */
	private void notifyProximityEvent(ProximityObject obj, String uuid, int state, int eventId)
	{
		int objectType=0;
		if (obj instanceof Beacon) {
			if(state == Beacon.ENTERED)
				objectType = 10;
			if(state == Beacon.HOVERED)
				objectType = 11;
			if(state == Beacon.DWELLED)
				objectType = 12;
			if(state == Beacon.EXITED)
				objectType = 13;
		}
		else if(obj instanceof Fence){
			objectType = state+19;
		}
		else if(obj instanceof WifiNetwork){
			objectType = state+29;
		}
		onProximityEvent(obj.getId(), uuid, objectType, eventId);
	}

	@Override
	public void onProximityEvent(int objectId, String uuid, int eventType, int eventId) {
		new EventReportTask(eventId, eventType, objectId, uuid).execute();
	}

	/**
	 * Casts each parcelable from the NDEF extra to NdefMessage. When the extra is absent it
	 * returns a single message holding one TNF_UNKNOWN record with empty type, id and payload, so
	 * the caller still gets a message with a first record.
	 */
	private NdefMessage[] getNdefMessages(Intent intent) {
	    NdefMessage[] msgs;
	    Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
	            NfcAdapter.EXTRA_NDEF_MESSAGES);
	    if (rawMsgs != null) {
	        msgs = new NdefMessage[rawMsgs.length];
	        for (int i = 0; i < rawMsgs.length; i++) {
	            msgs[i] = (NdefMessage) rawMsgs[i];
	        }
	    } else {
	        // Unknown tag type
	        byte[] empty = new byte[0];

	        NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
	        NdefMessage msg = new NdefMessage(new NdefRecord[] {
	            record
	        });
	        msgs = new NdefMessage[] {
	            msg
	        };
	    }
	    return msgs;
	}

	/**
	 * Downloads the vCard named by a contact id into the external Download folder, then opens it
	 * with a viewer for the text/x-vcard type; the activity finishes whether or not the download
	 * worked.
	 */
	private class VCardDownloadTask extends AsyncTask<String, Void, Void> {
		private String contactId;
		private String vcardPath;
		private boolean downloaded = false;

		@Override
		protected Void doInBackground(String... params) {
			contactId = params[0];
			InputStream is = null;
			FileOutputStream outstream = null;
			try {
				// The id names the file in the download folder, so it may not hold a path.
				if (!new File(contactId).getName().equals(contactId)) {
					throw new IOException("Invalid contact id: " + contactId);
				}
				String url = "https://www.contacts.example/vcards/"+contactId+".vcf";

				URL vcardUrl = new URL(url);
			    is = (InputStream)vcardUrl.getContent();
			    String filePath = "Download/"+contactId+".vcf";
			    // For contact id "abc" the file becomes "<external storage>/Download/abc.vcf"; the
			    // same path is used later to build the file URI for the viewer.
			    vcardPath=Environment.getExternalStorageDirectory()+"/"+filePath;
			    outstream = new FileOutputStream(vcardPath);
			    byte[] buffer = new byte[1024];
			    int n = 0;
			    // Copies in 1 KB chunks until read returns -1 at end of stream.
			    while ((n = is.read(buffer)) > 0) {
			        outstream.write(buffer, 0, n);
			    }
			    outstream.close();
			    is.close();
			    // Set only after the whole body was copied and both streams closed; onPostExecute
			    // starts the viewer only in that case.
			    downloaded = true;
			}
			catch (Exception e) {
			    // Every failure, including the invalid-id check above, is logged and swallowed,
			    // leaving downloaded false.
			    Logger2.warn(appContext, "ProximitySDK", "VCard download error: " + e);
			}
			finally {
			    // Closes the streams again in case an exception skipped the close calls above; the
			    // exceptions from these closes are ignored.
			    try { if (outstream != null) outstream.close(); } catch (Exception ignored) { }
			    try { if (is != null) is.close(); } catch (Exception ignored) { }
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (downloaded) {
				Intent i = new Intent("android.intent.action.VIEW");
				i.setAction(Intent.ACTION_VIEW);
				// Opens the downloaded file through a file URI built from the absolute path.
				i.setDataAndType(Uri.parse("file:///" + vcardPath), "text/x-vcard");
				startActivity(i);

			}
			// Runs whether or not the download worked, so a failed download just closes the
			// activity.
			finish();

			super.onPostExecute(result);
		}
	}

    /**
     * Remote WebView debugging needs KitKat or later. DOM storage, database and app cache are
     * enabled for any page shown later.
     */
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SdkConfig.isWebViewDebuggingEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webView = new WebView(this);
		webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

		appContext = getApplicationContext();

		sdkInitializer = new LocationProvider(appContext);

		// Only stores the launch intent through setIntent; the intent is actually handled in
		// onResume, which runs after onCreate.
		onNewIntent(getIntent());
	}

	/**
	 * The back key steps back through WebView history while canNavigateBack is set and history
	 * exists; otherwise it finishes the activity. The back key is always consumed, while other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keycode, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keycode) {
				case KeyEvent.KEYCODE_BACK:
					if (canNavigateBack && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}

					return true;
			}
		}

		return super.onKeyDown(keycode, e);
	}

	/**
	 * Process an action
	 * @param state Proximity state of action
	 * @param obj ProximityObject (Beacon, Fence, ServerTag, WifiNetwork) that triggered action
	 * @param action Action to process
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void processAction(String state, Object obj, Action action) {
		if (SdkConfig.debugEnabled) new StringBuilder("processAction: type: ").append(action.getType());
		// Types handled below: 0 and 12 show a URL in the WebView, 127 is a custom action, 1 views
		// a URI, 5 composes an email, 10 opens a Facebook page, 16 shows inline HTML, 11 opens a
		// venue page, 9 launches or installs an app, 14 plays a video, 13 opens a Twitter profile,
		// 2 dials, 6 downloads a vCard, 3 composes an SMS, 8 configures wifi, and 126 fetches the
		// real action from the server. Any other type does nothing.
		switch (action.getType()) {
			case 0:
			case 12: {
				final String url = action.getValue("url");

				// parseBoolean returns false for null and for anything other than "true" (case
				// ignored), so a missing flag means no script is injected.
				final boolean sendSWInfo = Boolean.parseBoolean(action.getValue("includeSWInfo"));

				// An invalid URL shows nothing and closes the activity.
				if (UrlValidator.isValid(url)) {
					setContentView(webView);

					// The client is installed before loadUrl so the first page's finish callback
					// is seen. After each page finishes, the software info script is injected when
					// requested; evaluateJavascript needs KitKat or later.
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							if (sendSWInfo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								view.evaluateJavascript(new SwInfoBuilder(appContext).buildSwInfoScript(), null);
							}
						}
						// Only the close link is intercepted; returning false for any other URL
						// lets the WebView load it itself.
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							boolean urlHandled = false;
							if (url.startsWith(SdkConfig.urlScheme + "://close")) {
								finish();
								urlHandled = true;
							}
							return urlHandled;
						}
					});
					webView.getSettings().setJavaScriptEnabled(true);

					webView.loadUrl(url);
				} else {
					finish();
				}
				break;
			}
			// The target activity comes from SdkConfig.customActionActivity. When that is empty or
			// the class cannot be loaded, the same extras go out as a local broadcast instead.
			case 127: {
				Class appActivity = null;

				if (!SdkConfig.customActionActivity.equals("")) {
					try {
						appActivity = Class.forName(SdkConfig.customActionActivity);
					} catch (ClassNotFoundException e) {
						if (SdkConfig.debugEnabled) new StringBuilder("custom action target activity: ").append(e.getMessage());
						appActivity = null;
					}
				}

				// Each object kind gets an intent carrying object_type and its name/value
				// properties, then state and action. Those last two are put after the properties,
				// so they replace any property with the same name.
				if (appActivity != null) {
					if (obj instanceof Beacon) {
						Beacon beacon = (Beacon) obj;
						Intent beaconIntent = new Intent(getApplicationContext(), appActivity);
						// With NO_HISTORY, the launched activity is not kept on the back stack
						// once the user leaves it.
						beaconIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						beaconIntent.setAction("custom-proximity-action");
						beaconIntent.putExtra("object_type","beacon");

						//Add every property of beacon
						for(NameValuePair item: beacon.getBeaconProperties()){
							beaconIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						beaconIntent.putExtra("state", state);
						beaconIntent.putExtra("action", action);

						startActivity(beaconIntent);
					} else if (obj instanceof ServerTag) {
						ServerTag tag = (ServerTag) obj;
						Intent tagIntent = new Intent(getApplicationContext(), appActivity);
						tagIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						tagIntent.setAction("custom-proximity-action");
						tagIntent.putExtra("object_type","tag");
						//Add every property of tag
						for(NameValuePair item: tag.getTagProperties()){
							tagIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						tagIntent.putExtra("state", state);
						tagIntent.putExtra("action", action);

						startActivity(tagIntent);
					} else if (obj instanceof Fence) {
						Fence fence = (Fence) obj;
						Intent fenceIntent = new Intent(getApplicationContext(), appActivity);
						fenceIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						fenceIntent.setAction("custom-proximity-action");
						fenceIntent.putExtra("object_type","fence");
						//Add every property of fence
						for(NameValuePair item: fence.getFenceProperties()){
							fenceIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						fenceIntent.putExtra("state", state);
						fenceIntent.putExtra("action", action);

						startActivity(fenceIntent);
					} else if (obj instanceof WifiNetwork) {
						WifiNetwork wifinetwork = (WifiNetwork) obj;
						Intent wifiIntent = new Intent(getApplicationContext(), appActivity);
						wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						wifiIntent.setAction("custom-proximity-action");
						wifiIntent.putExtra("object_type","wifi");
						//Add every property of wifi
						for(NameValuePair item: wifinetwork.getWifiProperties()){
							wifiIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						wifiIntent.putExtra("state", state);
						wifiIntent.putExtra("action", action);

						startActivity(wifiIntent);
					}

					// The activity finishes even when the object is none of the four kinds and
					// nothing was started.
					finish();
				} else {
					// LocalBroadcastManager only reaches receivers registered through it inside
					// this app's process.
					if (obj instanceof Beacon) {
						Beacon beacon = (Beacon) obj;
						Intent beaconIntent = new Intent("custom-proximity-action");
						beaconIntent.putExtra("object_type","beacon");

						//Add every property of beacon
						for(NameValuePair item: beacon.getBeaconProperties()){
							beaconIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						beaconIntent.putExtra("state", state);
						beaconIntent.putExtra("action", action);

						LocalBroadcastManager.getInstance(this).sendBroadcast(beaconIntent);
					} else if (obj instanceof ServerTag) {
						ServerTag tag = (ServerTag) obj;
						Intent tagIntent = new Intent("custom-proximity-action");
						tagIntent.putExtra("object_type","tag");
						//Add every property of tag
						for(NameValuePair item: tag.getTagProperties()){
							tagIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						tagIntent.putExtra("state", state);
						tagIntent.putExtra("action", action);

						LocalBroadcastManager.getInstance(this).sendBroadcast(tagIntent);
					} else if (obj instanceof Fence) {
						Fence fence = (Fence) obj;
						Intent fenceIntent = new Intent("custom-proximity-action");
						fenceIntent.putExtra("object_type","fence");
						//Add every property of fence
						for(NameValuePair item: fence.getFenceProperties()){
							fenceIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						fenceIntent.putExtra("state", state);
						fenceIntent.putExtra("action", action);

						LocalBroadcastManager.getInstance(this).sendBroadcast(fenceIntent);
					} else if (obj instanceof WifiNetwork) {
						WifiNetwork wifinetwork = (WifiNetwork) obj;
						Intent wifiIntent = new Intent("custom-proximity-action");
						wifiIntent.putExtra("object_type","wifi");
						//Add every property of wifi
						for(NameValuePair item: wifinetwork.getWifiProperties()){
							wifiIntent.putExtra(item.getName(), item.getValue());
						}

						//Custom properties
						wifiIntent.putExtra("state", state);
						wifiIntent.putExtra("action", action);

						LocalBroadcastManager.getInstance(this).sendBroadcast(wifiIntent);
					}

					// The activity finishes even when no broadcast was sent.
					finish();
				}

				break;
			}
			case 1: {
				Intent i = new Intent("android.intent.action.VIEW");

				if(SdkConfig.debugEnabled) new StringBuilder("processAction: uri: ").append(action.getValue("uri"));

				// A URI that no installed app can view is logged below, and the activity still
				// finishes.
				i.setData(Uri.parse(action.getValue("uri")));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Logger2.warn(appContext, "ProximitySDK", "processAction: no activity for uri: " + e.getMessage());
				}
				finish();
				break;
			}
			case 5: {
				String to = action.getValue("to");
				String cc = action.getValue("cc");

				// Null recipients become empty strings, so the EXTRA_EMAIL and EXTRA_CC arrays
				// never hold null; the subject and message may still be null.
				if (cc == null) {
					cc = "";
				}

				if (to == null) {
					to = "";
				}

				if (SdkConfig.debugEnabled) new StringBuilder("processAction: to: ").append(action.getValue("to"));

				String subject = action.getValue("subject");
				String message = action.getValue("message");

				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("vnd.android.cursor.item/email");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {to});
				emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {cc});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
				startActivity(emailIntent);
				finish();
				break;
			}
			case 10: {
				if(SdkConfig.debugEnabled) new StringBuilder("processAction: id: ").append(action.getValue("id"));

				Intent fbIntent = buildFacebookIntent(appContext.getPackageManager(), "https://www.facebook.com/"+action.getValue("id"));
				startActivity(fbIntent);

				finish();
				break;
			}
			case 16: {
				final String page = action.getValue("def_page");

				boolean sendSWInfo = Boolean.parseBoolean(action.getValue("includeSWInfo"));

				if (SdkConfig.debugEnabled) new StringBuilder("processAction: def_page: ").append(action.getValue("def_page"));

				// A page of length 0 or 1 closes the activity; a missing def_page value throws
				// here.
				if (page.length() > 1) {
					final ProximityActivity activity = this;
					setContentView(webView);
					webView.getSettings().setJavaScriptEnabled(true);

					// The script is evaluated at once, before loadDataWithBaseURL, whereas type 0
					// waits for onPageFinished.
					if (sendSWInfo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						SwInfoBuilder swInfoBuilder = new SwInfoBuilder(appContext);
						String js = swInfoBuilder.buildSwInfoScript();
						webView.evaluateJavascript(js, null);
					}

					webView.setWebChromeClient(new WebChromeClient() {
						public void onProgressChanged(WebView view, int progress) {
							// WebView progress runs 0 to 100 while Activity.setProgress expects 0
							// to 10000, so 50 becomes 5000.
							activity.setProgress(progress * 100);
						}
					});
			        webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
						}
						// Older error callback; the overload below is the one that takes a request
						// and is used by newer platform versions. Both show the error description
						// in a toast.
						public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
							Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
						}
						public void onReceivedError(WebView webView, WebResourceRequest resourceRequest, WebResourceError resourceError) {
						    Toast.makeText(activity, "Oh no! " + resourceError.getDescription().toString(), Toast.LENGTH_SHORT).show();
						}
						public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
							super.onReceivedHttpAuthRequest(view, handler, host, realm);
						}
						public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
							super.onReceivedLoginRequest(view, realm, account, args);
						}
				        // Returns true for every URL, so the WebView never navigates by itself.
				        // The close link finishes the activity. Any other link is loaded
				        // explicitly, and back navigation is turned off from then on.
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				        	if (url.startsWith(SdkConfig.urlScheme + "://close")) {
				        		finish();
				        	} else {
				        		canNavigateBack = false;
				        		view.loadUrl(url);
				        	}
				            return true;
				        }
				    });

			        // Relative links in the HTML resolve against SdkConfig.webBaseUrl, and
			        // "about:blank" is recorded as the history URL.
			        webView.loadDataWithBaseURL(SdkConfig.webBaseUrl, page, "text/html", "UTF-8", "about:blank");
		        } else {
		        	finish();
		        }
		        break;
			}
			case 11: {
				if (SdkConfig.debugEnabled) new StringBuilder("processAction: venue: ").append(action.getValue("venue"));

				// This branch does not finish the activity.
				Intent i = new Intent("android.intent.action.VIEW",Uri.parse("http://m.foursquare.com/venue/"+action.getValue("venue")));
				startActivity(i);
				break;
			}
			case 9: {
				final String packageId = action.getValue("android");
				if (SdkConfig.debugEnabled) new StringBuilder("processAction: name: ").append(action.getValue("android"));

				// The "android" value is a package id. The app's own package is answered with a
				// local application-launch-action broadcast; any other package opens its store
				// page.
				if (packageId.equals(this.getPackageName())) {
					// Broadcast the launch action within this app
					Intent processActionIntent = new Intent("application-launch-action");
					processActionIntent.putExtra("state", state);
					processActionIntent.putExtra("action", action);
					LocalBroadcastManager.getInstance(this).sendBroadcast(processActionIntent);
				} else {
					// Open url to market
					String objectType = "unknown";
					String objectId = "unknown";

					final Intent i = new Intent("android.intent.action.VIEW");
					if (obj instanceof Beacon) {
						objectType = "beacon";
						objectId = String.valueOf(((Beacon) obj).getId());
					} else if (obj instanceof Fence) {
						objectType = "geofence";
						objectId = String.valueOf(((Fence) obj).getId());
					} else if (obj instanceof ServerTag) {
						objectType = "tag";
						objectId = String.valueOf(((ServerTag) obj).getUnique_chars());
					} else if (obj instanceof WifiNetwork) {
						objectType = "wifi";
						objectId = String.valueOf(((WifiNetwork) obj).getId());
					}

					i.setData(Uri.parse("market://details?id="+packageId+
							"&referrer=" + objectType + "_" + objectId));
					startActivity(i);
				}
				break;
			}
			case 14: {
				final String videoId = action.getValue("id");

				if (SdkConfig.debugEnabled) new StringBuilder("processAction: id: ").append(action.getValue("id"));

				try {
					// Tries the YouTube app scheme first; when no app handles it,
					// ActivityNotFoundException falls back to the web watch page.
					Intent i = new Intent("android.intent.action.VIEW",Uri.parse("vnd.youtube:"+videoId));
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Intent i = new Intent("android.intent.action.VIEW",Uri.parse("http://www.youtube.com/watch?v="+videoId));
					startActivity(i);
				}
				finish();
				break;
			}
			case 13: {
				final String name = action.getValue("name");

				if (SdkConfig.debugEnabled) new StringBuilder("processAction: name: ").append(action.getValue("name"));

				try {
					// Any exception from starting the app link falls back to the web profile page.
					Intent i = new Intent("android.intent.action.VIEW",Uri.parse("twitter://user?screen_name="+name));
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
				} catch (Exception e) {
					Intent i = new Intent("android.intent.action.VIEW",Uri.parse("https://twitter.com/#!/"+name));
					startActivity(i);
				}
				finish();
				break;
			}
			case 2: {
				// ACTION_DIAL only opens the dialer with the number filled in; it places no call,
				// so it needs no call permission.
				Intent i = new Intent(android.content.Intent.ACTION_DIAL);
				if(SdkConfig.debugEnabled) new StringBuilder("processAction: number: ").append(action.getValue("number"));

				i.setData(Uri.parse("tel:"+action.getValue("number")));
				startActivity(i);
				finish();
				break;
			}
			case 6: {
				if(SdkConfig.debugEnabled) new StringBuilder("processAction: contact_id: ").append(action.getValue("contact_id"));

				// VCardDownloadTask finishes the activity itself when it is done, so this branch
				// does not call finish.
				new VCardDownloadTask().execute(action.getValue("contact_id"));
				break;
			}
			case 3: {
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);

				if(SdkConfig.debugEnabled) new StringBuilder("processAction: number: ").append(action.getValue("number"));

				i.setData(Uri.parse("sms:"+action.getValue("number")));
				// The SMS body is taken from the action's "subject" value.
				i.putExtra("sms_body", action.getValue("subject"));
				startActivity(i);
				finish();
				break;
			}
			case 8: {
				// Update or create wifi information
				if(ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED){
					wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				}

				if(wifiManager!=null){
					String ssid = action.getValue("ssid");
					String password = action.getValue("password");
					String security = action.getValue("security");
					if(SdkConfig.debugEnabled) new StringBuilder("processAction: ssid: ").append(action.getValue("ssid"));

					//update wifi info in case it's already saved in the system
					boolean wasUpdated = false;

					// WifiConfiguration keeps SSIDs in double quotes, so ssid Home matches
					// "\"Home\"". Every matching saved network gets the new password as its quoted
					// pre-shared key.
					for (WifiConfiguration existingConfig : wifiManager.getConfiguredNetworks()) {
						if (existingConfig.SSID.equals("\""+ssid+"\"")){
							wasUpdated = true;
							existingConfig.SSID = "\""+ssid+"\"";
							existingConfig.preSharedKey = "\""+password+"\"";
							wifiManager.updateNetwork(existingConfig);
						}
					}

					//If it's new information
					if(!wasUpdated){
						WifiConfiguration selectedConfiguration = new WifiConfiguration();
						selectedConfiguration.SSID = ssid;
						WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
						WifiConfiguration wc = new WifiConfiguration();
						wc.SSID = "\""+ssid+"\"";
						wc.hiddenSSID = true;
						String connectionTask = "\""+password+"\"";
						int netId;

						// A non-empty security value other than 0 selects the WEP setup; null,
						// empty or "0" select WPA. A non-numeric value throws
						// NumberFormatException out of processAction.
						if(security!=null && !security.equals("") && Integer.valueOf(security) != 0){
							// WEP
							wc.status = WifiConfiguration.Status.DISABLED;
							wc.priority = 40;
							wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
							wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
							wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
							wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
							wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
							wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
							wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
							wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
							// The quoted password goes into WEP key slot 0, which wepTxKeyIndex
							// selects as the transmit key.
							wc.wepKeys[0] = connectionTask;
							wc.wepTxKeyIndex = 0;

							//Make sure the wifi is on
							((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(true);

							// addNetwork returns the new network id, or -1 on failure.
							// enableNetwork with true asks the system to connect to that network.
							netId = wifiMgr.addNetwork(wc);
							wifiMgr.saveConfiguration();
							wifiMgr.enableNetwork(netId, true);
						}else{
							// WPA
							wc.preSharedKey = connectionTask;
							wc.status = WifiConfiguration.Status.ENABLED;

							wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
							wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
							wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
							wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
							wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
							wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

							netId = wifiMgr.addNetwork(wc);
							wifiMgr.enableNetwork(netId, true);
						}
					}
				}
				finish();
				break;
			}
			case 126: {
				// The object is cast to Serializable here and is passed along unchanged when the
				// fetched action is run.
				runActionAsync(action, state, (Serializable) obj);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Fetches the action from its url on the server and then processes it.
	 */
	protected void runActionAsync(final Action action, final String state, final Serializable obj) {
		AsyncTask<Action, Void, Action> resolveTask = new AsyncTask<Action, Void, Action>() {
			protected Action doInBackground(Action... params) {
				final String actionUrl = params[0].getValue("url");

				// Retrieve actual action data
				ServerAdapter serverAdapter = new ServerAdapter(appContext);
				// fetchAction reads the action's "url" value; a null result means nothing is run.
				return serverAdapter.fetchAction(actionUrl);
			}

			protected void onPostExecute(Action realAction) {
				super.onPostExecute(action);

				// Run action
				if (realAction != null) {
					// Runs on the UI thread with the same state and object. A fetched action of
					// type 126 would start another fetch.
					processAction(state, obj, realAction);
				}
			}
		};

		// Only the first parameter is read in doInBackground.
		resolveTask.execute(action, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Clearing the intent means a later resume, for example after returning from a launched
		// app or a permission dialog, finds null and repeats nothing.
		setIntent(null);
		if (intent != null) {
			try {
				// A null action or MAIN does nothing, and the activity stays open.
				if(intent.getAction()!=null && !intent.getAction().equals(Intent.ACTION_MAIN)) {
					String uuid;
					int state;
					if(intent.getAction().equals("proximity-service-configuration"))
					{
						// A HashMap extra is applied directly. Otherwise the optional clearValues
						// flag wipes the runtime config, and configValues is read as a flat
						// key/value array: ["A","1","B","2"] becomes {A=1, B=2}, while an odd
						// length is rejected with a warning.
						Serializable configObj = intent.getSerializableExtra("proximity-service-configuration");
						if (configObj instanceof HashMap<?,?>) {
							HashMap<String, String> config = (HashMap<String, String>) configObj;
							applyConfiguration(config);
						} else {
							Logger2.warn(appContext, "ProximitySDK", "PROXIMITY_SERVICE_CONFIGURATION: Not hashmap.");

							if (intent.getBooleanExtra("clearValues", false)) {
								Logger2.warn(appContext, "ProximitySDK", "Clearing runtime config.");
								ConfigLoader.clearRuntimeConfig(appContext);
							}
							String[] configVals = intent.getStringArrayExtra("configValues");
							if (configVals != null) {
								if (configVals.length % 2 == 0) {
									HashMap<String, String> config = new HashMap<String, String>();
									int index;
									for (index = 0; index < configVals.length; index += 2) {
										config.put(configVals[index], configVals[index + 1]);
									}
									ConfigLoader.saveRuntimeConfig(appContext, config);
									// The runtime values are saved first, and then the whole
									// loaded configuration is applied again.
									ProximityManager.getInstance().applyConfiguration(ConfigLoader.loadConfig(appContext));
								} else {
									Logger2.warn(appContext, "ProximitySDK", "Unmatched key/value combination");
								}
							}
						}
						finish();
					} else if(intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
						// NFC tag handling needs GINGERBREAD_MR1 (API 10) or later.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
							Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
							// Kept for the payload decryption done later by TagLookupTask.
							tagId = nfcTag.getId();

							NdefMessage[] messages = getNdefMessages(intent);
							if (messages.length > 0) {
								NdefMessage firstMessage = messages[0];
								NdefRecord[] nfcRawRecords = firstMessage.getRecords();

								// The first record must be a URI record; its last path segment is
								// the tag code, so a URI ending in "/t/ABC123" yields "ABC123".
								// Other first records start nothing, and the activity stays open.
								NdefRecord appRecord = nfcRawRecords[0];

								if (nfcRawRecords.length > 1) {
									nfcRecord = nfcRawRecords[1];
								}

								if (UriRecordParser.isUriRecord(appRecord))  {
									String recordStr = UriRecordParser.parse(appRecord).getUri().getLastPathSegment();
									// finishOnDone is false, so the activity stays open after a
									// successful lookup.
									fetchTag(appContext, false, recordStr);
								}
							}
						} else {
							Logger2.warn(appContext, "ProximitySDK", "NFC requires GINGERBREAD_MR1 or higher.");
							finish();
						}
					}
					else
					if(intent.getAction().equals("application-scan-action")){
						if(intent.hasExtra("code")){
							// The as-notification extra becomes finishOnDone. finish() below is
							// requested right away, but the lookup task still runs and processes
							// its result with this activity.
							fetchTag(appContext, intent.getBooleanExtra("as-notification", false), intent.getStringExtra("code"));
						}
						finish();
					}else
					if(intent.getAction().equals("application-cancel-scan-action")){
						if(intent.hasExtra("code")){
 							String code = intent.getStringExtra("code");
 							DelayedEventList eventList = DelayedEventList.getInstance(appContext);
 							// Cancelling a scan removes the delayed events stored for that code.
 							eventList.removeByUniqueChars(appContext, code);
						}
						finish();
					}else
					if(intent.getAction().equals("application-mapped-event-action")){
						if(intent.hasExtra("eventId")){
 							String eventId = intent.getStringExtra("eventId");
 							processMappedEvent(eventId);
						}
						finish();
					}else
					if(intent.getAction().equals("beacon")){
						// Beacon, wifi, fence and tag intents share one flow. The object, uuid and
						// state (default 1) are read, the event is reported, and then its action
						// is processed. Without an Event extra nothing happens, and the activity
						// stays open.
						Beacon beacon = (Beacon)intent.getSerializableExtra("com.smartwhere.proximity.Beacon");
						uuid = intent.getStringExtra("uuid");
						state = intent.getIntExtra("state", 1);
						if(intent.hasExtra("com.smartwhere.proximity.Event")){
							Event ev = (Event)intent.getSerializableExtra("com.smartwhere.proximity.Event");
							notifyProximityEvent(beacon, uuid, state, ev.getId());
							Action action = ev.getAction();
							processAction(String.valueOf(state), beacon, action);
						}
					}else
					if(intent.getAction().equals("wifinetwork")){
						WifiNetwork wifinetwork = (WifiNetwork)intent.getSerializableExtra("com.smartwhere.proximity.WifiNetwork");
						uuid = intent.getStringExtra("uuid");
						state = intent.getIntExtra("state", 1);
						if(intent.hasExtra("com.smartwhere.proximity.Event")){
							Event ev = (Event)intent.getSerializableExtra("com.smartwhere.proximity.Event");
							notifyProximityEvent(wifinetwork, uuid, state, ev.getId());
							Action action = ev.getAction();
							processAction(String.valueOf(state), wifinetwork, action);
						}
					}else
					if(intent.getAction().equals("fence")){
						Fence fence = (Fence)intent.getSerializableExtra("com.smartwhere.proximity.Fence");
						uuid = intent.getStringExtra("uuid");
						state = intent.getIntExtra("state", 1);
						if(intent.hasExtra("com.smartwhere.proximity.Event")){
							Event ev = (Event)intent.getSerializableExtra("com.smartwhere.proximity.Event");
							notifyProximityEvent(fence, uuid, state, ev.getId());
							Action action = ev.getAction();
							processAction(String.valueOf(state), fence, action);
						}
					}
					else
					if(intent.getAction().equals("tag")){
						ServerTag tag = (ServerTag)intent.getSerializableExtra("com.smartwhere.proximity.ServerTag");
						uuid = intent.getStringExtra("uuid");
						state = intent.getIntExtra("state", 1);
						if(intent.hasExtra("com.smartwhere.proximity.Event")){
							Event ev = (Event)intent.getSerializableExtra("com.smartwhere.proximity.Event");
							notifyProximityEvent(tag, uuid, state, ev.getId());
							Action action = ev.getAction();
							processAction(String.valueOf(state), tag, action);
						}
					}else
					if(intent.getAction().equals("proximity-notification")){
						// Object, UUID, state and event all come from one ProximityNotification;
						// the event is reported first and its action processed afterwards.
						ProximityNotification notification = (ProximityNotification)intent.getSerializableExtra("proximityNotification");
						Event event = (Event) notification.getEvent();

						notifyProximityEvent((ProximityObject) notification.getProximityObject(), notification.getUUID().toString(), notification.getState(), event.getId());
						processAction(String.valueOf(notification.getState()), notification.getProximityObject(), ((Event)notification.getEvent()).getAction());
					}else
					if(intent.getAction().equals("proximity-permission-request")) {
						// Nothing is asked when fine location is already granted, when the
						// platform is older than Marshmallow and has no runtime permissions, or
						// when no reason was given.
						if(ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
								|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !intent.hasExtra("proximity-permission-request-reason")) {
							finish();
							return;
						}

						String reason = intent.getStringExtra("proximity-permission-request-reason");
						// The interval arrives as a string; a missing or non-numeric value throws,
						// and the catch below logs it and finishes.
						long timeSinceLastRequest = Long.valueOf(intent.getStringExtra("proximity-permission-time-since-last-request"));

						// user-revoked just closes. user-denied asks again only if the platform
						// says a rationale should be shown and more than the configured interval
						// has passed. unknown and first-request ask at once. Any other reason
						// neither asks nor finishes.
						if (reason.equalsIgnoreCase("user-revoked")) {
							finish();
						} else if (reason.equalsIgnoreCase("user-denied")) {
							if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
								finish();
							} else {
								if (timeSinceLastRequest > SdkConfig.getPermissionRequestInterval()) {
									// Request code 99 is matched in onRequestPermissionsResult.
									ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
								} else {
									finish();
								}
							}
						} else if (reason.equalsIgnoreCase("unknown") ||
								   reason.equalsIgnoreCase("first-request")) {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
						}
					}
				}
			} catch(Exception e){
				// Any exception while handling the intent is logged and closes the activity.
				Logger2.warn(appContext, "ProximitySDK", "onResume: No action. Exception: " + e);
				finish();
			}
		}
	}

	protected void fetchTag(Context context, boolean finishOnDone, String uniqueChars) {
	    createTagTask(context, finishOnDone).execute(uniqueChars);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 99) {
			int i = 0;
			for (String permission : permissions) {
				if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					int result = grantResults[i];
					if (result == PackageManager.PERMISSION_GRANTED) {
						ProximityControl.setPermissionRequestResult(ProximityActivity.this, true);
						ProximityActivity.this.finish();
					} else {
						ProximityControl.setPermissionRequestResult(ProximityActivity.this, false);
						ProximityActivity.this.finish();
					}
					break;
				}
				i++;
			}
		}
	}

	protected void processMappedEvent(String eventId) {
		// With no API key set yet, the stored configuration is loaded and applied before any tag
		// is fetched.
		if (SdkConfig.apiKey.isEmpty()) {
			HashMap<String, String> config = ConfigLoader.loadConfig(this.appContext);
			if (config != null) {
				ProximityManager.getInstance().applyConfiguration(config);
			}
		}
		
		MappedEventStore store = MappedEventStore.getInstance(this.appContext);
		ArrayList<MappedEvent> events = store.getEvents(this.appContext, eventId);

		if (events.size() > 0) {
			for (int i = 0; i < events.size(); i++) {
				MappedEvent event = events.get(i);
				final String tagUniqueChars = event.getValue(this.appContext, "tag_id");

				// Type 1 looks up the event's tag with finishOnDone true. Type 2 removes the
				// delayed events for that tag. Any other type is ignored.
				switch (event.getType()) {
					case 1:
						if (SdkConfig.debugEnabled) Logger2.debug(appContext, "ProximitySDK", "processMappedEvent: " + eventId + " processing event for tag: " + tagUniqueChars);

						fetchTag(this.appContext, true, tagUniqueChars);
						break;

					case 2:
						if (SdkConfig.debugEnabled) Logger2.debug(appContext, "ProximitySDK", "processMappedEvent: " + eventId + " cancelling for tag: " + tagUniqueChars);
						
						DelayedEventList list = DelayedEventList.getInstance(appContext);
						list.removeByUniqueChars(appContext, tagUniqueChars);
						break;
				}
			}
		} else {
			Logger2.debug(appContext, "ProximitySDK", "processMappedEvent: nothing to process for event " + eventId);
		}
	}

	/**
	 * Copies the five known keys into the SdkConfig singleton; DEBUG_LEVEL must parse as a long or
	 * NumberFormatException is thrown. The whole map, unknown keys included, is then saved, and
	 * the reloaded configuration is applied to ProximityManager.
	 */
	private void applyConfiguration(HashMap<String, String> config) {

		SdkConfig config2 = SdkConfig.getInstance();
		for (Map.Entry<String, String> entry : config.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			switch (key) {
				case "DEBUG_LOG":
					config2.setDebugLog(Boolean.valueOf(Boolean.parseBoolean(value)));
					break;
				case "DEBUG_LEVEL":
					config2.setDebugLevel(Long.valueOf(Long.parseLong(value)));
					break;
				case "API_KEY":
					config2.setApiKey(value);
					break;
				case "API_SECRET":
					config2.setApiSecret(value);
					break;
				case "APPLICATION_ID":
					config2.setApplicationId(value);
					break;
			}
		}

		ConfigLoader.saveConfig(appContext, config);
		ProximityManager.getInstance().applyConfiguration(ConfigLoader.loadConfig(appContext));
	}
}
