/*
 * Binds the main screen layout to typed fields. inflate builds the view tree from the
 * activity_main layout, optionally adds it to a parent, and passes it to bind. bind finds each of
 * nine required child views by id and stores them with the root in an immutable holder, and stops
 * with a NullPointerException naming the first id it cannot find. Callers then reach the web view,
 * progress bar, reconnect button and no-internet panel through the public fields, and show the
 * view returned by getRoot.
 */
package shop.you.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import shop.you.market.R;

/**
 * Every field is final and set once in the private constructor, so an instance exists only through
 * bind or inflate and always holds the non-null views that bind found.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final Button btnReconnect;
    public final ConstraintLayout constraintContent;
    public final ConstraintLayout constraintNoInternet;
    public final ImageView ivNoInternet;
    public final ProgressBar myProgressBar;
    public final WebView myWebView;
    public final RelativeLayout relativeLayout;
    private final ConstraintLayout rootView;
    public final TextView textNoInternet;
    public final TextView textNoInternet2;

    private ActivityMainBinding(ConstraintLayout rootView, Button btnReconnect, ConstraintLayout constraintContent, ConstraintLayout constraintNoInternet, ImageView ivNoInternet, ProgressBar myProgressBar, WebView myWebView, RelativeLayout relativeLayout, TextView textNoInternet, TextView textNoInternet2) {
        this.rootView = rootView;
        this.btnReconnect = btnReconnect;
        this.constraintContent = constraintContent;
        this.constraintNoInternet = constraintNoInternet;
        this.ivNoInternet = ivNoInternet;
        this.myProgressBar = myProgressBar;
        this.myWebView = myWebView;
        this.relativeLayout = relativeLayout;
        this.textNoInternet = textNoInternet;
        this.textNoInternet2 = textNoInternet2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the caller decides where the root goes.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With attachToRoot false, LayoutInflater returns the layout's own root rather than the
        // parent. Attaching is then done by hand, so bind always receives the layout root.
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        // When attachToParent is true, viewGroup must be non-null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches for the children in a fixed order and returns only when all nine are found. The
     * cast at the end assumes the view passed in is the ConstraintLayout root of this layout,
     * otherwise it throws a ClassCastException.
     */
    public static ActivityMainBinding bind(View view) {
        // Tracks the id of the view being looked up, for the error message if it is missing
        int missingId = R.id.btnReconnect;
        Button btnReconnect = ViewBindings.findChildViewById(view, R.id.btnReconnect);
        if (btnReconnect != null) {
            // missingId is advanced before each lookup, so it always holds the id that failed; for
            // example, if btnReconnect is found but constraintContent is not, the message names
            // constraintContent.
            missingId = R.id.constraintContent;
            ConstraintLayout constraintContent = ViewBindings.findChildViewById(view, R.id.constraintContent);
            if (constraintContent != null) {
                missingId = R.id.constraintNoInternet;
                ConstraintLayout constraintNoInternet = ViewBindings.findChildViewById(view, R.id.constraintNoInternet);
                if (constraintNoInternet != null) {
                    missingId = R.id.ivNoInternet;
                    ImageView ivNoInternet = ViewBindings.findChildViewById(view, R.id.ivNoInternet);
                    if (ivNoInternet != null) {
                        missingId = R.id.myProgressBar;
                        ProgressBar myProgressBar = ViewBindings.findChildViewById(view, R.id.myProgressBar);
                        if (myProgressBar != null) {
                            missingId = R.id.myWebView;
                            WebView myWebView = ViewBindings.findChildViewById(view, R.id.myWebView);
                            if (myWebView != null) {
                                missingId = R.id.relativeLayout;
                                RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.relativeLayout);
                                if (relativeLayout != null) {
                                    missingId = R.id.textNoInternet;
                                    TextView textNoInternet = ViewBindings.findChildViewById(view, R.id.textNoInternet);
                                    if (textNoInternet != null) {
                                        missingId = R.id.textNoInternet2;
                                        TextView textNoInternet2 = ViewBindings.findChildViewById(view, R.id.textNoInternet2);
                                        if (textNoInternet2 != null) {
                                            return new ActivityMainBinding((ConstraintLayout) view, btnReconnect, constraintContent, constraintNoInternet, ivNoInternet, myProgressBar, myWebView, relativeLayout, textNoInternet, textNoInternet2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into its full
        // name, such as shop.you.market:id/textNoInternet2, for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
