/*
 * Holds one news entry parsed from an RSS feed and can download its picture: the feed parser fills
 * the text fields, then calls loadImage, which reads imageUrl over a blocking connection and
 * decodes it into image.
 */
package app.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import logging.AppLog;

public class NewsItem {

    public String title;
    public String link;
    public String source;
    public String imageUrl;
    public Bitmap image;

    public void loadImage() {
        if (imageUrl == null) {
            return;
        }

        // Cleared first, so a bad URL or a failed download leaves image null rather than an
        // earlier picture.
        image = null;
        URL imgUrl = null;
        try {
            imgUrl = new URL(imageUrl);
        } catch (MalformedURLException e) {
            AppLog.logException(e);
        }

        if (imgUrl == null) {
            return;
        }

        InputStream inputStream = null;
        try {
            inputStream = imgUrl.openConnection().getInputStream();
            image = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            AppLog.logException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.logException(e);
                }
            }
        }
    }
}
