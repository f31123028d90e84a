/*
 * Walks the YouTube Live flow in Robolectric against StubServer and GoogleStandIn: the hub's
 * camera list, authorization through a WebView page whose title carries the code, then creating,
 * binding, pushing and ending a live broadcast. The helpers chain. openScreen logs in and waits
 * out the camera query, authorize completes the sign-in, start also opens the live show and
 * presses its execute button, and waitForLight waits for a given status light text. Results are
 * read from GoogleStandIn's recorded requests and broadcasts and from the server's pushRTMP map.
 * resumeTwice and transitions lock on the server field that openScreen sets.
 */
package net.jaldanix.videotools;

import static net.jaldanix.videotools.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.test.platform.app.InstrumentationRegistry;

import net.jaldanix.stubserver.GoogleStandIn;
import net.jaldanix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YouTubeLiveTest {
	/**
	 * Set by openScreen. Tests that never call it would leave it null for resumeTwice and
	 * transitions.
	 */
	private StubServer server;

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Logs in and opens the YouTube screen from the menu, its camera query done. */
	private Settings_YouTube openScreen() throws Exception {
		server = server();
		MenuList menu = login(server);
		// renamed after the hub login: the screen's own query brings the new name
		server.cameras.get(1).put("DeviceName", "Back Yard");
		Settings_YouTube yt = open(menu, 6, Settings_YouTube.class);
		// The spinner dialog closes once the screen's camera query has been answered.
		waitFor(() -> !dialogShowing());
		return yt;
	}

	private static View row(Settings_YouTube yt, int pos) {
		ListView list = (ListView) yt.findViewById(R.id.list_device);
		// Builds a fresh row from the adapter without a recycled view, so its texts reflect the
		// adapter's current data rather than a laid-out child.
		return list.getAdapter().getView(pos, null, list);
	}

	/** With no credential stored: YouTube Live on the first row, the page loaded; returns its title. */
	private static String authorize(Settings_YouTube yt) throws Exception {
		row(yt, 0).findViewById(R.id.btn_youtube_live).performClick();
		assertTrue(dialogShowing());
		// Tapping the live button with no credential stored opens a dialog whose WebView is sent
		// to the sign-in page.
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is fetched over real HTTP, because Robolectric's WebView loads nothing.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// Takes the text between the tags; 7 is the length of "<title>". For a page with
		// "<title>abc</title>" the title is "abc".
		String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
		// The screen's WebViewClient gets onPageFinished with a WebView whose getTitle returns the
		// fetched title, as if the page had really loaded.
		shadowOf(web).getWebViewClient().onPageFinished(new WebView(yt) {
			@Override
			public String getTitle() { return title; }
		}, url);
		// Finished once the screen has queued an activity start.
		waitFor(() -> shadowOf(yt).peekNextStartedActivity() != null);
		return title;
	}

	/** Authorizes, opens the live show of the first camera and starts it. */
	private static Activity_YouTube_Liveshow start(Settings_YouTube yt) throws Exception {
		authorize(yt);
		Activity_YouTube_Liveshow live = next(yt, Activity_YouTube_Liveshow.class);
		click(live, R.id.btnP4_Exec);
		return live;
	}

	private static void waitForLight(Activity_YouTube_Liveshow live, int text) throws Exception {
		// Passes only when no dialog is showing and the light's text equals the string resource,
		// so a progress or error dialog still open keeps waiting.
		waitFor(() -> !dialogShowing() && live.getString(text).equals(text(live.getWindow().getDecorView(), R.id.btnP4_StatusLight)));
	}

	/**
	 * The screen comes back twice: the second query is held at the server while the result of the
	 * first one is handled.
	 */
	private void resumeTwice(Activity a) throws Exception {
		SettingsDevicesTest.resume(a);
		// Idling runs the first resume's work, which starts the first query.
		shadowOf(Looper.getMainLooper()).idle();
		// Loops while the main looper has nothing queued, which lasts until the first query's
		// result is posted. After 400 tries of 50 ms, about 20 s, it goes on anyway.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
		// The second resume and the idle that handles the first result both run while the test
		// holds the server's lock.
		synchronized (server) {
			SettingsDevicesTest.resume(a);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private long transitions() {
		synchronized (server) {
			// Counts recorded transition POSTs. The space after the path leaves out requests to
			// other paths that only begin the same way.
			return GoogleStandIn.get().requests.stream().filter(r -> r.startsWith("POST /youtube/v3/liveBroadcasts/transition ")).count();
		}
	}

	private static JSONObject broadcast() {
		// The first broadcast in the map's iteration order.
		return GoogleStandIn.get().broadcasts.values().iterator().next();
	}

	@Test
	public void theListShowsTheHubsCameras() throws Exception {
		Settings_YouTube yt = openScreen();
		assertEquals(2, ((ListView) yt.findViewById(R.id.list_device)).getAdapter().getCount());
		assertEquals("Front Door", text(row(yt, 0), R.id.camera_name));
		// The row's IP is the first camera's NetworkIP.
		assertEquals("127.0.0.11", text(row(yt, 0), R.id.camera_ip));
		// Shows the name set after login, so the screen ran its own camera query.
		assertEquals("Back Yard", text(row(yt, 1), R.id.camera_name));

		resumeTwice(yt);
		// Overlapping queries must not end in the operation-failed alert.
		assertNotEquals(yt.getString(R.string.dlgP1_Msg_Operation_Fail), alertMessage());
		waitFor(() -> !dialogShowing());
		// After both queries the list still has two rows, not four.
		assertEquals(2, ((ListView) yt.findViewById(R.id.list_device)).getAdapter().getCount());

		// left while a query runs: its spinner goes with the screen
		SettingsDevicesTest.resume(yt);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(yt);
		assertFalse(dialogShowing());
	}

	@Test
	public void authorizationExchangesTheCodeOfThePageTitleAndStoresTheCredential() throws Exception {
		Settings_YouTube yt = openScreen();
		// The code is the part of the title after "code=".
		String code = authorize(yt).split("code=")[1];
		// The trailing comma in the match means the whole code was sent, not just a prefix of it.
		assertTrue(GoogleStandIn.get().requests.stream().anyMatch(r -> r.startsWith("POST /token ") && r.contains("code=" + code + ",")));
		assertTrue(new File(yt.getFilesDir(), "YouTube_Live_Credential").exists());
		// No log message may contain the authorization code.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(code)));
		// Takes the queued live show start so that the next check sees only the start from the
		// second row.
		next(yt, Activity_YouTube_Liveshow.class);

		row(yt, 1).findViewById(R.id.btn_youtube_live).performClick();
		// With the credential now stored, the second row's button goes straight to the live show,
		// with no dialog.
		assertEquals(Activity_YouTube_Liveshow.class.getName(), shadowOf(yt).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialogShowing());
		// The chosen row's index is left in Common for the next screen.
		assertEquals(1, Common.WhichPos_DeviceDetail);
	}

	@Test
	public void aLiveShowIsCreatedBoundPushedAndGoesLive() throws Exception {
		Settings_YouTube yt = openScreen();
		// GoogleStandIn refuses the first transition, so going live needs the retry, and the light
		// must still reach Live.
		GoogleStandIn.get().refuseTransitions = 1; // tried again
		Activity_YouTube_Liveshow live = start(yt);
		waitForLight(live, R.string.btnP4_Light_Live);
		JSONObject b = broadcast();
		assertEquals("live", b.getJSONObject("status").getString("lifeCycleStatus"));
		assertEquals("Front Door", b.getJSONObject("snippet").getString("title"));
		JSONObject info = GoogleStandIn.get().streams.get(b.getJSONObject("contentDetails").getString("boundStreamId"))
				.getJSONObject("cdn").getJSONObject("ingestionInfo");
		// The camera with OID "11" is told to push to the bound stream's ingestion address joined
		// to its stream name with "/".
		assertEquals(info.getString("ingestionAddress") + "/" + info.getString("streamName"), server.pushRTMP.get("11"));
		// The light's background comes from the green drawable.
		assertEquals(R.drawable.green, shadowOf(live.findViewById(R.id.btnP4_StatusLight).getBackground()).getCreatedFromResId());
		String watch = "https://www.youtube.com/watch?v=" + b.getString("id");
		assertEquals(watch, text(live.getWindow().getDecorView(), R.id.txtp4_URL));
		click(live, R.id.btnP4_Watch);
		// Watch opens the same watch URL as the one shown on screen.
		assertEquals(watch, shadowOf(live).getNextStartedActivity().getDataString());
	}

	@Test
	public void theScreenShowsTheRunningShowAgainAndStopEndsItAfterConfirmation() throws Exception {
		Settings_YouTube yt = openScreen();
		waitForLight(start(yt), R.string.btnP4_Light_Live);
		// fifty newer broadcasts put the running one on the second page of the list
		synchronized (server) {
			for (int i = 0; i < 50; i++)
				GoogleStandIn.get().broadcasts.put("old-" + i, new JSONObject().put("kind", "youtube#liveBroadcast").put("id", "old-" + i)
						.put("etag", "\"old\"").put("status", new JSONObject().put("lifeCycleStatus", "complete")));
		}
		// With the credential stored, this click starts the live show directly.
		row(yt, 0).findViewById(R.id.btn_youtube_live).performClick();
		Activity_YouTube_Liveshow again = next(yt, Activity_YouTube_Liveshow.class);
		waitForLight(again, R.string.btnP4_Light_Live);
		resumeTwice(again);
		// Resuming twice must neither end in the network-error alert nor change the light.
		assertNotEquals(again.getString(R.string.dlgP1_Msg_Net_Error), alertMessage());
		waitForLight(again, R.string.btnP4_Light_Live);
		View screen = again.getWindow().getDecorView();
		// A running show turns the execute button into Stop.
		assertEquals(again.getString(R.string.btnP4_Stop), text(screen, R.id.btnP4_Exec));
		assertEquals("https://www.youtube.com/watch?v=" + broadcast().getString("id"), text(screen, R.id.txtp4_URL));

		click(again, R.id.btnP4_Exec);
		// Stop first asks for confirmation. The positive button ends the show.
		assertEquals(again.getString(R.string.dlgP4_Msg_IS_TO_Stop_YouTube), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForLight(again, R.string.btnP4_Light_Off);
		assertEquals("complete", broadcast().getJSONObject("status").getString("lifeCycleStatus"));
		// Ending the show also removes the camera's push entry from the server.
		assertTrue(server.pushRTMP.isEmpty());
		assertEquals(again.getString(R.string.btnP4_Exec), text(screen, R.id.btnP4_Exec));
	}

	@Test
	public void aStopThatKeepsFailingEndsWhenCancelled() throws Exception {
		Activity_YouTube_Liveshow live = start(openScreen());
		waitForLight(live, R.string.btnP4_Light_Live);
		// GoogleStandIn refuses every transition from here on, so the stop can never succeed.
		GoogleStandIn.get().refuseTransitions = Integer.MAX_VALUE;
		long before = transitions();
		click(live, R.id.btnP4_Exec);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// At least two tries after the confirmation show that the stop is retrying.
		waitFor(() -> transitions() >= before + 2);
		// Cancelling the progress dialog must stop the retries.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits 2.5 s for a try already under way to finish, then checks that no new transition
		// arrives over the next 2.5 s.
		Thread.sleep(2500);
		long n = transitions();
		Thread.sleep(2500);
		assertEquals(n, transitions());
	}

	@Test
	public void cancellingWhileItWorksShowsTheQuitMessage() throws Exception {
		Settings_YouTube yt = openScreen();
		// the camera takes the push but its stream never reaches the ingestion server
		server.hubActions.put("PushRTMP", q -> "{\"success\":true}");
		Activity_YouTube_Liveshow live = start(yt);
		// Waits until the screen polls the stream's status, then cancels while it is still
		// waiting.
		waitFor(() -> GoogleStandIn.get().requests.stream().anyMatch(r -> r.startsWith("GET /youtube/v3/liveStreams {id=")));
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling mid-work shows the user-quit alert, and confirming it finishes the live show.
		assertEquals(live.getString(R.string.dlgP4_Msg_User_Quit), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(live.isFinishing());
	}
}
