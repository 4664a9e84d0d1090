/*
 * Signs a user in with email and password, then fetches the section list and opens the main screen
 * with the merged menu and the login data. A tap on the sign-in image hashes the password, stores
 * the credentials through Tools.login and calls RestClient.login. The reply arrives in response
 * under handler code "Login", which caches profile fields in shared preferences, keeps the Data
 * bundle in client and requests "SectionList". The "SectionList" reply merges the server sections
 * into the menu and calls startMainActivity, so client must already be set by the Login step. The
 * "User/ForgotPassword" case only shows the server message when the code is not "200".
 */
package com.ixtador.femsaci.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.SectionsMenu;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.DialogInput;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;

public class LoginFragment extends MasterFragment implements View.OnClickListener{
	private EditText etLoginUser;
	private EditText etLoginPassword;
	/**
	 * Data bundle of the last successful login reply; sent as the client extra to MainActivity
	 * once the section list arrives.
	 */
	private Bundle client;
	private final String prefix = "ixtador";
	ImageView ivShowPasswd;
	/**
	 * True while the password field shows plain text; it starts false, matching the masked field.
	 */
	boolean visible;
	/**
	 * Section menu handed to MainActivity; replaced by the merged list when the section list reply
	 * arrives.
	 */
	private ArrayList menu;

	public LoginFragment() {
		menu = new ArrayList();
	}

