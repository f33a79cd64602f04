/*
 * Runs a server-to-server native ad request and turns its reply into a list of NativeAdItem
 * objects. obtainRequestUrl adds accept=video to the base URL unless the requested native type is
 * NoVideo. NativeResponseProcessor picks JSON or XML parsing from the request URL's format
 * parameter and normalises either reply into a JSONArray of flat ad objects that share one set of
 * keys. NativeParamsResolver then turns that array into ad items, swapping click links for store
 * links where it can. The constructor hands both helpers to S2SAdTask, and getElementValue serves
 * the XML branch.
 */
package com.appodeal.ads.adapters.applovin;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.appodeal.ads.Native;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.applovin.native_ad.ApplovinNative;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.appodeal.ads.unified.tasks.AdParamsProcessorCallback;
import com.appodeal.ads.unified.tasks.AdParamsResolver;
import com.appodeal.ads.unified.tasks.AdParamsResolverCallback;
import com.appodeal.ads.unified.tasks.AdResponseProcessor;
import com.appodeal.ads.unified.tasks.S2SAdTask;
import com.appodeal.ads.utils.Log;

import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The processor produces a JSONArray, and the resolver turns it into the List of NativeAdItem that
 * reaches the callback.
 */
public final class NativeAdTask extends S2SAdTask<JSONArray, List<ApplovinNative.NativeAdItem>> {

    /**
     * Only its native ad type is read, in obtainRequestUrl, to decide whether video ads are
     * requested.
     */
    public final UnifiedNativeParams nativeParams;

    /**
     * This is the second stage, turning the processed array into ad items. It needs a Context only
     * to check whether the store app is installed.
     */
    public static final class NativeParamsResolver implements AdParamsResolver {

        public final Context context;

        @Override
        public final void processResponse(Object responseObject,
                                          AdParamsResolverCallback callback) throws Exception {
            // The cast expects the processor's JSONArray. The keys title, cta, image_url,
            // icon_url, simp_url and click_url are read with getString, so a missing one throws
            // JSONException out through the declared throws. The other keys use the opt methods.
            JSONArray response = (JSONArray) responseObject;
            List<ApplovinNative.NativeAdItem> nativeAdItems = new ArrayList<>();
            // An empty array skips the loop and still reports success with an empty list.
            if (response.length() > 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    String clickUrl = jsonObject.getString("click_url");
                    String deeplinkUrl = null;
                    // Open the store page directly when Google Play is installed and keep the original link
                    if (!TextUtils.isEmpty(clickUrl)) {
                        String packageName = new UrlQuerySanitizer(clickUrl).getValue("package_name");
                        if (!TextUtils.isEmpty(packageName)
                                && UnifiedAdUtils.isPackageInstalled(context, "com.android.vending")) {
                            deeplinkUrl = clickUrl;
                            clickUrl = String.format("market://details?id=%s", packageName);
                        }
                    }
                    // A missing star_rating becomes 0f. Missing optional strings become empty
                    // strings through org.json optString.
                    nativeAdItems.add(new ApplovinNative.NativeAdItem(
                            jsonObject.getString("title"),
                            jsonObject.optString("description"),
                            jsonObject.getString("cta"),
                            jsonObject.getString("image_url"),
                            jsonObject.getString("icon_url"),
                            (float) jsonObject.optDouble("star_rating", 0),
                            clickUrl,
                            jsonObject.optString("video_url"),
                            jsonObject.getString("simp_url"),
                            jsonObject.optString("sclick_url"),
                            jsonObject.optString("completion_url"),
                            deeplinkUrl));
                }
            }
            callback.onResolveSuccess(nativeAdItems);
        }

