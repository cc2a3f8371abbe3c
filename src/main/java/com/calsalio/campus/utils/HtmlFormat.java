package com.calsalio.campus.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Makes an HTML fragment from the server fit a phone-width WebView.
 */
public final class HtmlFormat {

    private HtmlFormat() {
    }

    /**
     * Wraps the content in a full UTF-8 page with a device-width viewport, and makes every image
     * and table at most as wide as the screen (images keep their aspect ratio). Text and markup of
     * the content are kept. null gives an empty page.
     */
    public static String getNewContent(String htmlText) {
        Document doc = Jsoup.parseBodyFragment(htmlText == null ? "" : htmlText);
        doc.outputSettings().charset("UTF-8");
        Element head = doc.head();
        head.prependElement("meta")
                .attr("name", "viewport")
                .attr("content", "width=device-width, initial-scale=1.0, user-scalable=no");
        head.prependElement("meta").attr("charset", "utf-8");
        head.appendElement("style").text(
                "body{margin:0;padding:8px;word-wrap:break-word;}"
                        + "img{max-width:100%;height:auto;}"
                        + "table{max-width:100%;}");
        for (Element img : doc.select("img")) {
            img.attr("style", "max-width:100%;height:auto;");
            img.removeAttr("width");
            img.removeAttr("height");
        }
        return doc.outerHtml();
    }
}
