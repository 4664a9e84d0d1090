/*
 * Collects helpers shared by the app: a login check on SharedPreferences, view enabling, money and
 * decimal formatting, AES encryption of passwords to Base64, language fallback lookups in Bundles,
 * and URL scheme completion. saveInDebugFile, also called by OwnTime, keeps a Request.txt log
 * under Debug/ in the app's external downloads directory, and deleteFileDebug removes it.
 * getPassword depends on getCipher, which derives its key from PRIVATE_KEY.
 */
package com.ixtador.femsaci.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    /**
     * Logged in means a non-empty CredentialPlatform string; a null preferences object or a value
     * stored under another type throws inside the try and leaves the result false.
     */
    public static boolean isUserLoggedIn(SharedPreferences mSharedPreferences){
        String credential = "";
        try {
            credential = mSharedPreferences.getString("CredentialPlatform", "");
        }catch (Exception e){
        }
        // buscar si el usuario tiene password, sino salir
        return !credential.equals("");
    }

    public static void toggleEnabled(View v, boolean mEnabled) {
        v.setEnabled(mEnabled);
        // Half alpha gives a disabled view a dimmed look as well as blocking input.
        v.setAlpha(mEnabled ? 1.0f : 0.5f);
    }

    /**
     * Separators are set explicitly so output does not follow the device locale: "1234567.891"
     * gives "$ 1,234,567.89" and "1500.50" gives "$ 1,500.5", as '#' drops trailing zeros.
     * Non-numeric text throws NumberFormatException to the caller.
     */
    public static String getCashFormat(String mCash){
        String mCashFormat;
        NumberFormat formatter = new DecimalFormat("'$' ###,###.##");
        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
        simbolo.setDecimalSeparator('.');
        simbolo.setGroupingSeparator(',');
        ((DecimalFormat) formatter).setDecimalFormatSymbols(simbolo);
        formatter.setGroupingUsed(true);
        mCashFormat = formatter.format(Double.valueOf(mCash));
        return mCashFormat;
    }

    /**
     * Same rules without the space after the sign: 1500.0 gives "$1,500".
     */
    public static String getCashFormat(double mCashValue){
        String mCashFormat;
        NumberFormat formatter = new DecimalFormat("'$'###,###.##");
        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
        simbolo.setDecimalSeparator('.');
        simbolo.setGroupingSeparator(',');
        ((DecimalFormat) formatter).setDecimalFormatSymbols(simbolo);
        formatter.setGroupingUsed(true);
        mCashFormat = formatter.format(mCashValue);
        return mCashFormat;
    }

    public static void setError(EditText mViewInput, String mLabelError){
        mViewInput.requestFocus();
        mViewInput.setError(mLabelError);
    }


    /**
     * Hashes PRIVATE_KEY with SHA-256 and keeps the first 16 bytes as an AES-128 key, then returns
     * a new cipher in CBC mode with PKCS5 padding and a fixed 16-byte IV, set for encryption only.
     * Any setup failure returns null.
     */
    public static Cipher getCipher() {
        Cipher mCipher = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(PRIVATE_KEY.getBytes("UTF-8"));
            byte[] key = Arrays.copyOf(sha.digest(), 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = { 0x5, 0x7e, 0xb, 0x2, 0x37, 0x63, 0x4d, 0x54, 0x63, 0x6, 0x3f, 0x16, 0x21, 0x1, 0x58, 0x42 };
            mCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        } catch (NoSuchAlgorithmException
                | UnsupportedEncodingException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            mCipher = null;
        }
        return mCipher;
    }

    /**
     * Encrypts the UTF-8 bytes and Base64-encodes them on a single line; a null cipher, a null
     * password or any other exception gives an empty string. Changing PRIVATE_KEY or the IV
     * changes every string returned for a given password.
     */
    public static String getPassword(String mPassword){
        String mPasswordSend = "";
        try{
            Cipher mCipher = getCipher();
            // Perform encryption
            if (mCipher != null) {
                byte[] encryptedTextBytes = mCipher.doFinal(mPassword.getBytes("UTF-8"));
                mPasswordSend = Base64.encodeToString(encryptedTextBytes, Base64.NO_WRAP);
            }
        }catch (Exception e){
        }
        return mPasswordSend;
    }


    /****************************************************
     * checks that the string is not null, not empty and not "null"
     * @param mString
     * **************************************************/
    public static boolean isStringNotNull(String mString){
        return (mString != null && mString.length()!=0 && !mString.equals("null"));
    }

    /****************************************************
     * funcion para saber que contenido del articulo usar
     * @param mLanguage
     * @param mDefaultRenderLanguage
     * @param mSecondDefaultRenderLanguage
     * @param mThirdDefaultRenderLanguage
     * @param mBundle
     * **************************************************/
    public static String getDefaultAttributeBylanguage(String mLanguage, String mDefaultRenderLanguage,String mSecondDefaultRenderLanguage,
                                                       String mThirdDefaultRenderLanguage, Bundle mBundle){
        // The three key arguments are Bundle keys tried in a per-language order: spanish takes
        // default, second, third; english second, default, third; portuguez third, second,
        // default. A value rejected by isStringNotNull falls through, e.g. english with the second
        // key missing and default "Hola" gives "Hola". An unknown language gives an empty string;
        // a null language throws.
        String mResponse = "";
        switch (mLanguage){
            case "spanish":
                mResponse = mBundle.getString(mDefaultRenderLanguage);
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mSecondDefaultRenderLanguage);
                }
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mThirdDefaultRenderLanguage);
                }
                break;
            case "english":
                mResponse = mBundle.getString(mSecondDefaultRenderLanguage);
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mDefaultRenderLanguage);
                }
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mThirdDefaultRenderLanguage);
                }
                break;
            case "portuguez":
                mResponse = mBundle.getString(mThirdDefaultRenderLanguage);
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mSecondDefaultRenderLanguage);
                }
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mDefaultRenderLanguage);
                }
                break;
        }
        return mResponse;
    }

    /**
     * Each language tries two keys, then all fall back to mFourRenderLanguage; an unknown language
     * leaves "" here and so goes straight to that fourth key. portuguez tries the third key, then
     * the second, never the default.
     */
    public static String getDefaultAttributeBylanguage(String mLanguage, String mDefaultRenderLanguage,String mSecondDefaultRenderLanguage,
                                                       String mThirdDefaultRenderLanguage, String mFourRenderLanguage, Bundle mBundle){
        String mResponse = "";
        switch (mLanguage){
            case "spanish":
                mResponse = mBundle.getString(mDefaultRenderLanguage);
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mSecondDefaultRenderLanguage);
                }
                break;
            case "english":
                mResponse = mBundle.getString(mSecondDefaultRenderLanguage);
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mDefaultRenderLanguage);
                }
                break;
            case "portuguez":
                mResponse = mBundle.getString(mThirdDefaultRenderLanguage);
                if (!isStringNotNull(mResponse)){
                    mResponse = mBundle.getString(mSecondDefaultRenderLanguage);
                }
                break;
        }
        if (!isStringNotNull(mResponse)){
            mResponse = mBundle.getString(mFourRenderLanguage);
        }
        return mResponse;
    }


    // formats a String or Double value with up to six decimals and '.' as separator
    public static String doubleFormat(Object variable){
        // A String must parse as a double and anything else is cast to Double, so an Integer
        // throws ClassCastException. No grouping is applied and ties round half-even: "3.14159265"
        // gives "3.141593", 2.50 gives "2.5".
        double d;
        if (variable instanceof String){
            d = Double.valueOf((String)variable).doubleValue();
        }else{
            d = ((Double)variable).doubleValue();
        }
        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
        simbolo.setDecimalSeparator('.');
        DecimalFormat formatter = new DecimalFormat("#.######", simbolo);
        return String.format("%s", formatter.format(d));
    }

    public static void deleteFileDebug(Context mContext){
        // getExternalFilesDir returns null when external storage is unavailable, and
        // getAbsolutePath then throws here and in saveInDebugFile.
        File externalFilesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String mParentFolder = externalFilesDir.getAbsolutePath() + "/Debug/";
        File mDownloadsParentFolder = new File(mParentFolder);
        File mRequestFile = new File(mDownloadsParentFolder, "Request.txt");
        if (mDownloadsParentFolder.exists()){
            if (mRequestFile.exists()){
                mRequestFile.delete();
            }
        }
    }

    public static void saveInDebugFile(Context mContext, String mRequest, String mResponse, boolean isError){
        File externalFilesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String mParentFolder = externalFilesDir.getAbsolutePath() + "/Debug/";
        File mDownloadsParentFolder = new File(mParentFolder);
        if (!mDownloadsParentFolder.exists()){
            mDownloadsParentFolder.mkdir();
        }
        File mRequestFile = new File(mParentFolder, "Request.txt");
        String mStringToWrite = "";
        if (isError){
            // An error entry puts the request and the response on separate lines.
            mStringToWrite = "\n" + mRequest + "\n" + mResponse;
        }else{
            // si tiene body
            if (mResponse != null && mResponse.length() > 0){
                // Otherwise a non-empty response is joined as a query string after dropping its
                // first character, so "&a=1&b=2" becomes "?a=1&b=2".
                mStringToWrite = "\n" + mRequest +"?"+ mResponse.substring(1);
            }else{
                mStringToWrite = "\n" + mRequest;
            }
        }
        if (!mRequestFile.exists()){
            try{
                mRequestFile.createNewFile();
            } catch(Exception e){
                e.printStackTrace();
            }
        }else{
            try {
                // Appending works by reading the whole file back and rewriting it; because the
                // reader adds a newline after every line and each entry starts with one, entries
                // end up separated by a blank line.
                String mFileContainer = getStringFromFile(mRequestFile.getAbsolutePath());
                mStringToWrite = mFileContainer + mStringToWrite;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try{
            // false means overwrite, which is correct only because the old content was already
            // prepended.
            FileOutputStream fOs = new FileOutputStream(mRequestFile.getAbsolutePath(), false);
            byte[] byteArrayToString = mStringToWrite.getBytes();
            fOs.write(byteArrayToString);
            fOs.close();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Each line is re-terminated with "\n", so a file that lacked a final newline gains one.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    private static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String verifiyUrl(String mUrl){
        String mUrlSend = "";
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")){
            mUrlSend = "https://" + mUrl;
        }else{
            mUrlSend = mUrl;
        }
        return mUrlSend;
    }
}
