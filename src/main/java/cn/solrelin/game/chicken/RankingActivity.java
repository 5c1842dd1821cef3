/*
 * Shows an online leaderboard. On creation a worker thread may send the player's score and name to
 * server endpoints, then fetches one page of up to 100 rows as XML and parses it with a SAX
 * handler. Each load runs on its own thread and writes the shared fields tempArr, ranking,
 * iCurPage, iTotalPage and bConnection, then posts MSG_REFRESH_UI to mHandler. On the main thread,
 * mHandler marks the player's own row, rebuilds the list and closes the progress dialog. Buttons
 * refresh, page back and forward (a long press jumps to the first or last page) or change the
 * name, and Back returns to the main menu.
 */
package cn.solrelin.game.chicken;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.solrelin.game.chicken.util.RankingAdapter;
import cn.solrelin.game.chicken.util.RankingItem;
import cn.solrelin.game.chicken.util.RssKeywordParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RankingActivity extends Activity {

	private PainterNinjaApp app;
	/**
	 * Value from app.opengamescore(), sent as the top parameter and shown beside the rank.
	 */
	private int iTop;
	/**
	 * Read once in onCreate; together with bChangeName it chooses which requests submit() sends
	 * before loading.
	 */
	private boolean bNeedSubmit;
	private boolean bChangeName;
	/**
	 * Page URL reused by refresh and by the reload after a name change; it is rebuilt whenever a
	 * page button changes iCurPage.
	 */
	private String sURL_get;
	/**
	 * 1-based; loadData replaces it with the page the server reports.
	 */
	private int iCurPage;
	private int iTotalPage;
	private ProgressDialog dialog;

	/**
	 * Player's 1-based overall rank; 0 means no rank has been reported and is shown as a new
	 * player.
	 */
	private int ranking;
	private boolean bConnection;
	private final int DLG_FLAG_LOADING = 0;
	private final int DLG_FLAG_SUBMIT = 1;

	/**
	 * Rows per page, sent as the display parameter and used for the page count and the own-row
	 * index.
	 */
	public static final int PAGE_DISPLAY = 100;

	private final int MSG_REFRESH_UI = 1000;
	public static final int MSG_CHANGE_NAME = 1001;

	private final int MAXPAGE = 5;
	private ArrayList<RankingItem> tempArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ranking);
		// Each button's tag is its index here, which mClick and mLongClick switch on; only the
		// page buttons (indexes 2 and 3) get a long-press listener.
		int[] btnId = { R.id.btnChangeName, R.id.btnRefresh, R.id.btn_lastpage,
				R.id.btn_nextpage };
		for (int i = 0; i < btnId.length; i++) {
			Button btn = (Button) findViewById(btnId[i]);
			btn.setTag(i);
			btn.setOnClickListener(mClick);
			if (i > 1) {
				btn.setOnLongClickListener(mLongClick);
			}
		}

		app = (PainterNinjaApp) getApplicationContext();
		// Defaults to true when the extra is absent, so the name request is sent unless the caller
		// passes false.
		bChangeName = getIntent().getBooleanExtra("changename", true);
		bNeedSubmit = app.gNeedSubmit_digit;
		iTop = app.opengamescore();

		iCurPage = 1;

		tempArr = new ArrayList<RankingItem>();
		dialog = new ProgressDialog(RankingActivity.this);
		// Network calls run off the main thread; submit() chains into the first page load.
		Thread submitThread = new Thread() {
			public void run() {
				submit();
			}
		};

		submitThread.start();
		if (dialog != null && !dialog.isShowing()) {
			displayLoadingDlg(DLG_FLAG_LOADING);
		}
	}

	/**
	 * Sends the score request if bNeedSubmit, then the name request if bChangeName. Each one waits
	 * for the response code and ignores it.
	 */
	private void submit() {

		try {
			if (bNeedSubmit) {
				String sURL_setScore = getString(R.string.url_set)
						+ app.gPhoneID + "&name="
						+ URLEncoder.encode(app.gGameName, "utf-8") + "&top="
						+ iTop + "&difficulty=" + 0 + "&game=GAME_ID_PLACEHOLDER";
				URL aURL_setScore = new URL(sURL_setScore);
				HttpURLConnection conn_setScore = (HttpURLConnection) aURL_setScore
						.openConnection();
				conn_setScore.connect();
				Log.v("brainagetest", sURL_setScore);
				// Reading the response code makes the request complete before disconnecting.
				conn_setScore.getResponseCode();
				conn_setScore.disconnect();
			}
			if (bChangeName) {
				String sURL_changeName = getString(R.string.url_changename)
						+ app.gPhoneID + "&name="
						+ URLEncoder.encode(app.gGameName, "utf-8")
						+ "&game=GAME_ID_PLACEHOLDER";
				URL aURL_changeName = new URL(sURL_changeName);
				HttpURLConnection conn_changeName = (HttpURLConnection) aURL_changeName
						.openConnection();
				conn_changeName.connect();
				conn_changeName.getResponseCode();
				conn_changeName.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Built in finally so a failed request still loads the list and leaves sURL_get ready
			// for later refreshes.
			sURL_get = getString(R.string.url_get) + app.gPhoneID + "&sort="
					+ getString(R.string.sort) + "&difficulty=" + 0
					+ "&game=GAME_ID_PLACEHOLDER" + "&page=" + iCurPage + "&display="
					+ PAGE_DISPLAY;
			Thread getInfoThread = new Thread() {
				public void run() {
					loadData(sURL_get);
				}
			};
			getInfoThread.start();
		}
	}

	/**
	 * Parses one page synchronously on the calling worker thread. It fills a new list, a page
	 * count and the player's rank, then always posts MSG_REFRESH_UI so the UI and dialog are
	 * updated even after a failure.
	 */
	private void loadData(String sURL) {
		SAXParserFactory mSAXParserFactory = SAXParserFactory.newInstance();
		SAXParser mSAXParser;
		try {
			mSAXParser = mSAXParserFactory.newSAXParser();
			XMLReader xmlReader = mSAXParser.getXMLReader();
			// keep the remote document from pulling in external entities
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}
			RssKeywordParser handler = new RssKeywordParser(0);
			xmlReader.setContentHandler(handler);
			try (InputStream in = new URL(sURL).openStream()) {
				xmlReader.parse(new InputSource(in));
			}

			iCurPage = handler.getCurPage();
			int iTotalResult = Integer.parseInt(handler.getTotalResult());
			// Example: 250 results give 250/100+1 = 3 pages, 200 give 2, 0 give 1 (shown as 1/1),
			// and 700 give 7, which is capped to MAXPAGE = 5.
			if (iTotalResult % PAGE_DISPLAY == 0) {
				iTotalPage = iTotalResult / PAGE_DISPLAY;
				if (iTotalPage == 0)
					iTotalPage = 1;
			} else
				iTotalPage = iTotalResult / PAGE_DISPLAY + 1;
			if (iTotalPage > MAXPAGE) {
				iTotalPage = MAXPAGE;
			}
			// A new list is filled, so the one behind the shown adapter is left alone until the UI
			// thread shows the new one.
			if (tempArr != null) {
				tempArr = new ArrayList<RankingItem>();
			}
			tempArr.addAll(handler.getData());
			String selfRanking = handler.getSelfRanking();

			// A missing or blank self-ranking leaves the previous rank in place.
			if (selfRanking != null && !selfRanking.trim().equals("")) {
				ranking = Integer.parseInt(selfRanking);
			}
			// Set only after a full parse; each catch clears it so initUI shows the connection
			// error instead of page info.
			bConnection = true;
		} catch (ParserConfigurationException e) {
			bConnection = false;
			e.printStackTrace();
		} catch (SAXException e) {
			bConnection = false;
			e.printStackTrace();
		} catch (IOException e) {
			bConnection = false;
			e.printStackTrace();
		} finally {
			mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		}
	}

	/**
	 * Reuses the single ProgressDialog; it is cancelable, so the user can dismiss it while the
	 * load thread keeps running.
	 */
	private void displayLoadingDlg(int iFlag) {
		if (iFlag == DLG_FLAG_LOADING) {
			dialog.setMessage("Please wait while loading...");
		} else if (iFlag == DLG_FLAG_SUBMIT) {
			dialog.setMessage("Please wait while submitting...");
		}
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Runs on the main thread and gives the list a new adapter over the current tempArr each time.
	 */
	private void initUI() {
		ListView lv = (ListView) findViewById(R.id.lvRanking);
		RankingAdapter adapter = new RankingAdapter(this, R.layout.rankingrow,
				tempArr);
		adapter.setSelfRanking(ranking);
		lv.setAdapter(adapter);
		TextView tvSelfInfo = (TextView) findViewById(R.id.tvSelfInfo);
		TextView tvPage = (TextView) findViewById(R.id.tv_pageinfo);
		if (bConnection) {
			if (ranking == 0) {
				tvSelfInfo.setText(R.string.newplayer);
			} else {
				tvSelfInfo.setText(getString(R.string.getscore) + iTop + "  "
						+ getString(R.string.ranking) + ranking);
			}
			tvPage.setText(iCurPage + "/" + iTotalPage);
		} else {
			tvSelfInfo.setText(R.string.connerror);
		}
	}

	/**
	 * Sends the same name request as submit() and logs whether it returned 200, then reloads the
	 * current page in finally whatever the outcome.
	 */
	private void changeName() {
		try {
			String sURL_changeName = getString(R.string.url_changename)
					+ app.gPhoneID + "&name="
					+ URLEncoder.encode(app.gGameName, "utf-8")
					+ "&game=GAME_ID_PLACEHOLDER";
			URL aURL_changeName = new URL(sURL_changeName);
			HttpURLConnection conn_changeName = (HttpURLConnection) aURL_changeName
					.openConnection();
			conn_changeName.connect();
			Log.v("brain", sURL_changeName);
			if (conn_changeName.getResponseCode() == 200) {
				Log.v("brain", "submit");
			} else {
				Log.v("brain", "error");
			}
			conn_changeName.disconnect();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Thread getInfoThread = new Thread() {
				public void run() {
					loadData(sURL_get);
				}
			};
			getInfoThread.start();
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_UI) {
				if (tempArr != null) {
					// mark the player's own row when it falls on the current page, which a failed
					// load has not brought
					if (bConnection && ranking < iCurPage * PAGE_DISPLAY + 1
							&& ranking > (iCurPage - 1) * PAGE_DISPLAY) {
						RankingItem rankitem = tempArr.get(ranking - (iCurPage - 1)
								* PAGE_DISPLAY - 1);
						rankitem.setFlag(true);
						tempArr.set(ranking - (iCurPage - 1) * PAGE_DISPLAY
								- 1, rankitem);
					}
					initUI();
				}
				if (dialog != null) {
					dialog.cancel();
				}
			} else if (msg.what == MSG_CHANGE_NAME) {

				// The request runs on a worker thread while the dialog shows the submitting
				// message.
				Thread changeNameThread = new Thread() {
					public void run() {
						changeName();
					}
				};
				changeNameThread.start();
				if (dialog != null && !dialog.isShowing()) {
					displayLoadingDlg(DLG_FLAG_SUBMIT);
				}
			}
		};
	};

	private OnClickListener mClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int iTag = (Integer) v.getTag();
			// Tag 0 is the change-name button; mHandler is passed to app.alertDialog.
			if (iTag == 0) {
				app.alertDialog(RankingActivity.this, 0, -1,
						mHandler);
			} else if (iTag == 1) {
				if (dialog != null && !dialog.isShowing()) {
					displayLoadingDlg(DLG_FLAG_LOADING);
				}
				Thread getInfoThread = new Thread() {
					public void run() {
						loadData(sURL_get);
					}
				};
				getInfoThread.start();
			} else if (iTag == 2) {
				// Previous page, never below 1.
				if (iCurPage > 1) {
					iCurPage--;
					sURL_get = getString(R.string.url_get) + app.gPhoneID
							+ "&difficulty=" + 0 + "&sort="
							+ getString(R.string.sort) + "&game=GAME_ID_PLACEHOLDER"
							+ "&page=" + iCurPage + "&display=" + PAGE_DISPLAY;
					Thread getInfoThread = new Thread() {
						public void run() {
							loadData(sURL_get);
						}
					};
					getInfoThread.start();
					if (dialog != null && !dialog.isShowing()) {
						displayLoadingDlg(DLG_FLAG_LOADING);
					}
				}
			} else if (iTag == 3) {
				// Next page. iTotalPage is 0 until the first load finishes, so this does nothing
				// before then.
				if (iCurPage < iTotalPage) {
					iCurPage++;
					sURL_get = getString(R.string.url_get) + app.gPhoneID
							+ "&difficulty=" + 0 + "&sort="
							+ getString(R.string.sort) + "&game=GAME_ID_PLACEHOLDER"
							+ "&page=" + iCurPage + "&display=" + PAGE_DISPLAY;
					Thread getInfoThread = new Thread() {
						public void run() {
							loadData(sURL_get);
						}
					};
					getInfoThread.start();
					if (dialog != null && !dialog.isShowing()) {
						displayLoadingDlg(DLG_FLAG_LOADING);
					}
				}
			}

		}
	};

	private OnLongClickListener mLongClick = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int iTag = (Integer) v.getTag();
			if (iTag == 2) {
				// A long press on previous jumps to page 1.
				if (iCurPage != 1) {
					iCurPage = 1;
					sURL_get = getString(R.string.url_get) + app.gPhoneID
							+ "&difficulty=" + 0 + "&sort="
							+ getString(R.string.sort) + "&game=GAME_ID_PLACEHOLDER"
							+ "&page=" + iCurPage + "&display=" + PAGE_DISPLAY;
					Thread getInfoThread = new Thread() {
						public void run() {
							loadData(sURL_get);
						}
					};
					getInfoThread.start();
					if (dialog != null && !dialog.isShowing()) {
						displayLoadingDlg(DLG_FLAG_LOADING);
					}
				}
			} else if (iTag == 3 && iTotalPage > 0) {
				if (iCurPage < iTotalPage) {
					iCurPage = iTotalPage;
					sURL_get = getString(R.string.url_get) + app.gPhoneID
							+ "&difficulty=" + 0 + "&sort="
							+ getString(R.string.sort) + "&game=GAME_ID_PLACEHOLDER"
							+ "&page=" + iCurPage + "&display=" + PAGE_DISPLAY;
					Thread getInfoThread = new Thread() {
						public void run() {
							loadData(sURL_get);
						}
					};
					getInfoThread.start();
					if (dialog != null && !dialog.isShowing()) {
						displayLoadingDlg(DLG_FLAG_LOADING);
					}
				}
			}
			// Returning false leaves the long press unconsumed, so the click listener can also run
			// on release. By then iCurPage is already at the bound, so its page checks do nothing.
			return false;
		}
	};
	boolean isbreak = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main menu and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			startActivity(intent);
			this.finish();
			isbreak = true;
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
