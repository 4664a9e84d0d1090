/*
 * Shows and posts comments for one dynamic-culture item. The caller builds the intent with
 * getStartIntent, whose bundle supplies the section color, the titles per language and the
 * DynamicCultureId used as the key of every request. onCreate styles the toolbar and loads the
 * list, and the send button calls sendComment. Both requests go through RestClient.post with a tag
 * and this activity as callback, and onResponse switches on that tag. A loaded list replaces the
 * RecyclerView adapter, and an accepted comment clears the input and reloads the list.
 */
package com.ixtador.femsaci.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.adapters.ChatAdapter;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity implements
		Responses.OnResponse {

	private SharedPreferences preferences;
	/**
	 * nullString holds the literal text "null" and marks a missing title, so a title stored as
	 * that text is shown blank.
	 */
	private String sectionColor, nullString = "null";

	public ChatActivity() {
	}

	/**
	 * The bundle is stored under the "DynamicCulture" key, which onCreate, setToolbar, getComments
	 * and sendComment all read back, so an intent built another way must carry that extra or those
	 * reads fail on a null bundle.
	 */
	public static Intent getStartIntent(Context con, Bundle data) {
		Intent intent = new Intent(con, ChatActivity.class);
		intent.putExtra("DynamicCulture", data);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		Bundle dynamicCulture = getIntent().getBundleExtra("DynamicCulture");
		// SectionColor goes to Color.parseColor in setToolbar and to ChatAdapter. parseColor
		// throws IllegalArgumentException on text it cannot read, including this empty default, so
		// the bundle needs a value such as "#3366CC".
		sectionColor = dynamicCulture.getString("SectionColor", "");

		preferences = Tools.getSharedPreferences(this);

		// setToolbar must run after preferences is set, because it reads the language from it.
		setToolbar();

		getComments();

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String comment = ((EditText) findViewById(R.id.et_input)).getText().toString();

				if (!comment.equals(""))
					sendComment(comment);
				else
					Toast.makeText(ChatActivity.this, "Escribe algún comentario", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_chat);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setBackgroundColor(Color.parseColor(sectionColor));
		Bundle items = getIntent().getBundleExtra("DynamicCulture");

		String title = items.getString("DynamicCultureTitleSp", nullString);
		// The Spanish title is the base, and English or Portuguese replaces it only when that
		// title is present. For example, "english" with no DynamicCultureTitleEn keeps the Spanish
		// title, and so does an unlisted language value.
		switch (preferences.getString("language", "spanish")){
			case "spanish":
				break;
			case "english":
				if (!items.getString("DynamicCultureTitleEn", nullString).equals(nullString))
					title = items.getString("DynamicCultureTitleEn", nullString);
				break;
			case "portuguez":
				if (!items.getString("DynamicCultureTitlePt", nullString).equals(nullString))
					title = items.getString("DynamicCultureTitlePt", nullString);
				break;
		}
		toolbar.setTitle(title.equals(nullString) ? "" : title);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_white));
	}


	/**
	 * Up navigation acts as the back key by calling onBackPressed, then returns the default
	 * result.
	 */
	@Override public boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	private void getComments() {
		MyProgressDialog.show(this);

		// Each endpoint path is stored in preferences under the action's name. The tag passed to
		// RestClient.post is what comes back as from in onResponse.
		String action = preferences.getString("GetComments", "");
		String key = getIntent().getBundleExtra("DynamicCulture").getString("DynamicCultureId", "");

		// Data is put into request before its field is filled, and the later put still shows
		// because request holds the same object. If a JSONException is thrown, the request is
		// still posted with whatever request holds.
		JSONObject request = new JSONObject(), Data = new JSONObject();
		try {
			request = RestClient.getAuth(preferences, false);
			request.put("Data", Data);
			Data.put("DynamicCultureId", key);
		}catch (JSONException e){
			e.printStackTrace();
		}

		RestClient.post("GetComments", this, action, request);
	}

	/**
	 * A new adapter replaces any earlier one on each load, so the view always shows the latest
	 * list from the server.
	 */
	private void showComments(ArrayList<Bundle> Comments){
		RecyclerView recycler = (RecyclerView) findViewById(R.id.rv_chat);
		recycler.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		recycler.setAdapter(new ChatAdapter(this, Comments, sectionColor));
	}

	private void sendComment(String comment) {
		MyProgressDialog.show(this);

		SharedPreferences preferences = Tools.getSharedPreferences(this);
		String action = preferences.getString("InsertComment", "");
		String key = getIntent().getBundleExtra("DynamicCulture").getString("DynamicCultureId", "");

		// Builds Data.Comment with the item id and the text on top of the auth object, filling
		// each object after it is put, in the same order as getComments.
		JSONObject request = new JSONObject(), Comment = new JSONObject(), Data = new JSONObject();
		try {
			request = RestClient.getAuth(preferences, false);
			request.put("Data", Data);
			Data.put("Comment", Comment);
			Comment.put("DynamicCultureId", key);
			Comment.put("DynamicCultureCommentText", comment);
		}catch (JSONException e){
			e.printStackTrace();
		}

		RestClient.post("InsertComment", this, action, request);
	}

	/**
	 * Runs only after the server accepts a comment. Nothing adds the comment to the list locally,
	 * so the getComments reload is what makes it appear.
	 */
	private void cleanScreen(){
		((EditText) findViewById(R.id.et_input)).setText("");
		Tools.hideSoftKeyboard(this);
		getComments();
	}

	@Override public void onResponse(String from, Object response) {
		// The dialog is hidden before any check, so a null or rejected response still dismisses
		// it.
		MyProgressDialog.hide();
		Bundle Response;
		switch (from) {
			case "GetComments":
				// A null response shows nothing. If the code check passes but Data or Comments is
				// missing, the list is left as it was and no message appears.
				if (response != null) {
					Response = ((Bundle) response).getBundle("Response");

					if (JSONTools.isCode200(Response)) {
						Bundle Data = ((Bundle) response).getBundle("Data");
						if (Data != null) {
							ArrayList<Bundle> Comments = Data.getParcelableArrayList("Comments");
							if (Comments != null) {
								showComments(Comments);
							}
						}
					}else {
						Toast.makeText(this, JSONTools.getReturnMsg(Response),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case "InsertComment":
				if (response != null) {
					Response = ((Bundle) response).getBundle("Response");

					if (JSONTools.isCode200(Response)) {
						cleanScreen();
					}else {
						Toast.makeText(this, JSONTools.getReturnMsg(Response),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
}
