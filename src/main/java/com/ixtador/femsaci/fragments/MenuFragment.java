/*
 * Side menu of the main screen: it lists the sections MainActivity received and switches the main
 * content when one is picked. The list comes from the intent's menu extra, filtered by the
 * client's UserIsBenefit flag, and is shown through a MenuAdapter built with this fragment.
 * onResponse takes the picked position as an int, clears the back stack, marks the pick in the
 * adapter and replaces R.id.flMain with the fragment for the section type. It then closes the
 * menu. The sign-off row asks for confirmation and, on yes, logs out and restarts at
 * SplashActivity.
 */
package com.ixtador.femsaci.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.adapters.MenuAdapter;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.retrofit.Responses;

import java.util.ArrayList;

public class MenuFragment extends MasterFragment {
	private static final String TAG = "MenuFragment";
	private MenuAdapter menuAdapter;
	private String language;
	private View rootView;

	@Override
	public String setNameFragment() {
		return TAG;
	}

	@Override
	public void initViews(View view) {

	}

	@Override
	public void setHeader(ImageView left, TextView title, LinearLayout right) {

	}

	@Override
	protected void response(String handlerCode, Object data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Replaces MasterFragment.onCreateView entirely, so this fragment gets no header setup,
		// keyboard wiring or analytics call, and initViews is never reached.
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		rootView = view;
		initViewsLocal(view);
		return view;
	}

	public void initViewsLocal(View view) {
		RecyclerView rvMenuSection = (RecyclerView) view.findViewById(R.id.lvMenuSection);
		rvMenuSection.setHasFixedSize(true);

		try {
			rvMenuSection.setLayoutManager(new LinearLayoutManager(getContext()));
			// A missing client extra, User bundle or menu extra throws here. The catch prints it
			// and leaves menuAdapter null, which onResponse checks.
			boolean isthebenefit = getActivity().getIntent().getBundleExtra("client").getBundle("User").getBoolean("UserIsBenefit");
			ArrayList<Bundle> menuList = getActivity().getIntent().getParcelableArrayListExtra("menu");

			// Benefit sections are only shown to users entitled to them
			ArrayList<Bundle> lista = new ArrayList<>();
			if (!isthebenefit) {
				for (Bundle b : menuList) {
					// Each entry must carry a type string here, since getString without a default
					// is compared directly.
					if (!b.getString("type").equals("typeBeneFit")) lista.add(b);
				}
			} else lista.addAll(menuList);
			menuAdapter = new MenuAdapter(lista, getContext(), this);
			rvMenuSection.setAdapter(menuAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		language = Tools.getSharedPreferences(getActivity()).getString("language", "spanish");
		((TextView) view.findViewById(R.id.tv_sign_off)).setText(getString(R.string.logout));

		setUserData(view);

		LinearLayout llcloseSession = (LinearLayout) view.findViewById(R.id.llcloseSession);
		llcloseSession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Responses.OnResponse onResponse = new Responses.OnResponse() {
					@Override
					public void onResponse(String handlerCode, Object data) {
						// The dialog reports the choice as a Boolean. Only yes clears the session
						// and opens SplashActivity, finishing this activity so back does not
						// return to it.
						boolean positive = (boolean) data;
						if (positive) {
							Tools.logout(getContext());
							Intent intent = new Intent(getContext(), SplashActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					}
				};
				DialogChoice.newInstance("logout", "Cerrar sesión", getString(R.string.logout_msj), getString(R.string.yes), getString(R.string.no))
						.show(getFragmentManager(), onResponse, "Logout", true);
			}
		});
	}

	public void setUserData(View view){

	}

	/**
	 * Needs initViewsLocal to have built the adapter and rootView to hold the inflated menu.
	 */
	public void refresh() {
		menuAdapter.notifyDataSetChanged();
		((TextView) rootView.findViewById(R.id.tv_sign_off)).setText(R.string.logout);
	}

	@Override
	public void onResponse(String handlerCode, Object o) {
		// o is the picked position. Re-picking the current item skips navigation but still closes
		// the menu.
		int option = (int) o;
		if (menuAdapter != null) {
			if (option != menuAdapter.getSelected()) {
				// The whole back stack is popped so the new section replaces the old screen
				// instead of stacking on it.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				// setSelected returns that section's bundle, which becomes the new fragment's
				// arguments with fromHome set to false.
				Bundle bundle = menuAdapter.setSelected(option);
				bundle.putBoolean("fromHome", false);
				switch (bundle.getString("type", "")) {
					case "typeHome":
						Tools.fragmentChooser(R.id.flMain, HomeFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_home));
						break;
					case "typeNews":
						// The news section with SectionId "6" opens DynamicCultureFragment; every
						// other news section uses MainFragment.
						if (bundle.getString("SectionId", "").equals("6"))
							Tools.fragmentChooser(R.id.flMain, DynamicCultureFragment.newInstance(bundle), getFragmentManager());
						else
							Tools.fragmentChooser(R.id.flMain, MainFragment.newInstance(bundle), getFragmentManager(), "typeNews");
						break;
					case "typeCultureDynamics":
						// Only a log line here: the main content stays as it was, although the
						// adapter selection has already moved.
						Log.d(TAG, "onResponse() called with: handlerCode = [" + handlerCode + "], o = [" + o + "]");
						break;
					case "typeSettings":
						Tools.fragmentChooser(R.id.flMain, SettingsFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_account));
						break;
					case "typeAccount":
						Tools.fragmentChooser(R.id.flMain, AccountFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_account));
						break;
					case "typeAbout":
						Tools.fragmentChooser(R.id.flMain, AboutFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_about));
						break;
					case "typeForms":
						Tools.fragmentChooser(R.id.flMain, FormListFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_about));
						break;
					case "typeCalendar":
						Tools.fragmentChooser(R.id.flMain, CalendarFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_calendar));
						break;
					case "typeBeneFit":
						Tools.fragmentChooser(R.id.flMain, BenefitSummaryFragment.newInstance(bundle), getFragmentManager());
						break;
					// Unknown or missing types fall back to MainFragment.
					default:
						Tools.fragmentChooser(R.id.flMain, MainFragment.newInstance(bundle), getFragmentManager(), getString(R.string.fragment_main));
						break;
				}
			}
			((MainActivity) getActivity()).closeMenu();
		}
	}
}
