/*
 * Shows the app's home screen: topic groups read from an XML resource and split into a video list
 * and an other list, an optional list of store links, and a settings list for cloud sync and
 * account actions. onCreate first settles the interface language. When no choice is saved, it
 * shows only a language dialog that cannot be cancelled. Picking a language stores it and restarts
 * this activity, so the full layout is built only once a language is saved. Subclasses decide paid
 * access through hasFullAccess and onLockedItemClick, and setConnected rebuilds the settings list
 * whenever the sign-in state changes.
 */
package app.listing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braladex.listening.engine.Group;
import com.braladex.listening.engine.activities.HtmlHelpActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import bolts.Task;

import app.cloud.Analytics;
import app.graphics.DrawableUtils;
import app.logging.ErrorLogger;
import app.resources.DrawableIds;
import app.resources.Language;
import app.resources.LayoutIds;
import app.resources.ListeningApp;
import app.resources.MenuIds;
import app.resources.ResIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.resources.WordDictionary;
import app.store.StoreLauncher;

import ui.adapters.ArticleAdapter;
import ui.adapters.GroupListAdapter;
import ui.adapters.LanguageAdapter;
import ui.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public abstract class GroupListActivity extends BaseGameSyncActivity {

	private ListView videoList;
	private ListView otherList;
	private ListView articleList;

	/**
	 * Filled by loadGroups in document order; each click handler below looks up a row's group by
	 * its position in the same list.
	 */
	private final ArrayList<Group> videoGroups = new ArrayList<>();
	private final ArrayList<Group> otherGroups = new ArrayList<>();

	/**
	 * Its rows depend on the connection state, so it is repopulated by setConnected rather than
	 * built once.
	 */
	private final MenuAdapter settingsAdapter = new MenuAdapter();
	private ListView settingsList;

	private void loadGroups()
	{
		// Walks the pull events in order: a group start tag opens a Group, each topic tag inside
		// it adds one to its count, and the group end tag files it into the video or other list.
		// If the parser throws, the error is logged and the lists keep whatever groups were
		// completed before it.
		try (XmlResourceParser xmlPullParser = getResources().getXml(ResIds.topicGroups))
		{
			int eventType = xmlPullParser.getEventType();
			Group group = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = xmlPullParser.getName();
					if ("group".equals(elementName)) {
						group = new Group();
						String isVideoString = xmlPullParser.getAttributeValue(null, "isVideo");
						// Only the exact value "1" marks a video group; a missing, empty or any
						// other value puts the group in the other list.
						group.isVideo = !TextUtils.isEmpty(isVideoString) && "1".equals(isVideoString);
						group.name = xmlPullParser.getAttributeValue(null, "name");
					} else if("topic".equals(elementName)) {
						group.topicCount++;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String elementName = xmlPullParser.getName();
					if ("group".equals(elementName)) {
						(group.isVideo ? videoGroups : otherGroups).add(group);
						group = null;
					}
				}
				eventType = xmlPullParser.next();
			}
		}
		catch (Exception err)
		{
			ErrorLogger.log(err);
		}
	}

	private void showLanguageDialog(boolean isCanClose)
	{
		final AlertDialog dialog = new AlertDialog.Builder(GroupListActivity.this).create();
		final ListView lv = (ListView) getLayoutInflater().inflate(LayoutIds.languageList, null);
		// The current language's ordinal marks the selected row, so the adapter's rows must follow
		// the order of Language.values().
		lv.setAdapter(new LanguageAdapter(GroupListActivity.this, ListeningApp.language.ordinal()));
		dialog.setView(lv);
		// False on first launch, which forces a choice before anything else can be shown.
		dialog.setCancelable(isCanClose);
		dialog.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				dialog.dismiss();
				// The clicked position is used directly as an enum ordinal, e.g. position 1 picks
				// the second Language constant.
				final Language lang = Language.values()[position];
				final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GroupListActivity.this);
				final SharedPreferences.Editor editor = preferences.edit();
				// commit writes synchronously, so the restarted activity is certain to read the
				// new value in onCreate.
				editor.putString("lang", lang.name()).commit();

				if(android.os.Build.VERSION.SDK_INT >= 33) {
					androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.forLanguageTags(lang.name()));
				}
				WordDictionary.reset();

				// Finishing and restarting this same subclass rebuilds every list and string in
				// the chosen language.
				finish();
				startActivity(new Intent(GroupListActivity.this, GroupListActivity.this.getClass()));
			}
		});

	}

	protected abstract void onLockedItemClick();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		WordDictionary.resetIfLanguageChanged();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A null value means no language has been chosen yet.
		String lang = prefs.getString("lang", null);
		if(lang == null) {
			if (Build.VERSION.SDK_INT >= 33) {
				ListeningApp.language = Language.valueOf(getString(StringIds.languageCode));
			} else {
				try {
					// valueOf throws for a device language with no matching constant, e.g. "it",
					// and then English is used.
					ListeningApp.language = Language.valueOf(Locale.getDefault().getLanguage());
				} catch(Exception e) {
					ListeningApp.language = Language.en;
				}
			}
		}
		else {
			// From API 33 the language comes from a string resource, which is resolved against the
			// app locale set in the dialog, instead of from the stored name.
			ListeningApp.language = Language.valueOf(Build.VERSION.SDK_INT >= 33 ? getString(StringIds.languageCode) : lang);
			ListeningApp.applyLanguage(ListeningApp.language);
		}
		// With no saved language only the dialog is shown; the layout and lists stay unset until
		// the activity restarts after the choice.
		if(lang == null) {
			super.onCreate(savedInstanceState);
			showLanguageDialog(false);
			return;
		}

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityMain);
		setTitleRes(StringIds.appName);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		{
			loadGroups();
			videoList = findViewById(ViewIds.videoList);

			final GroupListAdapter videoAdapter = new GroupListAdapter(this, videoGroups);
			videoList.setAdapter(videoAdapter);
			videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The first group is always open; any other row needs full access, or the
					// subclass handles the locked click.
					if(i > 0 && !hasFullAccess()) {
						onLockedItemClick();
						return;
					}
					Intent intent = new Intent(GroupListActivity.this, ((ListeningApp)GroupListActivity.this.getApplication()).getActivityClass());
					// The chosen Group is passed as an intent extra to the activity class that the
					// application supplies.
					intent.putExtra(GroupListActivity.this.getString(StringIds.EXTRA_GROUP), videoGroups.get(i));
					startActivity(intent);
				}
			});
			setListViewHeight(videoList);

			otherList = findViewById(ViewIds.otherList);

			final GroupListAdapter otherAdapter = new GroupListAdapter(this, otherGroups);
			otherList.setAdapter(otherAdapter);
			otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if(i > 0 && !hasFullAccess()) {
						onLockedItemClick();
						return;
					}
					Intent intent = new Intent(GroupListActivity.this, ((ListeningApp)GroupListActivity.this.getApplication()).getActivityClass());
					intent.putExtra(GroupListActivity.this.getString(StringIds.EXTRA_GROUP), otherGroups.get(i));
					startActivity(intent);
				}
			});
			setListViewHeight(otherList);
		}


		articleList = findViewById(ViewIds.articleList);
		// Store links are shown only for Russian and Spanish; for other languages their header and
		// list are hidden.
		if(ListeningApp.language == Language.ru || ListeningApp.language == Language.es) {
			final ArticleAdapter articleAdapter = new ArticleAdapter(this);
			articleList.setAdapter(articleAdapter);
			articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					String packageName = "";
					// Rows 0 to 3 each map to one store listing; a click on any further row does
					// nothing.
					switch (i) {
						case 0:
							packageName = "com.braladex.poliglot";
							break;
						case 1:
							packageName = "com.braladex.polyglotadvanced";
							break;
						case 2:
							packageName = "com.braladex.wordbook";
							break;
						case 3:
							packageName = "com.braladex.polyglotarticles";
							break;
						default:
							return;
					}
					StoreLauncher.openStore(GroupListActivity.this, packageName);
				}
			});
			setListViewHeight(articleList);
		} else {
			findViewById(ViewIds.articleHeader).setVisibility(View.GONE);
			articleList.setVisibility(View.GONE);
		}


		settingsList = findViewById(ViewIds.settingsList);
		settingsList.setAdapter(settingsAdapter);
		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = null;
				// Switches on the adapter's item id, not the row position, so an action stays
				// bound to its item when populateItems changes which rows are present.
				switch((int)settingsAdapter.getItemId(i)) {
					case 0:
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
						break;
					case 1:
						openSnapshotPicker();
						break;
					case 2:
						showLeaderboard();
						break;
					case 3:
						// Connecting also turns cloud sync on, while disconnecting turns it off
						// and rebuilds the settings rows at once.
						connect();
						setCloudSyncEnabled(true);
						break;
					case 4:
						disconnect();
						setConnected(false);
						setCloudSyncEnabled(false);
						break;
					case 5:
						showDeleteConfirmation();
						break;
					case 6:
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/privacy-policy/"));
						break;
				}
				if(intent != null) {
					// No-history keeps the store or browser page off this task's back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(intent);
				}

			}
		});
		setListViewHeight(settingsList);

	}

	protected void refreshAdapters()
	{
		// Both lists stay null when onCreate returned early to show the language dialog.
		if(otherList != null) {
			((GroupListAdapter)otherList.getAdapter()).notifyDataSetChanged();
		}
		if(videoList != null) {
			((GroupListAdapter)videoList.getAdapter()).notifyDataSetChanged();
		}
	}

	private void deleteAccount()
	{
		Log.d("# Cloud", "deleteAccount");
		// Sync is turned off before the asynchronous logout, so nothing syncs while the account is
		// being removed.
		setCloudSyncEnabled(false);
		// The disconnect runs on the UI thread and only after the logout task succeeds.
		Analytics.logOutAsync().onSuccessTask(task -> this.onAccountDeleted(task), Task.UI_THREAD_EXECUTOR);
	}

	private Task onAccountDeleted(Task task)
	{
		disconnect();
		setConnected(false);
		return null;
	}

	private void showDeleteConfirmation() {
		final androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
		dlgBuilder.setTitle(StringIds.deleteAccountTitle);
		dlgBuilder.setMessage(StringIds.deleteAccountMessage);
		// Yes deletes the account; No only closes the dialog.
		dlgBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which));
		dlgBuilder.setNegativeButton(android.R.string.no, (dialog, which) -> onDeleteCancelled(dialog, which));
		dlgBuilder.show();
	}
	private void onDeleteConfirmed(DialogInterface dialog, int which) {
		deleteAccount();
	}
	private static void onDeleteCancelled(DialogInterface dialog, int which) {}

	public abstract boolean hasFullAccess();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.mainMenu, menu);
		final MenuItem itAbout = menu.findItem(ViewIds.menuAbout);
		// Both action icons are tinted white.
		itAbout.setIcon(DrawableUtils.getTintedDrawable(DrawableIds.ICON_ABOUT, Color.WHITE));

		final MenuItem itLanguage = menu.findItem(ViewIds.menuLanguage);
		itLanguage.setIcon(DrawableUtils.getTintedDrawable(DrawableIds.ICON_LANGUAGE, Color.WHITE));
		final String word;
		// The language item shows the current language's own name, and any language without a case
		// here shows "English".
		switch (ListeningApp.language)
		{
			case ru:
				word = "Русский";
				break;
			case es:
				word = "Español";
				break;
			case de:
				word = "Deutsch";
				break;
			case fr:
				word = "Français";
				break;
			default:
				word = "English";
				break;
		}
		itLanguage.setTitle(word);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == ViewIds.menuLanguage) {
			showLanguageDialog(true);
		} else if(item.getItemId() == ViewIds.menuAbout) {
			Intent intent = new Intent(GroupListActivity.this, HtmlHelpActivity.class);
			// The help page is named after the language constant, e.g. help\about.ru.html for
			// Russian.
			intent.putExtra("fileName", "help\\about." + ListeningApp.language + ".html");
			startActivity(intent);
		}

        return super.onOptionsItemSelected(item);
	}

	// Sizes the list so that all of its items are shown without scrolling.
	private static void setListViewHeight(ListView listView) {

		if(listView == null)
		{
			return;
		}

		final Adapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) {

			View listItem = listAdapter.getView(i, null, listView);

			// Zero for both specs measures each row at its natural size, unconstrained by the
			// list.
			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. three rows of 48 px with 2 px dividers
		// give 144 + 2 × 2 = 148 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	protected void onCloudStateLoaded()
	{
	}
	
	@Override
	protected void onSignedIn(GoogleSignInAccount googleSignInAccount) {
		super.onSignedIn(googleSignInAccount);
		// A null account counts as not connected, and the settings rows are rebuilt to match.
		setConnected(googleSignInAccount != null);
	}

	private void setConnected(boolean connected)
	{
		Log.d("# Cloud", "setConnected = " + connected);
		// The number of settings rows can change with the connection state, so the list height is
		// measured again right after; a null list, when the layout was never built, is skipped by
		// setListViewHeight.
		settingsAdapter.populateItems(connected);
		setListViewHeight(settingsList);
	}
}