        public NativeParamsResolver(Context context) {
            this.context = context;
        }
    }

    /**
     * This is the first stage. It turns the raw HTTP body into a JSONArray whose elements use the
     * keys the resolver reads, whatever the wire format.
     */
    public static final class NativeResponseProcessor implements AdResponseProcessor<JSONArray> {

        @Override
        public final void processResponse(URLConnection connection,
                                          String response,
                                          AdParamsProcessorCallback<JSONArray> callback) throws Exception {
            // The format comes from the request's own URL query, not from the response. Any value
            // other than json takes the XML path.
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(connection.getURL().toString());
            String format = urlQuerySanitizer.getValue("format");
            JSONArray outResponse = null;
            if (format.equals("json")) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A status other than 200 leaves outResponse null, which ends as NoFill below.
                    // A JSONException is logged and ends the same way.
                    if (jsonResponse.getInt("status") == 200) {
                        JSONArray nativeAds = jsonResponse.getJSONArray("native_ads");
                        JSONObject jsonNativeSettings = jsonResponse.getJSONObject("native_settings");
                        JSONObject jsonSettings = jsonResponse.getJSONObject("settings");
                        String clickUrl = jsonNativeSettings.getString("click_url");
                        String simpUrl = jsonNativeSettings.getString("simp_url");
                        // Each ad fills the shared templates with its own codes. For example, a
                        // template ending ?c={CLCODE}&e={EVENT_ID}, with clcode 7 and event_id 9,
                        // becomes ?c=7&e=9; replace changes every occurrence.
                        for (int i = 0; i < nativeAds.length(); i++) {
                            JSONObject nativeAd = nativeAds.getJSONObject(i);
                            String clcode = nativeAd.getString("clcode");
                            String event_id = nativeAd.getString("event_id");
                            nativeAd.put("click_url", clickUrl.replace("{CLCODE}", clcode)
                                    .replace("{EVENT_ID}", event_id));
                            nativeAd.put("simp_url", simpUrl.replace("{CLCODE}", clcode)
                                    .replace("{EVENT_ID}", event_id));
                            // The same settings object is attached to every ad in the array.
                            nativeAd.put("settings", jsonSettings);
                        }
                        // The received native_ads array is returned itself, after being changed in
                        // place.
                        outResponse = nativeAds;
                    }
                } catch (JSONException e) {
                    Log.log(e);
                }
            } else {
                try {
                    // The array is created before parsing, so XML with no Ad elements yields an
                    // empty array, which ends as NoFill.
                    outResponse = new JSONArray();
                    final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // The parser is set to leave entity references unexpanded.
                    dbf.setExpandEntityReferences(false);
                    final DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));
                    Document document = db.parse(is);
                    XPath xPath = XPathFactory.newInstance().newXPath();
                    String expression = "/NAST/Ad";
                    // Each Ad element directly under the NAST root becomes one JSON object.
                    NodeList nodeList = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
                    if (nodeList != null && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            JSONObject ad = new JSONObject();
                            Node nativeNode = nodeList.item(i);
                            // Children can include whitespace text nodes. Each branch matches
                            // element names case-insensitively and passes over everything else.
                            NodeList nativeNodeChildren = nativeNode.getChildNodes();
                            if (nativeNodeChildren != null && nativeNodeChildren.getLength() > 0) {
                                for (int j = 0; j < nativeNodeChildren.getLength(); j++) {
                                    Node childNode = nativeNodeChildren.item(j);
                                    String childNodeName = childNode.getNodeName();
                                    if (childNodeName.equalsIgnoreCase("Assets")) {
                                        NodeList assetNodeChildren = childNode.getChildNodes();
                                        if (assetNodeChildren != null && assetNodeChildren.getLength() > 0) {
                                            for (int k = 0; k < assetNodeChildren.getLength(); k++) {
                                                Node assetChildNode = assetNodeChildren.item(k);
                                                // Within Assets, Image, Text and Video elements are
                                                // keyed by their type attribute. An element with no
                                                // type, or with a type not listed, adds nothing.
                                                if (assetChildNode.getNodeName().equalsIgnoreCase("Image")) {
                                                    NamedNodeMap attributes = assetChildNode.getAttributes();
                                                    if (attributes != null
                                                            && attributes.getNamedItem("type") != null) {
                                                        String type = attributes.getNamedItem("type").getNodeValue();
                                                        String data = getElementValue(assetChildNode);
                                                        if (type.equalsIgnoreCase("main")) {
                                                            ad.put("image_url", data);
                                                        } else if (type.equalsIgnoreCase("icon")) {
                                                            ad.put("icon_url", data);
                                                        }
                                                    }
                                                } else if (assetChildNode.getNodeName().equalsIgnoreCase("Text")) {
                                                    NamedNodeMap attributes = assetChildNode.getAttributes();
                                                    if (attributes != null && attributes.getNamedItem("type") != null) {
                                                        String type = attributes.getNamedItem("type").getNodeValue();
                                                        String data = getElementValue(assetChildNode);
                                                        if (type.equalsIgnoreCase("headline")) {
                                                            ad.put("title", data);
                                                        } else if (type.equalsIgnoreCase("main")) {
                                                            ad.put("description", data);
                                                        } else if (type.equalsIgnoreCase("cta")) {
                                                            ad.put("cta", data);
                                                        } else if (type.equalsIgnoreCase("rating")) {
                                                            // Float.valueOf throws on non-numeric text. The
                                                            // outer catch then turns the whole response into a
                                                            // failure.
                                                            ad.put("star_rating", Float.valueOf(data));
                                                        }
                                                    }
                                                } else if (assetChildNode.getNodeName().equalsIgnoreCase("Video")) {
                                                    NamedNodeMap attributes = assetChildNode.getAttributes();
                                                    if (attributes != null && attributes.getNamedItem("type") != null) {
                                                        String type = attributes.getNamedItem("type").getNodeValue();
                                                        String data = getElementValue(assetChildNode);
                                                        if (type.equalsIgnoreCase("main")) {
                                                            ad.put("video_url", data);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (childNodeName.equalsIgnoreCase("Actions")) {
                                        NodeList actionNodeChildren = childNode.getChildNodes();
                                        if (actionNodeChildren != null && actionNodeChildren.getLength() > 0) {
                                            for (int k = 0; k < actionNodeChildren.getLength(); k++) {
                                                Node actionNode = actionNodeChildren.item(k);
                                                // getAttributes returns null for text nodes, so
                                                // whitespace between actions fails this check. Any
                                                // child element with type click supplies the click
                                                // URL, whatever its element name.
                                                NamedNodeMap attributes = actionNode.getAttributes();
                                                if (attributes != null
                                                        && attributes.getNamedItem("type") != null) {
                                                    String type = attributes.getNamedItem("type").getNodeValue();
                                                    String data = getElementValue(actionNode);
                                                    if (type.equalsIgnoreCase("click")) {
                                                        ad.put("click_url", data);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (childNodeName.equalsIgnoreCase("Trackers")) {
                                        NodeList trackerNodeChildren = childNode.getChildNodes();
                                        if (trackerNodeChildren != null && trackerNodeChildren.getLength() > 0) {
                                            for (int k = 0; k < trackerNodeChildren.getLength(); k++) {
                                                Node trackerNode = trackerNodeChildren.item(k);
                                                NamedNodeMap attributes = trackerNode.getAttributes();
                                                if (attributes != null
                                                        && attributes.getNamedItem("type") != null) {
                                                    String type = attributes.getNamedItem("type").getNodeValue();
                                                    String data = getElementValue(trackerNode);
                                                    // Tracker types impression, click and completion map
                                                    // to simp_url, sclick_url and completion_url, the
                                                    // keys the resolver reads.
                                                    if (type.equalsIgnoreCase("impression")) {
                                                        ad.put("simp_url", data);
                                                    } else if (type.equalsIgnoreCase("click")) {
                                                        ad.put("sclick_url", data);
                                                    } else if (type.equalsIgnoreCase("completion")) {
                                                        ad.put("completion_url", data);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // An Ad is appended even if it matched nothing. Missing required keys
                            // then make the resolver's getString calls throw.
                            outResponse.put(ad);
                        }
                    }
                } catch (Exception e) {
                    Log.log(e);
                    // Any parse failure discards the partial results, so the request ends as
                    // NoFill rather than returning a partial list.
                    outResponse = null;
                }
            }
            // A failed parse and an empty result both end here as NoFill. Only a non-empty array
            // counts as success.
            if (outResponse == null || outResponse.length() == 0) {
                callback.onProcessFail(LoadingError.NoFill);
            } else {
                callback.onProcessSuccess(outResponse);
            }
        }

        public NativeResponseProcessor() {
        }
    }

    // Returns the first non-blank text child of the node
    public static String getElementValue(Node node) {
        NodeList nodeList = node.getChildNodes();
        String s = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            // Each child is cast to CharacterData and trimmed. If every child is blank, the last
            // trimmed value, an empty string, is returned; a node with no children returns null.
            s = ((CharacterData) nodeList.item(i)).getData().trim();
            if (s.length() != 0) {
                Log.log("Utils", "getElementValue", s, Log.LogLevel.verbose);
                break;
            }
        }
        return s;
    }

    public NativeAdTask(Context context,
                        String url,
                        RestrictedData restrictedData,
                        UnifiedNativeParams nativeParams,
                        Callback<List<ApplovinNative.NativeAdItem>> callback) {
        // Each task builds its own processor and resolver, and the resolver gets the same context
        // for its store check.
        super(context, url, restrictedData, new NativeResponseProcessor(),
                new NativeParamsResolver(context), callback);
        this.nativeParams = nativeParams;
    }

    @Override
    public final URL obtainRequestUrl(String baseUrl) throws Exception {
        if (nativeParams.getNativeAdType() == Native.NativeAdType.NoVideo) {
            return new URL(baseUrl);
        } else {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            String acceptValue = "video";
            builder.appendQueryParameter("accept", acceptValue);
            return new URL(builder.build().toString());
        }
    }

}
