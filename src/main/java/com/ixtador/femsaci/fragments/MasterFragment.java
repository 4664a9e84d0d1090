/*
 * Base for screens that sit under a shared header fragment and load a layout resource named in
 * their arguments. onCreateView shows or hides the header, inflates the layout and makes leaf
 * views hide the keyboard on touch. It then calls the subclass hooks initViews and
 * setNameFragment, sending the name to AnalyticsManager. The getService helpers show a progress
 * dialog and issue RestClient requests with a response callback. onResponse hides the dialog and
 * forwards to response only while the fragment is attached. Subclasses fill the header through
 * setHeader, which getHeader calls after resetting the header's image, title and side views.
 */
package com.ixtador.femsaci.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SecondActivity;
import com.ixtador.femsaci.classes.MyProgressDialog;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.analytics.AnalyticsManager;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MasterFragment extends Fragment implements Responses.OnResponse
{
	/**
	 * Name returned by setNameFragment, cached at view creation.
	 */
	String nameFragment;
	/**
	 * The header's left image; getHeader assigns it only when the header is shown, and
	 * changeLeftHeader depends on it.
	 */
	ImageView left;
	LinearLayout rightLinear;

	/**
	 * Writes layout_resource and name_fragment into the caller's bundle, which is then used as the
	 * arguments, and always asks for the header.
	 */
	public static Fragment newInstance(Bundle bundle, int layout_resource, String name_fragment){
		Fragment fragment = new LayoutFragment();
		bundle.putInt("layout_resource", layout_resource);
		bundle.putString("name_fragment", name_fragment);
		bundle.putBoolean("hasHeader",true);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** What newInstance gives: the layout under the header, named name_fragment. */
	public static class LayoutFragment extends MasterFragment {
		@Override public void initViews(View view) { }
		@Override public void setHeader(ImageView left, TextView title, LinearLayout right) { }
		@Override public String setNameFragment() { return getArguments().getString("name_fragment"); }
		@Override protected void response(String handlerCode, Object data) { }
	}

    public abstract void initViews(View view);
    public abstract void setHeader(ImageView left, TextView title, LinearLayout right);
	public abstract String setNameFragment();
	protected abstract void response(String handlerCode, Object data);

    public SharedPreferences getPref() {
        return Tools.getSharedPreferences(getContext());
    }

	/**
	 * Recurses through view groups. Leaf views other than EditText get a listener that hides the
	 * keyboard and returns false, so the touch still reaches the view. Groups get no listener of
	 * their own, and edit fields keep the keyboard.
	 */
	public void hideSoftKeyBoard(View  view) {
		if (view!=null)
		{
			if (!(view instanceof EditText) && !(view instanceof ViewGroup))
				view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						Tools.hideSoftKeyboard(getActivity());
						return false;
					}
				});
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View innerView = ((ViewGroup) view).getChildAt(i);
					hideSoftKeyBoard(innerView);
				}
		}
	}

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Header setup runs before inflation. The "second" flag swaps in a back button through
        // changeLeftHeader, which uses left from getHeader, so it needs hasHeader true and a
        // header fragment present.
        getHeader(getArguments().getBoolean("hasHeader",true));
        if(getArguments().getBoolean("second",false)) {
            changeLeftHeader();
        }

        View rootView = null;
        int layout_resource = getArguments().getInt("layout_resource");
        // A zero resource leaves rootView null; hideSoftKeyBoard skips null, but initViews
        // receives it unchanged.
        if (layout_resource != 0) {
            rootView = inflater.inflate(layout_resource, null);
        }
        setBackPresed(true);
        hideSoftKeyBoard(rootView);
        initViews(rootView);
        nameFragment = setNameFragment();
        // Analytics gets a fresh setNameFragment call, not the cached nameFragment.
        AnalyticsManager.getInstance().send(setNameFragment());
        return rootView;
    }

    public void setTitle(String title) {
        HeaderFragment headerFragment = (HeaderFragment) getFragmentManager().findFragmentById(R.id.flHeader);
        if(headerFragment != null) {
            headerFragment.setTitle(title);
        }
    }

    /**
     * Only a MainActivity host stores the flag; other hosts ignore it.
     */
    public void setBackPresed(boolean boo) {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).backBoolean = boo;
        }
    }

    /**
     * Both host kinds get the same back button that calls onBackPressed; any other host leaves the
     * header's left view as it was.
     */
    public void changeLeftHeader() {
        if(getActivity() instanceof MainActivity) {
            this.left.setBackgroundColor(Color.TRANSPARENT);
            this.left.setImageResource(R.drawable.btn_back);
            this.left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();

                }
            });
        } else if(getActivity() instanceof SecondActivity){
            this.left.setBackgroundColor(Color.TRANSPARENT);
            this.left.setImageResource(R.drawable.btn_back);
            this.left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

	public void getHeader(boolean mostrar) {
        HeaderFragment headerFragment = (HeaderFragment) getFragmentManager().findFragmentById(R.id.flHeader);
        // When mostrar is false or no header fragment sits at R.id.flHeader, the header container
        // is simply hidden.
        if (mostrar && headerFragment!=null) {
			TextView title;
            getActivity().findViewById(R.id.flHeader).setVisibility(View.VISIBLE);
			headerFragment.getRight().setVisibility(View.GONE);

            // The title comes from the title argument in upper case, for example "news" shows as
            // "NEWS"; without one the title is cleared.
            if(getArguments()!= null  && !getArguments().getString("title", "").equals("")) {
                headerFragment.getTitle().setText(getArguments().getString("title").toUpperCase());
            } else {
                headerFragment.getTitle().setText("");
            }

            ImageView imagenHeader = (ImageView) getActivity().findViewById(R.id.ivHeaderIMG);

            // The header image loads from SectionImgUrl with a default drawable on error; any
            // exception from Glide is printed and ignored.
            try {
                Glide.with(getContext())
                        .load(getArguments().getString("SectionImgUrl"))
                        .error(R.drawable.defaultarticlelist)
                        .into(imagenHeader);
            } catch (Exception e){
                e.printStackTrace();
            }

            left = headerFragment.getLeft();
            left.setVisibility(View.VISIBLE);

			if (getActivity() instanceof MainActivity) {
				left.setImageResource(R.drawable.menu_tab);
			} else if(getActivity() instanceof SecondActivity) {
                left.setBackgroundColor(Color.TRANSPARENT);
            }

            title = headerFragment.getTitle();

            rightLinear = headerFragment.getRight();

            rightLinear.setBackgroundColor(Color.TRANSPARENT);
			// setHeader runs after the defaults so a subclass can change the icon, title or right
			// container. The title is upper-cased once more afterwards, so text set there also
			// ends in upper case.
			setHeader(left, headerFragment.getTitle(), rightLinear);
            title.setText((title.getText().toString()).toUpperCase());
        } else {
            getActivity().findViewById(R.id.flHeader).setVisibility(View.GONE);
        }
    }

    /**
     * GET through RestClient.clientGet with this fragment as the callback; the reply comes back
     * through onResponse, which hides the dialog.
     */
    public void getService(String nameUrl) {
        final SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());
        MyProgressDialog.show(getContext());
        RestClient.clientGet(this, sharedPreferences , nameUrl);
    }

    /**
     * Posts to the URL stored in preferences under nameUrl (empty if unset), with the auth object
     * from RestClient.getAuth plus data under "Data". If building that object throws, parameters
     * are sent as null.
     */
    public void getService(String nameUrl, JSONObject data) {
        MyProgressDialog.show(getContext());
        final SharedPreferences sharedPreferences = Tools.getSharedPreferences(getContext());
        JSONObject parameters;
        try {
            parameters = RestClient.getAuth(sharedPreferences, true);
            parameters.put("Data", data);
        } catch (JSONException e) {
            parameters = null;
        }
        RestClient.post(nameUrl, this, sharedPreferences.getString(nameUrl, ""), parameters);
    }

    /**
     * Static variant for callers outside a fragment; the reply goes to the given onResponse, which
     * then has to hide the progress dialog itself.
     */
    public static void  getService(String nameUrl, JSONObject data, Responses.OnResponse onResponse, Context context){
        MyProgressDialog.show(context);
        final SharedPreferences sharedPreferences = Tools.getSharedPreferences(context);
        JSONObject parameters;
        try {
            parameters = RestClient.getAuth(sharedPreferences, true);
            parameters.put("Data", data);
        } catch (JSONException e) {
            parameters = null;
        }
        RestClient.post(nameUrl, onResponse, sharedPreferences.getString(nameUrl, ""), parameters);
    }


    @Override
	public void onResponse(String handlerCode, Object data) {
        // Replies that arrive after the fragment is detached are dropped, so in that case the
        // progress dialog is not hidden here.
        if(!isAdded()) return;
        MyProgressDialog.hide();
		response(handlerCode, data);
    }
}