	/**
	 * No header and the login layout; MasterFragment.onCreateView reads both arguments when it
	 * builds the view.
	 */
	public static LoginFragment newInstance(){
		Bundle bundle = new Bundle();
		LoginFragment fragment = new LoginFragment();
        bundle.putBoolean("hasHeader",false);
		bundle.putInt("layout_resource", R.layout.fragment_login);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Only the MD5 of passwd reaches Tools.login, together with the social-login fields as given
	 * (empty for email sign-in). RestClient.login is handed the shared preferences rather than
	 * these arguments, which is why Tools.login runs first.
	 */
	private void signIn(String loginFacebookToken, String loginFacebookID, String user, String passwd,
					    String type, String loginFacebookEmail, String loginFacebookName) {
		String fullToken;
		fullToken = Tools.StringToMD5(passwd);
		Tools.login(getActivity(), loginFacebookToken, loginFacebookID, user, fullToken, type, loginFacebookEmail, loginFacebookName);
		RestClient.login(this, Tools.getSharedPreferences(getContext()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.ivLoginShowPasswd:
				// The input type keeps TYPE_CLASS_TEXT next to the password variation; flipping
				// only the variation switches between masked and plain text without changing the
				// keyboard class.
				if(visible) {
					ivShowPasswd.setImageResource(R.drawable.ver);
					etLoginPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					visible = false;
				}else {
					ivShowPasswd.setImageResource(R.drawable.no_ver);
					etLoginPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					visible = true;
				}
                break;

			case R.id.ivLoginIngresar:
				String login_user = etLoginUser.getText().toString();
				String login_password = etLoginPassword.getText().toString();
				// Both fields must be non-empty, though whitespace-only input passes. The user
				// name also goes in as the email argument, with type "mail".
				if (!login_user.equals("")&&!login_password.equals("")) {
					// The progress dialog shown here is hidden by MasterFragment.onResponse when
					// the Login reply arrives, and again in the failure branch of response.
					MyProgressDialog.show(getActivity());
					signIn("", "", login_user, login_password, "mail", login_user, "");
				} else
					Toast.makeText(getContext(), getString(R.string.ingresar_datos_solicitados), Toast.LENGTH_SHORT).show();
				break;

			case R.id.ivLoginForgotPasswd:
				DialogInput.newInstance(getString(R.string.recover_password_text), getString(R.string.hint_mail), "recover_pass", null)
						.show(getFragmentManager(), this, "");
				break;
		}
	}

	/**
	 * Hands over the merged menu, the login Data bundle and IsFromSplash, then finishes the
	 * hosting activity so back does not return to the login screen.
	 */
	private void startMainActivity(Bundle bundle){

		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("menu", menu);
		intent.putExtra("client", bundle);
		intent.putExtra("IsFromSplash",true);

		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public String setNameFragment() {
		return getString(R.string.screen_login);
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.ivLoginForgotPasswd).setOnClickListener(this);
		view.findViewById(R.id.ivLoginIngresar).setOnClickListener(this);
		view.findViewById(R.id.ivLoginShowPasswd).setOnClickListener(this);
		etLoginUser = (EditText) view.findViewById(R.id.etLoginUser);
		etLoginPassword = (EditText) view.findViewById(R.id.etLoginPassword);
		ivShowPasswd = (ImageView) view.findViewById(R.id.ivLoginShowPasswd);

	}

	@Override
	public void setHeader(ImageView left, TextView title, LinearLayout right) {
	}

	@Override
	protected void response(String handlerCode, Object data) {
		String returnCode;
		switch (handlerCode) {
			// A null reply counts as a lost connection. A reply whose code is not 200 clears the
			// login through Tools.logout and shows the server message instead.
			case "Login":
				if (data != null) {
					Bundle result = (Bundle) data;
					if (!JSONTools.isCode200(result)){
						Tools.logout(getActivity());
						MyProgressDialog.hide();
						Toast.makeText(getContext(), JSONTools.getReturnMsg(result), Toast.LENGTH_SHORT).show();
						break;
					}
					MyProgressDialog.hide();
					// The empty defaults stay when Provider or Country is absent. The preferences
					// are only written when a User bundle exists.
					String name = "";
					String last_name = "";
					String img_url = "";
					String country_name = "";

					String country_id = "";
					String phone = "";
					String country_img_url = "";

                    Bundle dataBundle = result.getBundle("Data");
                    if(dataBundle != null) {
                        Bundle User = dataBundle.getBundle("User");
                        if (User != null) {
                            name = User.getString("UserFirstName", "");
                            last_name = User.getString("UserLastName", "");

                            Bundle Provider = User.getBundle("Provider");
                            if (Provider != null) {
                                img_url = Provider.getString("ProviderImgUrl", "");
                                phone = Provider.getString("ProviderPhone", "");

                                Bundle Country = Provider.getBundle("Country");
                                if (Country != null) {
                                    // Country values are read without defaults, so a missing key
                                    // is stored as null.
                                    country_id = Country.getString("CountryId");
                                    country_name = Country.getString("CountryName");
                                    country_img_url = Country.getString("CountryImageUrl");
                                }
                            }
                            SharedPreferences.Editor editor = Tools.getSharedPreferences(getContext()).edit();
                            editor.putString("UserFirstName", name);
                            editor.putString("UserLastName", last_name);
                            editor.putString("ProviderImgUrl", img_url);
                            editor.putString("ProviderPhone", phone);
                            editor.putString("CountryId", country_id);
                            editor.putString("CountryName", country_name);
                            editor.putString("CountryImageUrl", country_img_url);
                            editor.apply();
                        }
                    }
					// Kept for startMainActivity; the request that follows comes back through the
					// "SectionList" case.
					client = result.getBundle("Data");
					RestClient.clientGet(this,Tools.getSharedPreferences(getContext()),"SectionList");
				} else {
					RestClient.noInternetConnection(getContext());
					}
				break;
			case "User/ForgotPassword":
				if (data != null) {
					Bundle result = (Bundle) data;
					Bundle response_values = result.getBundle("Response");
					// A missing Response bundle gives an empty code, which is handled like a
					// failed reply.
					returnCode = response_values != null ? response_values.getString("ReturnCode", "") : "";
					if (!returnCode.equals("200")) {
						Toast.makeText(getContext(), JSONTools.getReturnMsg(response_values), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case "SectionList":
				if (data != null) {
					Bundle result = (Bundle) data;
                    Bundle response_values = result.getBundle("Response");
                    returnCode = response_values != null ? response_values.getString("ReturnCode", "") : "";
                    // Only a 200 reply moves on. Any other code leaves the login screen open with
                    // no message; the progress dialog was already hidden by
                    // MasterFragment.onResponse.
                    if (returnCode.equals("200")) {
                        Bundle res = result.getBundle("Data");
                        ArrayList<Bundle> listSection = res.getParcelableArrayList("SectionList");
                        // The base menu is the list the hosting activity's intent carried under
                        // "menu", and SectionsMenu.combineListSection merges the server sections
                        // into it.
                        menu = getActivity().getIntent().getParcelableArrayListExtra("menu");
                        menu = SectionsMenu.combineListSection(menu, listSection);
                        startMainActivity(client);
                    }
                }
				break;
		}

	}

	/**
	 * Appends fixed about and settings entries with only the Spanish-name key filled; the other
	 * name keys and the image URL are empty.
	 */
	private void setLastSections() {
		Bundle aboutSection = new Bundle();
		aboutSection.putString("SectionId", "about");
		aboutSection.putString("SectionImgUrl", "");
		aboutSection.putString("SectionNameSp", "About");
		aboutSection.putString("SectionNameEn", "");
		aboutSection.putString("SectionNamePt", "");
		Bundle settingsSection = new Bundle();
		settingsSection.putString("SectionId", "settings");
		settingsSection.putString("SectionImgUrl", "");
		settingsSection.putString("SectionNameSp", "Settings");
		settingsSection.putString("SectionNameEn", "");
		settingsSection.putString("SectionNamePt", "");
		menu.add(aboutSection);
		menu.add(settingsSection);
	}
}
