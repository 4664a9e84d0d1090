package com.ixtador.femsaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.ixtador.femsaci.activities.MainActivity;
import com.ixtador.femsaci.activities.SecondActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void startupWithoutCredentialsReachesLoginThenMain() {
        Activity login = driver.launch();
        assertTrue(login instanceof SecondActivity);

        AppDriver.typeLogin(login, AppDriver.USER, AppDriver.PASSWORD);
        MainActivity main = AppDriver.start(AppDriver.nextStarted());

        RecyclerView menu = AppDriver.view(main, R.id.lvMenuSection);
        assertTrue(menu.getAdapter().getItemCount() > 6);

        AppDriver.openSection(main, "type", "typeCalendar");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flMain)
                instanceof com.ixtador.femsaci.fragments.CalendarFragment);
    }
}
