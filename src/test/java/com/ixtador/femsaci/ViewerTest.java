package com.ixtador.femsaci;

import static com.ixtador.femsaci.AppDriver.await;
import static com.ixtador.femsaci.AppDriver.measure;
import static com.ixtador.femsaci.AppDriver.nextStarted;
import static com.ixtador.femsaci.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.ixtador.femsaci.activities.ArticleTypeActivity;
import com.ixtador.femsaci.activities.GalleryActivity;
import com.ixtador.femsaci.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private AppDriver driver;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.launchLoggedIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The article row's bundle as a section list holds it; a tap starts ArticleTypeActivity with it. */
    private static Intent articleTap() {
        Bundle tag = new Bundle();
        tag.putString("type", "Article");
        tag.putString("ArticleId", "501");
        tag.putString("ArticleTitleSp", "Veinte años de la planta");
        tag.putString("ArticleTitleEn", "Twenty years of the plant");
        tag.putString("ArticleSubTitleSp", "Aniversario en Monterrey");
        tag.putString("ArticleSubTitleEn", "Anniversary in Monterrey");
        tag.putString("ArticleAuthor", "Comunicación interna");
        tag.putString("ArticlePublishedTime", "2026-11-20T10:00:00Z");
        tag.putString("ArticleImgUrl", "http://127.0.0.1:18080/files/articulo_portada.png");
        return new Intent(AppDriver.app(), ArticleTypeActivity.class).putExtras(tag);
    }

    private static ArticleTypeActivity openArticle() {
        final ArticleTypeActivity article = AppDriver.start(articleTap());
        final RecyclerView list = view(article, R.id.rvArticleAttachmetList);
        await("the article's attachments", () -> list.getAdapter() != null);
        measure(article);
        return article;
    }

    @Test
    public void job7_articleShowsBodyAndAttachmentsAndReportsAnAttachmentTap() throws Exception {
        ArticleTypeActivity article = openArticle();

        WebView body = view(article, R.id.wwebViewBody);
        assertTrue(shadowOf(body).getLastLoadedData().data.startsWith("Nuestra planta de Monterrey"));
        RecyclerView list = view(article, R.id.rvArticleAttachmetList);
        assertEquals(4, list.getAdapter().getItemCount()); // Spanish video, PDF, audio and link

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the PDF
        Intent viewer = nextStarted();
        assertEquals("application/pdf", viewer.getType());
        await("the play count", () -> driver.server.requests("MultimediaPlay").size() == 1);
        JSONObject sent = driver.server.requests("MultimediaPlay").get(0);
        assertEquals("621", sent.getJSONObject("Data").getString("AttachmentId"));
        await("the reply", () -> "Reproducción registrada.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
