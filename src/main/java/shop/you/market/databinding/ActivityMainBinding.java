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
 * Typed handles to the views of activity_main. An instance is only built once every view was
 * found, so no field is ever null.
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

    private ActivityMainBinding(ConstraintLayout constraintLayout, Button button, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ImageView imageView, ProgressBar progressBar, WebView webView, RelativeLayout relativeLayout, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.btnReconnect = button;
        this.constraintContent = constraintLayout2;
        this.constraintNoInternet = constraintLayout3;
        this.ivNoInternet = imageView;
        this.myProgressBar = progressBar;
        this.myWebView = webView;
        this.relativeLayout = relativeLayout;
        this.textNoInternet = textView;
        this.textNoInternet2 = textView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * With no parent the root gets no parent-derived layout params and stays detached.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates without attaching so the parent only supplies layout params, then adds the view
     * itself when asked. attachToParent true with a null viewGroup fails at addView.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Views are looked up in field order and the first absent one stops the search. The passed
     * view must be a ConstraintLayout, or the cast at construction fails.
     */
    public static ActivityMainBinding bind(View view) {
        // Tracks the id of the view being looked up, for the error message if it is missing
        int missingId = R.id.btnReconnect;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.btnReconnect);
        if (button != null) {
            missingId = R.id.constraintContent;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.constraintContent);
            if (constraintLayout != null) {
                missingId = R.id.constraintNoInternet;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.constraintNoInternet);
                if (constraintLayout2 != null) {
                    missingId = R.id.ivNoInternet;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.ivNoInternet);
                    if (imageView != null) {
                        missingId = R.id.myProgressBar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.myProgressBar);
                        if (progressBar != null) {
                            missingId = R.id.myWebView;
                            WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.myWebView);
                            if (webView != null) {
                                missingId = R.id.relativeLayout;
                                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.relativeLayout);
                                if (relativeLayout != null) {
                                    missingId = R.id.textNoInternet;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.textNoInternet);
                                    if (textView != null) {
                                        missingId = R.id.textNoInternet2;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.textNoInternet2);
                                        if (textView2 != null) {
                                            // The root is cast only after all children were found,
                                            // so a root of the wrong type still surfaces as a
                                            // ClassCastException, not as a missing view.
                                            return new ActivityMainBinding((ConstraintLayout) view, button, constraintLayout, constraintLayout2, imageView, progressBar, webView, relativeLayout, textView, textView2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a lookup returned null. missingId then holds that view's id, and
        // getResourceName turns it into a readable name such as "shop.you.market:id/myWebView".
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
