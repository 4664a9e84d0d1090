/*
 * Shows one location question: a map plus editable address fields, resolved from either the
 * device's position or a typed address and saved as the answer for this page. initViews attaches
 * the map, and onMapReady calls setMap, which asks MyLocation for a fix and passes the point to
 * getDataLocation. getDataLocation starts FetchAddressIntentService with an AddressResultReceiver.
 * On success the receiver fills the fields through setLocationDataViews; on failure fetchGeocode
 * calls the web geocoding API through RestClient, whose reply comes back in response and is
 * flattened by changeGeocodeResult. The mLocation and address fields are shared by all these
 * paths, and every resolved address is stored with UtilsQuiz.setResponse under this page's
 * position.
 */
package com.ixtador.femsaci.fragments.Quiz;

import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.classes.location.MyLocation;
import com.ixtador.femsaci.fragments.MasterFragment;
import com.ixtador.femsaci.keys.Key;
import com.ixtador.femsaci.retrofit.RestClient;
import com.ixtador.femsaci.services.FetchAddressIntentService;

import java.util.ArrayList;

public class MapQuizFragment extends MasterFragment implements View.OnClickListener
{

    /**
     * A fresh child map fragment is created on each getMap call and placed in the flMap container.
     */
    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs; setMap checks for it, so a location request is only made
     * once the map exists.
     */
    private GoogleMap map;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The current point. Null means the next setMap call will request a new fix; it is set by a
     * location fix and by every resolved address.
     */
    private LatLng mLocation;
    /**
     * The last resolved address. It stays null until the first lookup succeeds, so number edits
     * made before that are not saved.
     */
    private Bundle address;

