/*
 * Runs on the IntentService worker thread, which handles one intent at a time, so mReceiver always
 * belongs to the intent being processed. A name accepted by Utils.isStringNotNull selects a
 * forward lookup; otherwise the LatLng extra is reverse-geocoded, and both lookups ask for at most
 * one match. On success the reply carries the Address list plus a nested bundle of the first
 * match's fields under RESULT_DATA_KEY. On failure the same key holds an error message string, so
 * receivers must read it according to the result code.
 */
package com.ixtador.femsaci.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.keys.Key;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocodes either a place name or a LatLng and sends the result to the intent's ResultReceiver:
 * SUCCESS_RESULT with address fields, FAILURE_RESULT with an error message.
 */
public class FetchAddressIntentService extends IntentService {
    /**
     * Set from each incoming intent and used by both deliverResultToReceiver overloads, so it must
     * be assigned before either one is called.
     */
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    public FetchAddressIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";
        LatLng location = intent.getParcelableExtra(Key.AddressService.LOCATION_DATA_EXTRA);
        String name = intent.getStringExtra("AddressName");

        List<Address> addresses = null;

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        mReceiver = intent.getParcelableExtra(Key.AddressService.RECEIVER);

        try {
            // When Utils.isStringNotNull rejects the name, the LatLng extra is reverse-geocoded
            // instead of looking up the name.
            if (!Utils.isStringNotNull(name)) {
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
            } else {
                addresses = geocoder.getFromLocationName(name, 1);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.error_service_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.error_invalid_latlng);
        }

        if (addresses == null || addresses.size() == 0) {
            // Keeps a message already set by a caught exception, so only a lookup that ran without
            // error but found nothing gets the not-found message.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.error_direction_not_found);
            }

            deliverResultToReceiver(Key.AddressService.FAILURE_RESULT, errorMessage, null);
        } else {
            Bundle bundle = new Bundle();
            // The full result list travels with the reply under "ServicesAddresses", alongside the
            // fields of the first entry.
            bundle.putParcelableArrayList("ServicesAddresses", (ArrayList<? extends Parcelable>) addresses);

            Address address = addresses.get(0);
            // Passing an Address selects the overload that flattens its fields into a nested
            // bundle.
            deliverResultToReceiver(Key.AddressService.SUCCESS_RESULT, address, bundle);
        }
    }

    /**
     * Joins every address line with ", ", so lines "A" and "B" give "A, B". An address with no
     * lines yields an empty string.
     */
    private String buildAddress(Address address) {
        ArrayList<String> addressFragments = new ArrayList<>();

        // getMaxAddressLineIndex() is the last valid index, -1 when there are no lines
        for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
            addressFragments.add(address.getAddressLine(i));
        }

        return TextUtils.join(", ", addressFragments);
    }

    /**
     * Fills a nested bundle with string fields of the address and sends it under RESULT_DATA_KEY.
     * When a bundle is passed in, this entry is added next to its existing ones.
     */
    private void deliverResultToReceiver(int resultCode, Address address, @Nullable Bundle bundle) {
        Bundle bundleResult = new Bundle();

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundleResult.putString("AddressLatitude", Utils.doubleFormat(address.getLatitude()));
        bundleResult.putString("AddressLongitude", Utils.doubleFormat(address.getLongitude()));
        bundleResult.putString("Address", buildAddress(address));
        bundleResult.putString("AddressStreet", address.getThoroughfare());
        bundleResult.putString("AddressExtNumber", address.getSubThoroughfare());
        bundleResult.putString("AddressLocality", address.getLocality());
        bundleResult.putString("AddressMunicipality", address.getSubLocality());
        bundleResult.putString("AddressCity", address.getLocality());
        bundleResult.putString("AddressState", address.getAdminArea());
        bundleResult.putString("AddressCountry", address.getCountryName());
        bundleResult.putString("AddressZipCode", address.getPostalCode());

        bundle.putBundle(Key.AddressService.RESULT_DATA_KEY, bundleResult);
        mReceiver.send(resultCode, bundle);
    }

    /**
     * Failure variant that stores the message string itself under RESULT_DATA_KEY, so receivers
     * find a String there instead of a Bundle.
     */
    private void deliverResultToReceiver(int resultCode, String message, @Nullable Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString(Key.AddressService.RESULT_DATA_KEY, message);
        mReceiver.send(resultCode, bundle);
    }
}
