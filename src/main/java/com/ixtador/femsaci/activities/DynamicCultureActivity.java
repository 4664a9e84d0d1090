/*
 * Shows one dynamic-culture item from a nested bundle. The outer "DynamicCulture" extra holds the
 * Leader, SupportMaterial, Practice and Bibliography lists, and its inner "DynamicCulture" bundle
 * holds the titles and Period. onCreate fills the title and period name by language, labels each
 * attachment list with setType, and gives it to a ViewPager through AttachmentAdapter together
 * with one shared click handler. That handler opens each attachment by its label. The buttons open
 * the chat for the inner bundle or a dialog pager of practices or bibliography.
 */
package com.ixtador.femsaci.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.AttachmentAdapter;
import com.ixtador.femsaci.classes.FloatingMediaService;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.dialogs.DialogDynamics;
import com.ixtador.femsaci.dialogs.DialogWeb;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

@Deprecated
public class DynamicCultureActivity extends AppCompatActivity implements View.OnClickListener, Responses.OnResponse {

	private static final String TAG = "DynamicCultureActivity";
	private Bundle currentDynamic, currentDynamicInfo;
	private AttachmentAdapter.ItemClick itemClickInterface;

	public DynamicCultureActivity() {}

	public static Intent getStartIntent(Context con, Bundle data) {
		Intent intent = new Intent(con, DynamicCultureActivity.class);
		intent.putExtra("DynamicCulture", data);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_culture_activity);

		SharedPreferences prefs = Tools.getSharedPreferences(this);
		String langTag = prefs.getString("language", "spanish");

		// The outer extra, the inner bundle and Period must all be present, or the reads below
		// throw NullPointerException.
		currentDynamic = getIntent().getBundleExtra("DynamicCulture");
		currentDynamicInfo = currentDynamic.getBundle("DynamicCulture");

		Bundle currentPeriod = currentDynamicInfo.getBundle("Period");
		String title = "";
		String date = "";

