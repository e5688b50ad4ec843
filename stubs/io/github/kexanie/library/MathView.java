/* Stand-in for kexanie's MathView library (not available here): a WebView that shows TeX text.
 * setText(String) loads, with loadDataWithBaseURL and base file:///android_asset/, a page holding
 * the MathJax config given to config(String) and the text; the page would take MathJax from
 * file:///android_asset/MathJax/ (nothing is fetched from the network). getText() returns the text
 * last set ("" before any). */
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    private String text = "";
    private String config = "";

    public MathView(Context context) {
        super(context);
        init();
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    /** MathJax configuration script used by the pages loaded from now on. */
    public void config(String config) {
        this.config = config == null ? "" : config;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        loadDataWithBaseURL("file:///android_asset/", page(), "text/html", "UTF-8", null);
    }

    public String getText() {
        return text;
    }

    private String page() {
        return "<html><head>"
                + "<script type=\"text/x-mathjax-config\">" + config + "</script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>"
                + "</head><body>" + text + "</body></html>";
    }
}