    /**
     * The position and layout keys are put into the passed bundle itself, and that same bundle
     * becomes the fragment's arguments.
     */
    public static MapQuizFragment newInstance(Bundle b, int pos)
    {
        MapQuizFragment fragment = new MapQuizFragment();
        b.putInt("position", pos);
        b.putInt("layout_resource", R.layout.fragment_quiz_location);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public String setNameFragment() {
        return MapQuizFragment.class.getName();
    }

    @Override
    public void setHeader(ImageView left, TextView title, LinearLayout right) {
    }

    @Override
    public void initViews(View view) {
        Bundle args = getArguments();
        TextView questionTV = (TextView) view.findViewById(R.id.tvQuestion);
        questionTV.setText(args.getString("QuestionText"));

        // Search and localize clicks are handled in onClick; the map is loaded asynchronously
        // afterwards.
        view.findViewById(R.id.llQuizSearchAddress).setOnClickListener(this);
        view.findViewById(R.id.ivLocationLocalize).setOnClickListener(this);
        view.findViewById(R.id.ivLocationExpand).setOnClickListener(this);
        getMap();
        EditText extNumberTV = (EditText) view.findViewById(R.id.etLocationExtNum);
        EditText intNumberTV = (EditText) view.findViewById(R.id.etLocationIntNum);
        // On an IME action the typed exterior number overwrites that key in the resolved address
        // and the whole bundle is saved again; returning false leaves the event unconsumed, so the
        // default IME behaviour still runs.
        extNumberTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (address != null) {
                    address.putString("AddressExtNumber", v.getText().toString());
                    UtilsQuiz.setResponse(getActivity(), address, getArguments().getInt("position"));
                }
                return false;
            }
        });
        intNumberTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (address != null) {
                    address.putString("AddressIntNumber", v.getText().toString());
                    UtilsQuiz.setResponse(getActivity(), address, getArguments().getInt("position"));
                }
                return false;
            }
        });
    }

    /**
     * Requests the map asynchronously, then installs the fragment without a back-stack entry. The
     * callback turns on the my-location layer but hides its built-in button, because the localize
     * icon does that job, and then calls setMap for the first fix.
     */
    private void getMap() {
        mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Enabling the my-location layer needs location permission granted beforehand,
                // otherwise the Maps SDK throws a SecurityException.
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                setMap();
            }
        });
        Tools.fragmentChooserWithoutAddToBackStack(R.id.flMap, mapFragment, getChildFragmentManager());
    }

    /**
     * Handles RestClient replies; only the "GetGeocode" request issued by fetchGeocode is
     * processed.
     */
    @Override
    protected void response(String nameRequest, Object o)
    {
        switch ( nameRequest )
        {
            case "GetGeocode":
                if (o != null) {
                    Bundle res = (Bundle) o;
                    // Only a reply whose status is "OK" updates the fields; any other status, for
                    // example "ZERO_RESULTS", leaves the form unchanged.
                    if (res.getString("status").equals("OK"))
                        setLocationDataViews(changeGeocodeResult(res), getView());
                }
                break;
        }
    }

    /**
     * The localize icon forces a new fix, and the search row geocodes whatever is typed in the
     * fields.
     */
    @Override
    public void onClick(View v)
    {
        switch ( v.getId() )
        {
            case R.id.llQuizSearchAddress:
                // The search runs only when at least one field is non-empty. The current
                // mLocation, which may be null, is passed along for the fallback lookup.
                String loc = getAddressName(getView());
                if (Utils.isStringNotNull(loc)) {
                    getDataLocation(mLocation, loc);
                }
                break;
            case R.id.ivLocationLocalize:
                // Clearing the point is what lets setMap's guard pass, so a new location request
                // is made.
                mLocation = null;
                setMap();
                break;
        }
    }

    /**
     * Does nothing when the fragment is detached, a point is already known or the map is not
     * ready yet (onMapReady calls it again).
     */
    private void setMap() {
        if (isAdded() && mLocation == null && map != null)
        {
            // When a fix arrives, the point is stored, the camera and marker move to it, and a
            // reverse lookup starts with an empty address name.
            new MyLocation(getContext(), 0, new MyLocation.OnLocationFound() {
                @Override
                public void onLocationFound(int requestId, Location location, Bundle extras) {
                    // The page may be gone by the time the fix arrives.
                    if (getView() == null) return;
                    mLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    setMapLocation(location.getLatitude(), location.getLongitude());
                    getDataLocation(mLocation, "");
                }
            }, null);
        }

    }

    /**
     * When no Geocoder backend is present, no lookup is started. Otherwise the service is given
     * the point, plus the typed address when there is one, and it replies to the receiver.
     */
    private void getDataLocation(LatLng location, String addressName)
    {
        if (Geocoder.isPresent()) {
            if (Geocoder.isPresent()) {
                Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
                // The receiver keeps the point for its fallback; a null location becomes (0, 0).
                intent.putExtra(Key.AddressService.RECEIVER,
                        new AddressResultReceiver(location != null ? location.latitude : 0,
                                location != null ? location.longitude : 0, new Handler()));
                intent.putExtra(Key.AddressService.LOCATION_DATA_EXTRA, location);
                // Without this extra the service receives only the point.
                if (Utils.isStringNotNull(addressName))
                    intent.putExtra("AddressName", addressName);
                // Puts the point on the activity's own intent, where other screens reading that
                // intent can find it.
                getActivity().getIntent().putExtra("SelectedLocation", location);
                getActivity().startService(intent);
            } else {
                fetchGeocode(location, addressName);
            }
        }
    }

    /**
     * Fills the form from a resolved address. Note that the city field shows AddressLocality and
     * the colony field shows AddressMunicipality. AddressLatitude and AddressLongitude must both
     * be present and numeric, otherwise Double.parseDouble throws.
     */
    private void setLocationDataViews(Bundle addressResult, View v)
    {
        // From here on, number edits update and resave this bundle.
        address = addressResult;
        EditText streetTV = (EditText) v.findViewById(R.id.etLocationStreet);
        EditText extNumberTV = (EditText) v.findViewById(R.id.etLocationExtNum);
        EditText zipCodeTV = (EditText) v.findViewById(R.id.etLocationZipCode);
        EditText colTV = (EditText) v.findViewById(R.id.etLocationCol);
        EditText cityTV = (EditText) v.findViewById(R.id.etLocationCity);
        EditText stateTV = (EditText) v.findViewById(R.id.etLocationState);
        EditText countryTV = (EditText) v.findViewById(R.id.etLocationCountry);

        streetTV.setText(addressResult.getString("AddressStreet"));
        extNumberTV.setText(addressResult.getString("AddressExtNumber"));
        zipCodeTV.setText(addressResult.getString("AddressZipCode"));
        cityTV.setText(addressResult.getString("AddressLocality"));
        colTV.setText(addressResult.getString("AddressMunicipality"));
        stateTV.setText(addressResult.getString("AddressState"));
        countryTV.setText(addressResult.getString("AddressCountry"));

        double lat = Double.parseDouble(addressResult.getString("AddressLatitude"));
        double lng = Double.parseDouble(addressResult.getString("AddressLongitude"));
        // Storing the point means a later search passes it to the fallback lookup.
        mLocation = new LatLng(lat, lng);
        setMapLocation(lat, lng);
        UtilsQuiz.setResponse(getActivity(), addressResult, getArguments().getInt("position"));

    }

    /**
     * Zooms to level 14 and clears every existing marker before adding one, so the map always
     * shows a single pin.
     */
    private void setMapLocation (double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        map.clear();
        map.addMarker(new MarkerOptions().position(latLng));
    }

    /**
     * Joins the non-empty fields in the order street, exterior number, colony, city, state,
     * country, zip, each followed by a space. For example "Reforma", "10", "Mexico" gives "Reforma
     * 10 Mexico ", and an all-empty form gives "".
     */
    private String getAddressName(View v) {
        String result = "";
        EditText streetTV = (EditText) v.findViewById(R.id.etLocationStreet);
        EditText extNumberTV = (EditText) v.findViewById(R.id.etLocationExtNum);
        EditText zipCodeTV = (EditText) v.findViewById(R.id.etLocationZipCode);
        EditText colTV = (EditText) v.findViewById(R.id.etLocationCol);
        EditText cityTV = (EditText) v.findViewById(R.id.etLocationCity);
        EditText stateTV = (EditText) v.findViewById(R.id.etLocationState);
        EditText countryTV = (EditText) v.findViewById(R.id.etLocationCountry);
        String street = streetTV.getText().toString();
        String extNumber = extNumberTV.getText().toString();
        String zipCode = zipCodeTV.getText().toString();
        String col = colTV.getText().toString();
        String city = cityTV.getText().toString();
        String state = stateTV.getText().toString();
        String country = countryTV.getText().toString();

        if (Utils.isStringNotNull(street))
            result += street + " ";
        if (Utils.isStringNotNull(extNumber))
            result += extNumber + " ";
        if (Utils.isStringNotNull(col))
            result += col + " ";
        if (Utils.isStringNotNull(city))
            result += city + " ";
        if (Utils.isStringNotNull(state))
            result += state + " ";
        if (Utils.isStringNotNull(country))
            result += country + " ";
        if (Utils.isStringNotNull(zipCode))
            result += zipCode + " ";

        return result;
    }

    /**
     * Keeps the coordinates the lookup started with, so a failed lookup can retry on the web with
     * the same point. Results are delivered through the Handler it is given.
     */
    private class AddressResultReceiver extends android.os.ResultReceiver
    {
        private double lat, lng;

        AddressResultReceiver(double latitude, double longitude, Handler handler) {
            super(handler);
            this.lat = latitude;
            this.lng = longitude;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // On failure, fall back to the web geocoding service
            if (resultCode == Key.AddressService.SUCCESS_RESULT && getView() != null) {
                // A result that arrives after the view is gone is dropped in both branches.
                setLocationDataViews(resultData.getBundle(Key.AddressService.RESULT_DATA_KEY), getView());
            } else if (getView() != null) {
                LatLng location = new LatLng(lat, lng);
                // The fallback re-reads the current fields, so a typed address takes precedence
                // over the point in fetchGeocode.
                String addressName = getAddressName(getView());
                fetchGeocode(location, addressName);
            }

        }
    }

    /**
     * With no address name it does a reverse latlng lookup. Otherwise spaces become commas, so
     * "Reforma 10 Mexico " turns into "Reforma,10,Mexico,". The API key comes from the
     * google_api_key string resource, and the reply arrives in response under the name
     * "GetGeocode".
     */
    private void fetchGeocode(LatLng location,  String addressName)
    {
        String url;
        if (!Utils.isStringNotNull(addressName)) {
            url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=@lat,@lng&key=@key".
                    replace("@lat", location.latitude + "").
                    replace("@lng", location.longitude + "");
        } else {
            String newPostalAddress = addressName.replaceAll(" ", ",");
            newPostalAddress.substring(0, newPostalAddress.lastIndexOf(","));
            url = "https://maps.googleapis.com/maps/api/geocode/json?address=@address&key=@key".
                    replace("@address", newPostalAddress);
        }
        url = url.replace("@key", getString(R.string.google_api_key));
        RestClient.getByUrl(this, url, "GetGeocode");
    }

    /**
     * Flattens only the first entry of "results" into the keys that setLocationDataViews reads. A
     * null reply gives an empty bundle; otherwise at least one result carrying geometry.location
     * is required.
     */
    private Bundle changeGeocodeResult(Bundle res)
    {

        Bundle result = new Bundle();
        if (res != null) {
            ArrayList<Bundle> list = res.getParcelableArrayList("results");
            ArrayList<Bundle> components = list.get(0).getParcelableArrayList("address_components");
            result.putString("Address", list.get(0).getString("formatted_address"));

            Bundle geometry = list.get(0).getBundle("geometry");
            Bundle location = geometry.getBundle("location");
            // The coordinates are kept as strings, matching the parsing done in
            // setLocationDataViews.
            result.putString("AddressLatitude", location.getString("lat"));
            result.putString("AddressLongitude", location.getString("lng"));


            for (int i = 0; i < components.size(); i++) {
                Bundle c = components.get(i);
                // Components are mapped by position, not by their types, and only for exactly 7 or
                // 8 of them; any other count sets no component keys. With 8, index 0 is the
                // exterior number and the rest shift by one, so the zip moves from index 6 to
                // index 7.
                if (components.size() == 7) {
                    switch (i) {
                        case 0:
                            result.putString("A" + "ddressStreet", c.getString("long_name"));//street name
                            break;
                        case 1:
                            result.putString("AddressLocality", c.getString("long_name")); //neighborhood
                            break;
                        case 2:
                            result.putString("AddressCity", c.getString("long_name")); // City
                            break;
                        case 3:
                            result.putString("AddressMunicipality", c.getString("long_name")); // delegation or municipality
                            break;
                        case 4:
                            result.putString("AddressState", c.getString("long_name")); // state
                            break;
                        case 5:
                            result.putString("AddressCountry", c.getString("long_name")); // country
                            break;
                        case 6:
                            result.putString("AddressZipCode", c.getString("long_name")); //zip code
                            break;
                    }
                } else if (components.size() == 8) {
                    switch (i) {
                        case 0:
                            result.putString("AddressExtNumber", c.getString("long_name")); //ext
                            break;
                        case 1:
                            result.putString("AddressStreet", c.getString("long_name")); //street name
                            break;
                        case 2:
                            result.putString("AddressLocality", c.getString("long_name")); //neighborhood
                            break;
                        case 3:
                            result.putString("AddressCity", c.getString("long_name")); // City
                            break;
                        case 4:
                            result.putString("AddressMunicipality", c.getString("long_name")); // delegation or municipality
                            break;
                        case 5:
                            result.putString("AddressState", c.getString("long_name")); // state
                            break;
                        case 6:
                            result.putString("AddressCountry", c.getString("long_name")); // country
                            break;
                        case 7:
                            result.putString("AddressZipCode", c.getString("long_name")); //zip code
                            break;
                    }
                }
            }
        }
        return result;
    }
}
