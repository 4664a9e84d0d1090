package com.ixtador.femsaci.classes;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionsMenuTest {

    private static Bundle section(String name, String index) {
        Bundle b = new Bundle();
        b.putString("SectionName", name);
        b.putString("SectionIndex", index);
        return b;
    }

    @Test
    public void combinedMenuMarksServerSectionsAsNewsAndSortsByIndex() {
        ArrayList<Bundle> config = new ArrayList<>();
        config.add(section("Settings", "9"));
        config.add(section("Home", "1"));
        ArrayList<Bundle> server = new ArrayList<>();
        server.add(section("News", "3"));

        ArrayList<Bundle> menu = SectionsMenu.combineListSection(config, server);

        assertEquals(3, menu.size());
        assertEquals("Home", menu.get(0).getString("SectionName"));
        assertEquals("News", menu.get(1).getString("SectionName"));
        assertEquals("typeNews", menu.get(1).getString("type"));
        assertEquals("Settings", menu.get(2).getString("SectionName"));
    }

    @Test
    public void parsesSintesisFeedWithDatesInIsoForm() {
        String xml = "<rss><item><id>7</id><titulo>T</titulo><fecha>05/03/2024</fecha><pais>MX</pais>"
                + "<nombre_autor>A</nombre_autor><nombre_medio>M</nombre_medio><archivo_sys1>f.pdf</archivo_sys1></item></rss>";

        ArrayList<Bundle> items = XMLParser.parse("SectionSintesis", xml);

        assertEquals(1, items.size());
        assertEquals("2024-03-05T00:00:00Z", items.get(0).getString("fecha"));
        assertEquals("SINTESIS", items.get(0).getString("type"));
    }
}
