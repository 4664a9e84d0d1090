/*
 * Wraps one Google Analytics tracker behind a lazily created shared instance, so any screen can
 * report hits without passing the tracker around. init must run once with a context and tracking
 * code before any send. If it has not, sendWithCheck throws, and each public send overload prints
 * the stack trace and drops the hit. The overloads choose the hit type by how many strings they
 * forward: one sends a screen view, two send an event, and three set the screen and then send an
 * event.
 */
package com.ixtador.femsaci.classes.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsManager
{
    /**
     * Held in a static field, so every getInstance call after the first returns the same object
     * and tracker.
     */
    private static AnalyticsManager mAnalyticsManager;
    private GoogleAnalytics analytics;
    private Tracker tracker;
    private String codeUA;

    private AnalyticsManager()
    {

    }

    public static AnalyticsManager getInstance()
    {
        if (mAnalyticsManager == null)
        {
            mAnalyticsManager = new AnalyticsManager();
        }
        return mAnalyticsManager;
    }

    /**
     * Each call builds a new tracker and replaces the old one. Automatic activity tracking is off,
     * so screens are reported only through send(screenName) or the three-argument send. Returns
     * this so init can be chained after getInstance.
     */
    public AnalyticsManager init(Context context, String codeUA)
    {
        this.codeUA = codeUA;
        this.analytics = GoogleAnalytics.getInstance(context);
        this.tracker = analytics.newTracker(codeUA);
        this.tracker.enableExceptionReporting(true);
        this.tracker.enableAdvertisingIdCollection(true);
        this.tracker.enableAutoActivityTracking(false);
        return this;
    }

    /**
     * Envia un evento sin pantalla a analytics, debe enviar una accion y la categoria a la que pertenece
    */
    public void send(String action, String category)
    {
        try
        {
            // Category is passed first because the two-argument branch hands params[0] to
            // EventBuilder as the event category and params[1] as its action.
            sendWithCheck(category, action);
        }
        catch(AnalyticsNotInitedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Metodo send que envia solo el nombre de la pantalla a analytics
     * Debes enviar el nombre de la pantalla
     */
    public void send(String screenName)
    {
        try
        {
            sendWithCheck(screenName);
        }
        catch(AnalyticsNotInitedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Metodo para enviar una pantalla a Analytics, debe recibir 3 campos
     * el nombre de la pantalla, la categoría y la acción.
     */
    public void send(String screenName, String category, String action)
    {
        try
        {
            sendWithCheck(screenName, category, action);
        }
        catch(AnalyticsNotInitedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The number of varargs picks the hit. Counts other than 1, 2 or 3 match no case and send
     * nothing.
     */
    private void sendWithCheck( String... params) throws AnalyticsNotInitedException
    {
        if (tracker == null)
        {
            throw new AnalyticsNotInitedException("AnalyticsManager never was inited, call init() method before send()");
        }

        int numParams = params.length;
        switch (numParams)
        {
            case 1:
                // The screen name is set on the tracker itself rather than on the hit, so later
                // hits from the same tracker also carry it until it is changed.
                tracker.setScreenName(params[0]);
                tracker.send( new HitBuilders.ScreenViewBuilder().build());
                break;
            case 2:
                // Every two-argument event gets the fixed label "Accion".
                tracker.send(new HitBuilders.EventBuilder(params[0], params[1]).setLabel("Accion").build());
                break;
            case 3:
                tracker.setScreenName(params[0]);
                // params[1] becomes the event category and params[2] its action, under the screen
                // just set.
                tracker.send(new HitBuilders.EventBuilder(params[1], params[2])
                        .setLabel("Accion en pantalla").build());
                break;
        }
    }

    /**
     * Private, so it is thrown and caught only inside this class and never reaches callers.
     */
    private class AnalyticsNotInitedException extends Exception
    {
        public AnalyticsNotInitedException(String message)
        {
            super(message);
        }

        public AnalyticsNotInitedException(String message, Throwable cause)
        {
            super(message, cause);
        }
    }
}