		// default shares the Spanish branch, so an unknown language tag shows the Spanish title
		// and PeriodName.
		switch (langTag) {
			case "spanish":
			default:
				title = currentDynamicInfo.getString("DynamicCultureTitleSp", "");
				date = currentPeriod.getString("PeriodName", "");
				break;
			case "english":
				title = currentDynamicInfo.getString("DynamicCultureTitleEn", "");
				date = currentPeriod.getString("PeriodNameEn", "");
				break;
			case "portuguez":
				title = currentDynamicInfo.getString("DynamicCultureTitlePt", "");
				date = currentPeriod.getString("PeriodNamePt", "");
				break;
		}

		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_date)).setText(date);

		initItemClickInterface();

		// An absent list leaves its pager without an adapter. setType runs first because the click
		// handler switches on the names it adds.
		ArrayList<Bundle> videos =  currentDynamic.getParcelableArrayList("Leader");
		if (videos != null)
			((ViewPager) findViewById(R.id.vp_leader)).setAdapter(new AttachmentAdapter(this,
					itemClickInterface,
					"DynamicCultureActivity",
					setType(videos)));

		ArrayList<Bundle> attachments =  currentDynamic.getParcelableArrayList("SupportMaterial");
		if (attachments != null)
			((ViewPager) findViewById(R.id.vp_support_material))
					.setAdapter(new AttachmentAdapter(this, itemClickInterface,"SupportMaterial",
							setType(attachments)));

		findViewById(R.id.btn_chat).setOnClickListener(this);
		findViewById(R.id.ll_practice).setOnClickListener(this);
		findViewById(R.id.ll_biblio).setOnClickListener(this);
	}

	private void initItemClickInterface() {
		// One handler serves both pagers. It gets the pager's whole list and the tapped position,
		// so it can pass the full list on to the gallery.
		itemClickInterface = new AttachmentAdapter.ItemClick() {
			@Override public void onItemClick(String fromFragment, int position, ArrayList<?> items) {
				Bundle item = (Bundle) items.get(position);
				// AttachmentTypeName comes from setType; an item it gave no name opens nothing.
				switch (item.getString("AttachmentTypeName", "")) {
					case "image":
						// The gallery gets the full list, the tapped position and isSingleShow set
						// to true, and it starts on that position.
						Intent gallery = new Intent(DynamicCultureActivity.this, GalleryActivity.class);
						gallery.putExtra(GalleryActivity.GALLERY_TAG, items);
						gallery.putExtra(GalleryActivity.POSITION_TAG, position);
						gallery.putExtra("isSingleShow", true);
						String title = "No title";
						AnalyticsManager.getInstance().send("Gallery " + title);
						startActivity(gallery);
						break;
					case "video":
						Intent video = new Intent(DynamicCultureActivity.this, VideoActivity.class);
						video.putExtra("EXTRA", item);
						startActivity(video);
						AnalyticsManager.getInstance().send("Video " +
								item.getString("AttachmentName"));
						break;
					case "link":
						String url = item.getString("AttachmentFileUrl", "");
						String urlName = item.getString("AttachmentName");
						AnalyticsManager.getInstance().send("Link " + urlName);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(Utils.verifiyUrl(url)));
						startActivity(browserIntent);
						break;
					case "pdf":
						String pdfUrl = item.getString("AttachmentFileUrl");
						// An external viewer is tried first, and NO_HISTORY keeps it out of the
						// back stack once the user leaves it. When no app handles PDFs,
						// ActivityNotFoundException falls back to a DialogWeb built from the URL
						// and the attachment name.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(pdfUrl), "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						title = "No title";
						AnalyticsManager.getInstance().send("PDF " + title);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							DialogWeb.newInstance(pdfUrl, item.getString("AttachmentName")).show(getSupportFragmentManager(), "PDF");
						}
						break;
					case "audio":
						// Audio is handed to FloatingMediaService as a started service, with the
						// whole item under "DATA".
						Intent floating = new Intent(DynamicCultureActivity.this,
								FloatingMediaService.class);
						floating.putExtra("DATA", item);
						startService(floating);
						String audioTitle = "No title";
						AnalyticsManager.getInstance().send("Artycle: " + audioTitle,
								"Play sound", item.getString("AttachmentName"));
						break;
				}
			}
		};
	}

	/**
	 * Changes each bundle in place and returns the same list, mapping AttachmentTypeId "2" through
	 * "6" to image, video, link, pdf and audio. Any other id, or a missing one that reads as "0",
	 * gets no AttachmentTypeName, so tapping that item does nothing.
	 */
	private ArrayList<Bundle> setType(ArrayList<Bundle> list) {
		for (Bundle b : list) {
			String attachType = b.getString("AttachmentTypeId", "0");
			switch (attachType) {
				case "2":
					b.putString("AttachmentTypeName", "image");
					break;
				case "3":
					b.putString("AttachmentTypeName", "video");
					break;
				case "4":
					b.putString("AttachmentTypeName", "link");
					break;
				case "5":
					b.putString("AttachmentTypeName", "pdf");
					break;
				case "6":
					b.putString("AttachmentTypeName", "audio");
					break;
			}
		}
		return list;
	}

	@Override
	public void onResponse(String from, @Nullable Object response) {

	}

	/**
	 * Practice and Bibliography lists both go under the same "DynamicCultureList" key, so
	 * DialogDynamics reads either kind the same way.
	 */
	private void showDialogPager(ArrayList<Bundle> list) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("DynamicCultureList", list);
		DialogDynamics.newInstance(bundle)
				.show(getSupportFragmentManager(), this);
	}

	/**
	 * The chat gets the inner bundle, which carries the titles, SectionColor and DynamicCultureId
	 * that ChatActivity reads. Practice and Bibliography clicks do nothing when their list is
	 * absent.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chat:
				startActivity(ChatActivity.getStartIntent(this, currentDynamicInfo));
				break;
			case R.id.ll_practice:
				ArrayList<Bundle> practices = currentDynamic.getParcelableArrayList("Practice");
				if (practices != null)
					showDialogPager(practices);
				break;
			case R.id.ll_biblio:
				ArrayList<Bundle> biblios = currentDynamic.getParcelableArrayList("Bibliography");
				if (biblios != null)
					showDialogPager(biblios);
				break;
		}
	}
}
