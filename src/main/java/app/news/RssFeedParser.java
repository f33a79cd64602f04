/*
 * Downloads an RSS feed and turns its item elements into NewsItem objects, stopping once the limit
 * is reached. fetchFeed opens the HTTP connection and hands the stream to parseFeed, which walks
 * the XML with a pull parser, filling one NewsItem per item and downloading each kept item's image
 * before moving on. I/O and XML errors are logged and whatever was parsed so far is returned,
 * possibly an empty list.
 */
package app.news;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import logging.AppLog;

public class RssFeedParser extends DefaultHandler {

    /**
     * A malformed URL or failed connection is logged and yields an empty list.
     */
    public static List<NewsItem> fetchFeed(String feedUrl, int limit) {
        List<NewsItem> feeds = new ArrayList<>();
        BufferedInputStream inStream = null;

        try {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(feedUrl).openConnection();
            httpConnection.setRequestMethod("GET");

            inStream = new BufferedInputStream(httpConnection.getInputStream());
            feeds = parseFeed(inStream, limit);

        } catch (IOException e) {
            AppLog.logException(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return feeds;
    }

    /**
     * limit counts kept items: with 10 the loop stops right after the tenth complete item, and a
     * limit of 0 or below still returns one item, since the check follows the add.
     */
    public static List<NewsItem> parseFeed(InputStream inputStream, int limit) {
        ArrayList<NewsItem> newsItems = new ArrayList<>();

        boolean isItem = false;
        NewsItem newsItem = new NewsItem();

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // With namespaces off, getName returns prefixed names such as media:content, which the
            // tag matching below relies on.
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);
            // Moves onto the root element before the loop starts reading events.
            xmlPullParser.nextTag();

            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = xmlPullParser.getEventType();
                String elementName = xmlPullParser.getName();
                // Text events have no name and are skipped here; text is read right after each
                // start tag instead.
                if (elementName == null) {
                    continue;
                }

                if (eventType == XmlPullParser.END_TAG && elementName.equalsIgnoreCase("item")) {
                    boolean keepMe = true;
                    // Items lacking a title or link are dropped, and no image is downloaded for
                    // them.
                    if (newsItem.title == null || newsItem.link == null) {
                        keepMe = false;
                    }
                    if (keepMe) {
                        newsItem.loadImage();
                        newsItems.add(newsItem);
                        if (newsItems.size() >= limit) {
                            break;
                        }
                    }
                    isItem = false;
                    // A fresh object per item, so fields never carry over from a dropped item.
                    newsItem = new NewsItem();
                } else if (eventType == XmlPullParser.START_TAG && elementName.equalsIgnoreCase("item")) {
                    isItem = true;
                } else if (isItem) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Read while on the start tag: the next call moves past its attributes.
                        String url = xmlPullParser.getAttributeValue(null, "url");
                        // Steps onto the element's text; for an empty element such as
                        // media:content this is its end tag instead, so only the attribute read
                        // above is used there.
                        xmlPullParser.next();

                        String text = xmlPullParser.getText();
                        if (elementName.equalsIgnoreCase("title")) {
                            newsItem.title = text;
                        } else if (elementName.equalsIgnoreCase("link")) {
                            newsItem.link = text;
                        } else if (elementName.equalsIgnoreCase("description")) {
                            // description is not used
                        } else if (elementName.equalsIgnoreCase("media:content")) {
                            // The image address comes from the url attribute, not from element
                            // text.
                            newsItem.imageUrl = url;
                        } else if (elementName.equalsIgnoreCase("source")) {
                            newsItem.source = text;
                        } else if (elementName.equalsIgnoreCase("pubDate")) {
                            // publication date is not used
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            AppLog.logException(e);
        }

        return newsItems;
    }
}
