/*
 * Runs RankingActivity against a RankingServer started on localhost before each test and stopped
 * after it, seeding players through its /set path with setScore. Each test opens the ranking from
 * the main menu's credits button, or once directly, and waits until the own-rank line has text.
 * complete saves a finished level's score, which the activity then submits for this player. The
 * tests check the rows, the own-rank line, the page counter, paging, renaming and the connection
 * error.
 */
package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.solrelin.game.chicken.util.RankingItem;
import stubs.RankingServer;

/**
 * The ranking, opened from the main menu's credits button, against the stand-in server.
 */
public class RankingActivityTest extends AppTestCase {

	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// start builds a new RankingServer each time, so every test begins with no players.
		server = RankingServer.start(RankingServer.PORT);
	}

	@After
	public void stopServer() {
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	private static void setScore(String id, int top) throws IOException {
		// The id also serves as the player's name, and the server keeps the higher of the old and
		// new top score. Opening and closing the input stream sends the request and waits for the
		// reply.
		new URL("http://localhost:" + RankingServer.PORT + "/set?id=" + id + "&name=" + id + "&top=" + top)
				.openConnection().getInputStream().close();
	}

	// a completed level with this score, which the ranking then has to submit
	private void complete(int score) {
		app.current_level_scores = score;
		app.saveCurrentGame();
	}

	private RankingActivity openRanking() throws InterruptedException {
		MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
		menu.findViewById(R.id.btn_menu_credits).performClick();
		final RankingActivity ranking = follow(menu, RankingActivity.class);
		// The own line gets a score, the new-player text or the connection error, so any text
		// means the first load has ended either way.
		waitFor(() -> text(ranking, R.id.tvSelfInfo).length() > 0);
		return ranking;
	}

	private static String text(RankingActivity ranking, int id) {
		return ((TextView) ranking.findViewById(id)).getText().toString();
	}

	private static RankingItem row(RankingActivity ranking, int position) {
		// Rows are the RankingItem objects held by the list's adapter, in the order the server
		// ranks them.
		return (RankingItem) ((ListView) ranking.findViewById(R.id.lvRanking)).getItemAtPosition(position);
	}

	private static int rows(RankingActivity ranking) {
		return ((ListView) ranking.findViewById(R.id.lvRanking)).getCount();
	}

	@Test
	public void theScoreIsSubmittedAndTheOwnRowMarkedAndRefreshReloads() throws Exception {
		// Scores of 900 and 100 around the player's 500 put the player second of three. Row 1,
		// counting from 0, is the player's, under the default name Ninja and flagged as the own
		// row.
		setScore("ann", 900);
		setScore("bob", 100);
		complete(500);
		final RankingActivity ranking = openRanking();
		assertEquals(3, rows(ranking));
		assertEquals("score: 500  ranking: 2", text(ranking, R.id.tvSelfInfo));
		assertEquals("1/1", text(ranking, R.id.tv_pageinfo));
		assertEquals("Ninja", row(ranking, 1).getName());
		assertTrue(row(ranking, 1).getFlag());
		assertEquals("ann", row(ranking, 0).getName());

		// Refresh loads the list again, so a player added after opening makes four rows.
		setScore("cid", 50);
		ranking.findViewById(R.id.btnRefresh).performClick();
		waitFor(() -> rows(ranking) == 4);
	}

	@Test
	public void aPlayerWithoutScoreIsANewPlayer() throws Exception {
		setScore("ann", 900);
		RankingActivity ranking = openRanking();
		// With no saved score nothing is submitted, so the list holds only ann and the own line
		// shows the new-player text.
		assertEquals(app.getString(R.string.newplayer), text(ranking, R.id.tvSelfInfo));
		assertEquals(1, rows(ranking));
	}

	@Test
	public void pagesMoveWithMoreThanAHundredPlayers() throws Exception {
		// 150 players at 100 rows per page make two pages: 100 rows, then 50 starting at rank 101.
		for (int i = 0; i < 150; i++) {
			setScore("p" + i, i);
		}
		final RankingActivity ranking = openRanking();
		assertEquals("1/2", text(ranking, R.id.tv_pageinfo));
		assertEquals(100, rows(ranking));
		ranking.findViewById(R.id.btn_nextpage).performClick();
		waitFor(() -> text(ranking, R.id.tv_pageinfo).equals("2/2") && rows(ranking) == 50);
		assertEquals("101", row(ranking, 0).getRank());
		ranking.findViewById(R.id.btn_lastpage).performClick();
		waitFor(() -> text(ranking, R.id.tv_pageinfo).equals("1/2") && rows(ranking) == 100);
		// Long clicks on the same buttons also move one page each way.
		ranking.findViewById(R.id.btn_nextpage).performLongClick();
		waitFor(() -> text(ranking, R.id.tv_pageinfo).equals("2/2"));
		ranking.findViewById(R.id.btn_lastpage).performLongClick();
		waitFor(() -> text(ranking, R.id.tv_pageinfo).equals("1/2"));
	}

	@Test
	public void aPageChangeLeavesTheShownRowsAndAFailedOneMarksNoRow() throws Exception {
		// 149 players scoring 100 to 248, plus the player's 50, put the player 150th, which is row
		// 49 of page 2.
		for (int i = 0; i < 149; i++) {
			setScore("p" + i, 100 + i);
		}
		complete(50);
		final RankingActivity ranking = openRanking();
		// The adapter taken before paging still counts 100 rows once page 2 shows, so paging
		// leaves the rows already given to the list unchanged.
		ListAdapter shown = ((ListView) ranking.findViewById(R.id.lvRanking)).getAdapter();
		ranking.findViewById(R.id.btn_nextpage).performClick();
		waitFor(() -> text(ranking, R.id.tv_pageinfo).equals("2/2"));
		assertEquals(100, shown.getCount());
		assertTrue(row(ranking, 49).getFlag());
		ranking.findViewById(R.id.btn_lastpage).performClick();
		waitFor(() -> text(ranking, R.id.tv_pageinfo).equals("1/2"));
		// the player ranks 150th, on the page that now fails to load
		server.stop(0);
		ranking.findViewById(R.id.btn_nextpage).performClick();
		waitFor(() -> text(ranking, R.id.tvSelfInfo).equals(app.getString(R.string.connerror)));
		// After the failed load, the row read at position 49 is not flagged, so the failure leaves
		// no own-row mark.
		assertFalse(row(ranking, 49).getFlag());
	}

	private void changeName(RankingActivity ranking, String name) {
		ranking.findViewById(R.id.btnChangeName).performClick();
		// The rename dialog's view is the EditText itself, filled in with the current name, and
		// the positive button submits the text.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals(app.gGameName, field.getText().toString());
		field.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void theDialogRenamesThePlayerAndABlankNameChangesNothing() throws Exception {
		complete(300);
		final RankingActivity ranking = openRanking();
		assertEquals("Ninja", row(ranking, 0).getName());
		changeName(ranking, "Zed");
		waitFor(() -> "Zed".equals(row(ranking, 0).getName()));
		// A name of only spaces is refused, so the name stays Zed. It is still Zed after onCreate
		// loads it again, which shows the earlier rename was saved.
		changeName(ranking, "  ");
		assertEquals("Zed", app.gGameName);
		app.onCreate();
		assertEquals("Zed", app.gGameName);
	}

	@Test
	public void openedWithoutTheExtraTheNameIsChanged() throws Exception {
		// The server holds this id with the id as its name. Started without the extra, the
		// activity shows the row under app.gGameName, so the name was sent to the server.
		setScore(app.gPhoneID, 300);
		final RankingActivity ranking = start(RankingActivity.class, new Intent());
		waitFor(() -> text(ranking, R.id.tvSelfInfo).length() > 0);
		assertEquals(app.gGameName, row(ranking, 0).getName());
	}

	@Test
	public void withoutAServerTheConnectionErrorShows() throws Exception {
		// With the server down before the ranking opens, the first load fails and the own line
		// shows the connection error.
		server.stop(0);
		RankingActivity ranking = openRanking();
		assertEquals(app.getString(R.string.connerror), text(ranking, R.id.tvSelfInfo));
	}
}
